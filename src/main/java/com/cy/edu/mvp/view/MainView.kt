/*
 * Has two load overloads, chosen by argument type, that take an AppUpdateInfo or a SettingInfo.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.mvp.bean.SettingInfo
import com.melvara.base.BaseView

interface MainView:BaseView {
    fun load(appUpdateInfo: AppUpdateInfo)
    fun load(settingInfo: SettingInfo)
}
