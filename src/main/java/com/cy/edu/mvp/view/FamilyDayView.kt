/*
 * Declares a paged list over FamilyDayInfo with a type getter and location getters.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.PagingData
import com.melvara.base.BaseView

interface FamilyDayView : BaseView {
    fun loadData(data: PagingData<FamilyDayInfo>)

    fun loadMore(data: PagingData<FamilyDayInfo>)

    fun pageNum(): Int

    fun pageSize(): Int

    fun setPageNum(page: Int)
   fun type():Int
    /**
     * Both coordinates default to -1.0 when not overridden, so such a view reports longitude -1.0
     * and latitude -1.0.
     */
    fun longitude(): Double {
        return -1.0
    }

    fun latitude(): Double {
        return -1.0
    }
}
