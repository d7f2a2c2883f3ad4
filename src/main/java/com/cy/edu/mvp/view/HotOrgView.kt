/*
 * Unlike the PagingData-based views, loadData and loadMore take plain MutableList<OrgInfo>. Paging
 * getters, a type getter and a banner callback complete the contract.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.BaseView

interface HotOrgView : BaseView {
    fun loadData(data: MutableList<OrgInfo>)
    fun loadMore(data: MutableList<OrgInfo>)
    fun pageNum(): Int
    fun pageSize(): Int
    fun setPageNum(page: Int)
    fun type(): Int
    fun loadBanner(data:MutableList<BannerInfo>)
}
