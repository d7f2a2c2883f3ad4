/*
 * Supplies type and sId, and receives a list of OrgInfo.OrgSynopsis items.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.BaseView

interface OrgElegantView:BaseView {
    fun loadData(data:List<OrgInfo.OrgSynopsis>)
    fun type():Int
    fun sId():Int
}
