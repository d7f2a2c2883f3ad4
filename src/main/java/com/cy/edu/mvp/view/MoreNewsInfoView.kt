/*
 * Declares a paged list of NewsInfo with first-load and load-more callbacks, paging getters and a
 * setter, plus a type getter.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface MoreNewsInfoView:BaseView {
    fun loadData(data:PagingData<NewsInfo>)
    fun loadMore(data:PagingData<NewsInfo>)
    fun pageNum():Int
    fun pageSize():Int
    fun setPageNum(page:Int)

    fun type():Int
}
