/*
 * Receives banners, one FamilyDayInfo and its FamilyDayImg list. It supplies an id, a
 * SubmitCommentReq and image Files, and gets comment and favourite success callbacks.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.SubmitCommentReq
import com.melvara.base.BaseView
import java.io.File

interface FamilyDayDetailsView : BaseView {
    fun id():Int
    fun loadBanner(data:MutableList<BannerInfo>)
    fun loadData(data:FamilyDayInfo)
    /**
     * Overloads loadData by argument type, so a list of FamilyDayImg reaches this one rather than
     * the FamilyDayInfo version.
     */
    fun loadData(data: MutableList<FamilyDayInfo.FamilyDayImg>)
    fun getReq():SubmitCommentReq
    fun imgs():List<File>
    fun submitCommentSuccess()
    fun favSchoolSuccess()
}
