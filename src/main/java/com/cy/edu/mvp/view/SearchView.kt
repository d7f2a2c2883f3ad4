/*
 * Receives hot and history search strings and supplies a type.
 */
package com.cy.edu.mvp.view

import com.melvara.base.BaseView

interface SearchView : BaseView {
    fun loadHot(searchBeanList: MutableList<String>)

    fun loadHistory(searchBeanList: MutableList<String>)

    fun type(): Int
}
