/*
 * Combines getters supplying an sId, a type, an image URL and a File with two callbacks that each
 * receive a message string.
 */
package com.cy.edu.mvp.view

import com.melvara.base.BaseView
import java.io.File

interface AddBelongSchoolView:BaseView {
    fun success(msg:String)
    fun sId():Int
    fun type():Int
    fun imgUrl():String
    fun uploadSuccess(msg:String)
    fun file():File
}
