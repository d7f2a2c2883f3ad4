/*
 * Paged OrgInfo results for a name: first page through loadData, later ones through loadMore, page
 * written back by setPageNum.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface SearchResultView : BaseView {
    fun name(): String

    fun loadData(data: PagingData<OrgInfo>)

    fun loadMore(data: PagingData<OrgInfo>)

    fun pageNum(): Int

    fun pageSize(): Int

    fun setPageNum(page: Int)
}
