/*
 * Supplies phone, password, code, Ip and a type. It receives login, send-success, start and stop
 * callbacks.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.UserInfo
import com.melvara.base.BaseView

interface LoginView:BaseView {
    fun type():Int
    fun pwd():String
    fun phone():String
    fun loginSuccess(userInfo: UserInfo)
    fun code():String
    fun Ip():String
    fun sendSuccess()
    fun stopLogin()
    fun startLogin()
}
