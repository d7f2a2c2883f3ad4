/*
 * Supplies an id and receives the matching NewsInfo through load.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.NewsInfo
import com.melvara.base.BaseView

interface NewsDetailsView : BaseView {
    fun id():Int
    fun load(data:NewsInfo)

}
