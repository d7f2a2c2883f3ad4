/*
 * Supplies id, type and orgId, and receives one LessonsInfo or a list of BannerInfo through load
 * overloads chosen by argument type.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.melvara.base.BaseView

interface LessonsDetailsView:BaseView {
    fun id():Int
    fun type():Int
    fun load(lessons:LessonsInfo)

    fun orgId():Int

    fun load(bannerList:MutableList<BannerInfo>)
}
