/*
 * Declares a paged list of BrokeNewInfo with paging getters and a setter. An id getter, a type
 * getter and a deleteSuccess callback take no data.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface MyBrokeNewView:BaseView{
    fun loadData(data:PagingData<BrokeNewInfo>)
    fun loadMore(data:PagingData<BrokeNewInfo>)
    fun pageNum():Int
    fun pageSize():Int
    fun setPageNum(page:Int)
    fun id():Int
    fun type():Int
    fun deleteSuccess()
}
