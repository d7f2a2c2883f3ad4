/*
 * Declares one callback that hands an AppUpdateInfo to the implementing view.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.AppUpdateInfo
import com.melvara.base.BaseView

interface AboutView:BaseView {
    fun load(appUpdateInfo: AppUpdateInfo)
}
