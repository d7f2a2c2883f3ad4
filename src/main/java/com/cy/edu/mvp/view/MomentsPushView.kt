/*
 * Supplies files and content text, and receives a publish success or failure callback.
 */
package com.cy.edu.mvp.view

import com.melvara.base.BaseView
import java.io.File

interface MomentsPushView:BaseView {
    fun files():List<File>
    fun content():String
    fun publishSuccess()
    fun publishFail()
}
