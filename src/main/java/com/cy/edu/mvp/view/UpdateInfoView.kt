/*
 * Supplies profile fields, update type and code, and is told of update success, code sending and
 * code-request start and end.
 */
package com.cy.edu.mvp.view

import com.melvara.base.BaseView

interface UpdateInfoView : BaseView {
    fun updateSuccess()

    fun successSend(msg: String)

    fun phone(): String

    fun mUpdateType(): Int

    fun getNickName(): String

    fun getSex(): Int

    fun getName(): String

    fun getPhone(): String

    fun getEmail(): String

    fun getCodeStart()

    fun getCodeEnd()

    fun code(): String
}
