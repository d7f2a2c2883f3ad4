/*
 * Supplies feedback text, contact text and a DeviceInfo, and receives a success message string.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.DeviceInfo
import com.melvara.base.BaseView

interface FeedbackView:BaseView {
    fun feedback():String
    fun contact():String
    fun feedbackSuccess(data:String)
    fun feedbackAppInfo():DeviceInfo
}
