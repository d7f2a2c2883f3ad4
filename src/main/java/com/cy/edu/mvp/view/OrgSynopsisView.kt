/*
 * Screen contract that supplies an id and receives one OrgInfo.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.BaseView

interface OrgSynopsisView : BaseView {

    fun id(): Int

    fun loadData(data: OrgInfo)
}
