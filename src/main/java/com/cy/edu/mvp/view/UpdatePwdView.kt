/*
 * Supplies phone, password and code; receives button state and success events.
 */
package com.cy.edu.mvp.view

import com.melvara.base.BaseView

interface UpdatePwdView : BaseView {
    fun phone(): String

    fun pwd(): String

    fun code(): String

    fun btnState(en: Boolean)

    fun sendSuccess()

    fun updateSuccess()
}
