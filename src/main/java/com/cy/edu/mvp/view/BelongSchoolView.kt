/*
 * Declares one callback that delivers a mutable list of OrgInfo to the view.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.BaseView

interface BelongSchoolView:BaseView {
    fun loadData(data:MutableList<OrgInfo>)
}
