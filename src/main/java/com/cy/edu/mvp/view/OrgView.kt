/*
 * Paged OrgInfo list contract: the implementer supplies type, page number and size, and gets first
 * pages through loadData and later ones through loadMore.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface OrgView : BaseView {
    fun type(): Int

    fun loadData(data: PagingData<OrgInfo>)

    fun loadMore(data: PagingData<OrgInfo>)

    fun pageNum(): Int

    fun pageSize(): Int

    /**
     * Returns -1.0 unless overridden, as longitude does.
     */
    fun latitude(): Double {
        return -1.0
    }

    fun longitude(): Double {
        return -1.0
    }

    fun setPageNum(page: Int)

    fun favSchoolSuccess() {

    }
}
