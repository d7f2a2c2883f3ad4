/*
 * Receives UserInfo; img() defaults to null and uploadSuccess does nothing.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.UserInfo
import com.melvara.base.BaseView

import java.io.File

interface UserView : BaseView {
    fun loadData(data: UserInfo)

    fun img(): File? {
        return null
    }

    fun uploadSuccess() {

    }
}
