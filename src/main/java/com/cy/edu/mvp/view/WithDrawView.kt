/*
 * Supplies a withdrawal amount and is told when withdrawal succeeds.
 */
package com.cy.edu.mvp.view

import com.melvara.base.BaseView

interface WithDrawView : BaseView {

    fun money(): Double

    fun withDrawSuccess()
}
