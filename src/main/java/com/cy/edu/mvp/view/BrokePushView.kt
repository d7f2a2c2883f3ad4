/*
 * Supplies publish inputs such as title, content, image files and an optional video with its
 * cover. It receives a QiNiuTokenInfo, upload progress as a Double, uploaded URLs, and success or
 * failure callbacks.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.QiNiuTokenInfo
import com.melvara.base.BaseView
import java.io.File

interface BrokePushView:BaseView {
    fun getQiNiuToken():QiNiuTokenInfo
    fun qiNiuToken(infoList:QiNiuTokenInfo)
    fun progress(pro:Double)
    fun uploadVideoStart()
    fun submitSuccessVideo(url:String)
    fun files():List<File>?
    fun title():String
    fun content():String
    fun publishSuccess()
    fun publishFail()
    /**
     * These four accessors return nullable types, so every caller must handle a null result from
     * each one.
     */
    fun videoUrl():String?
    fun videoImgUrl():String?
    fun videoFile():File?
    fun videoImg():File?
    fun submitSuccessVideoImg(url:String)
}
