/*
 * Declares a paged list of BillRecordInfo with first-load and load-more callbacks, plus pageNum,
 * pageSize and setPageNum.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BillRecordInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface MyWalletView:BaseView{
    fun loadData(data:PagingData<BillRecordInfo>)
    fun loadMore(data:PagingData<BillRecordInfo>)
    fun pageNum():Int
    fun pageSize():Int
    fun setPageNum(page:Int)
}
