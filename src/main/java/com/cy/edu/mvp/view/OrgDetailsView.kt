/*
 * Supplies a type, an orgId, a SubmitCommentReq and image Files. It receives an OrgInfo,
 * OrgTagInfo tags, PagingData<CommentInfo>, banners, and favourite and comment success callbacks.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SubmitCommentReq
import com.melvara.base.BaseView
import java.io.File

interface OrgDetailsView : BaseView {
    fun type(): Int
    fun orgId(): Int
    fun favOrgSuccess()
    fun loadOrgDetails(data:OrgInfo)
    fun loadTag(tags:List<OrgTagInfo>)
    fun load(data:PagingData<CommentInfo>)
    fun loadBanner(data: MutableList<BannerInfo>)
    /**
     * getReq and imgs are read together as comment input: one returns the request object and the
     * other returns the File list.
     */
    fun getReq():SubmitCommentReq
    fun imgs():List<File>
    fun submitCommentSuccess()
}
