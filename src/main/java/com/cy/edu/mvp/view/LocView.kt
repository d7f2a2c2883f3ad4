/*
 * Has a single callback taking List<out CityInfo>, so a list of any CityInfo subtype is accepted.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.CityInfo
import com.melvara.base.BaseView

interface LocView : BaseView {
    fun load(list: List<out CityInfo>)

}
