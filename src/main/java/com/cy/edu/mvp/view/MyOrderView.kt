/*
 * Declares a paged list of MyOrderInfo with load and load-more callbacks, paging getters and a
 * setter, plus a type getter.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.MyOrderInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface MyOrderView:BaseView{
    fun loadData(data:PagingData<MyOrderInfo>)
    fun loadMore(data:PagingData<MyOrderInfo>)
    fun pageNum():Int
    fun pageSize():Int
    fun setPageNum(page:Int)

    fun type():Int
}
