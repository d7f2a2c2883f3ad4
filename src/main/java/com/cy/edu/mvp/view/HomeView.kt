/*
 * Receives data through separate callbacks, each with its own collection type.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.ClassifyInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface HomeView : BaseView {
    /**
     * Takes no data and is declared apart from loadLessons, which receives a plain MutableList
     * rather than PagingData.
     */
    fun nextLessonsPageEnd()

    fun loadBanner(homeAllInfo:List<BannerInfo>)

    fun loadClassify(classifyInfo:ArrayList<ClassifyInfo>)

    /**
     * Only this callback receives PagingData; the banner, classify and lesson callbacks take plain
     * collections.
     */
    fun loadNewsInfo(homeAllInfo:PagingData<NewsInfo>)

    fun loadLessons(lessons:MutableList<LessonsInfo>)


}
