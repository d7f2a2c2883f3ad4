/*
 * Two callbacks take PagingData of BrokeNewInfo, and pageNum, pageSize and setPageNum expose the
 * paging position to whoever drives the list.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.UserInfo
import com.melvara.base.BaseView

interface BrokeNewsView:BaseView {
    fun loadData(data:PagingData<BrokeNewInfo>)
    fun loadMore(data:PagingData<BrokeNewInfo>)
    fun pageNum():Int
    fun pageSize():Int
    /**
     * Stores the page number that pageNum later returns.
     */
    fun setPageNum(page:Int)
    /**
     * Separate from the paging pair, this callback receives one UserInfo.
     */
    fun loadUserInfo(user:UserInfo)
}
