/*
 * Supplies filter ids, coordinates, a nullable name and paging values, and receives
 * PagingData<LessonsInfo> pages plus a SearchClassifyInfo.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.melvara.base.BaseView

/**
 *  获取所有课程 ，或者搜索 课程
 */
interface FilterLessonsView : BaseView {
    /**
     * 区
     */
     fun town():Int
    /**
     * 分类
     */
     fun classifyId():Int
    /**
     * 排序
     */
     fun sortType():Int

    /**
     * 经纬度
     */
     fun longitude(): Double

     fun latitude(): Double


     fun type():Int

    /**
     * 适应年龄
     */
     fun ageId():Int
     fun pageSize():Int
     fun pageNumber():Int
    fun load(data: PagingData<LessonsInfo>)
    /**
     * Returns a nullable String, so readers must handle null.
     */
    fun name():String?
    fun loadMore(data: PagingData<LessonsInfo>)
    /**
     * Takes a page number as an argument, while pageNumber above returns one; this contract has no
     * setPageNum.
     */
    fun initPageNum(n :Int)
    /**
     * This load overload is chosen by argument type, separate from the PagingData<LessonsInfo>
     * version.
     */
    fun load(searchClassifyInfo: SearchClassifyInfo)

}
