/*
 * Combines PagingData<CommentInfo> callbacks with paging getters, plus type, aid and cid getters.
 * A no-argument favNum callback completes the contract.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface FamilyDayCommentView : BaseView {
    fun loadData(data: PagingData<CommentInfo>)
    fun loadMore(data: PagingData<CommentInfo>)
    fun pageNum(): Int
    fun pageSize(): Int
    /**
     * Stores a page number; pageNum reads it back.
     */
    fun setPageNum(page: Int)
    fun type(): Int
    fun favNum()
    fun aid(): Int
    fun cid():Int
}
