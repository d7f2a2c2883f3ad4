/*
 * Pairs getters for an item id, a reply target, comment text and the paging position with
 * callbacks that receive one BrokeNewInfo, pages of CommentReplyInfo and a single posted
 * CommentReplyInfo.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface BrokeNewsDetailsView:BaseView {
    fun loadData(data:BrokeNewInfo)
    fun commentList(data:PagingData<CommentReplyInfo>)
    fun replyMid():Int
    fun commentSuccess(data:CommentReplyInfo)
    fun loadMore(data:PagingData<CommentReplyInfo>)
    fun pageNum():Int
    fun pageSize():Int
    fun setPageNum(pageNum:Int)
    fun id():Int
    fun comment():String
}
