/*
 * Declares one callback that passes an AppUpdateInfo to the implementing view.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.AppUpdateInfo
import com.melvara.base.BaseView

interface AppUpdateView : BaseView {
    fun loadData(data: AppUpdateInfo)
}
