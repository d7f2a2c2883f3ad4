/*
 * Receives MomentsBannerInfo banners and PagingData<CommentInfo> pages, and exposes paging
 * getters, a cid getter and a no-argument fav callback.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.MomentsBannerInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface MomentsView:BaseView {
    fun loadBanner(data:MutableList<MomentsBannerInfo>)
    fun loadData(data:PagingData<CommentInfo>)
    fun loadMore(data:PagingData<CommentInfo>)
    fun pageNum():Int
    fun pageSize():Int
    fun setPageNum(page:Int)
    fun cid():Int
    fun fav()
}
