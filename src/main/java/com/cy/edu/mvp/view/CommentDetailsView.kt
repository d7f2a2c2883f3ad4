/*
 * Supplies the ids, evaluation text, type and reply target for a comment thread. It receives the
 * CommentInfo, pages of CommentReplyInfo, a submitted reply, report options and a report result.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.ShowReportInfo
import com.melvara.base.BaseView

interface CommentDetailsView : BaseView {
    /**
     * Has a default body returning 0, so an implementer that does not override it reports 0 as its
     * id.
     */
    fun id(): Int{
        return 0
    }

    fun load(commentDetailsInfo: CommentInfo)

    fun load(commentReplyInfo: PagingData<CommentReplyInfo>)

    fun loadMore(commentReplyInfo: PagingData<CommentReplyInfo>)

    fun pageNum(): Int

    fun pageSize(): Int

    fun setPageNum(num:Int)
    fun rid():Int
    fun cid():Int
    fun evaluation():String
    fun type():Int
    fun replyMid():Int
    fun submitSuccess(s:CommentReplyInfo)
    fun favNum()
    /**
     * This is the third load overload, and Kotlin picks among them by argument type, so a
     * List<ShowReportInfo> argument lands here.
     */
    fun load(list: List<ShowReportInfo>)
    fun commitReportSuccess(s: String)
}
