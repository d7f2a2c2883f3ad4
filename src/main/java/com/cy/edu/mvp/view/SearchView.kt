package com.cy.edu.mvp.view

import com.melvara.base.BaseView

/**
 * type() picks which hot and history lists are loaded.
 */
interface SearchView : BaseView {
    fun loadHot(searchBeanList: List<String>)

    fun loadHistory(searchBeanList: List<String>)

    fun type(): Int
}
