package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

import java.util.ArrayList

/**
 * Paging parameters and tag filter are pulled from the view on each request.
 */
interface OrgMoreCommentView : BaseView {

    fun orgId(): Int

    fun pageNum(): Int

    fun pageSize(): Int

    fun cid():Int

    fun type():Int

    fun tagName():String?

    fun favNum()

    fun loadData(data: PagingData<CommentInfo>)

    fun loadMore(data: PagingData<CommentInfo>)

    fun loadTag(data: ArrayList<OrgTagInfo>)

    /**
     * Presenters write the page number back through this so the next pageNum() call reflects it.
     */
    fun setPageNum(page: Int)
}
