/*
 * Supplies filter ids, coordinates, a nullable name and paging values for a search. Results arrive
 * either as PagingData<OrgInfo> or as PagingData<FamilyDayInfo>, and each kind has its own
 * first-load and load-more callback.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.melvara.base.BaseView

/**
 *  搜索清单
 */
interface FilterView : BaseView {
    /**
     * Overloaded with the SearchClassifyInfo load below, and the argument type selects which one
     * runs.
     */
    fun load(orgInfo: PagingData<OrgInfo>)

    /**
     * 大区
     */
    fun town(): Int

    /**
     * 分类
     */
    fun classifyId(): Int

    /**
     * 排序
     */
    fun sortType(): Int

    fun longitude(): Double

    fun latitude(): Double

    fun type(): Int
    fun initPageNum(n: Int)
    fun pageSize(): Int
    fun pageNumber(): Int
    /**
     * Returns a nullable String, so callers must handle null.
     */
    fun name():String?
    fun load(searchClassifyInfo: SearchClassifyInfo)
    fun loadMore(orgInfo: PagingData<OrgInfo>)
    /**
     * These two callbacks carry FamilyDayInfo pages rather than OrgInfo, so one view can show
     * either result kind.
     */
    fun loadActivityMore(babyCampaignInfo: PagingData<FamilyDayInfo>)
    fun loadActivity(babyCampaignInfo: PagingData<FamilyDayInfo>)
}
