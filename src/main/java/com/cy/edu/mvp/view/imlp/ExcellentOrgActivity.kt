/*
 * Shows a paged list of organisations under an auto-playing banner header, driven by a presenter
 * that calls back into this view. initViews styles the banner and asks for the first page. The
 * presenter answers through loadData and loadBanner. onLoadMoreRequested bumps the page counter
 * before asking for more, and loadMore appends the result. The adapter is built on the first
 * loadData, where the banner is attached as its header, and later loads only replace its list. A
 * lost token offers a choice between logging in again and logging out to the home screen.
 */
package com.cy.edu.mvp.view.imlp

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.base.MyListActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.BannerAdapter
import com.cy.edu.mvp.adapter.OrgAdapter
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.presenter.HotOrgPresenter
import com.cy.edu.mvp.view.HotOrgView
import com.cy.edu.singleton.UserHandler
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import java.util.HashMap

class ExcellentOrgActivity : MyListActivity<OrgInfo, BaseViewHolder>(), HotOrgView{
    override fun type()= 6

    /**
     * Created on first access, which happens in initViews.
     */
    private val mPresenter by lazy {
        baseSetPresenter(HotOrgPresenter::class.java)
    }

    /**
     * Inflated once and kept as the adapter header, so refreshes reuse the same banner view.
     */
    private val mBannerView by lazy {
        View.inflate(this, R.layout.view_banner, null) as RollPagerView
    }

    /**
     * Starts at 1; pageNum() reports it and setPageNum overwrites it.
     */
    private var mPageNum = 1

    /**
     * Null until the first loadData; every use goes through ?. so callbacks arriving earlier do
     * nothing.
     */
    private var mAdapter : OrgAdapter?= null

    override fun isSetRefreshing() = true

    override fun pageSize() = 20

    override fun layoutManagerType(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    override fun onLoadMoreRequested() {
        // Incremented before the request, so pageNum() already returns the next page (2 after the
        // first page) while that page is being fetched.
        mPageNum ++
        mPresenter.loadMore()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val padding = resources.getDimensionPixelOffset(R.dimen.base_dp_8)
        mBannerView.setPlayDelay(3000)
        mBannerView.setAnimationDurtion(3000)
        mBannerView.setHintView(ColorPointHintView(this,Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")))

        // The fixed height goes on the inner view pager rather than on the banner itself.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.base_dp_150))
        val viewPager = mBannerView.viewPager
        viewPager.layoutParams = params
        // The same padding on all sides, except a doubled bottom.
        mBannerView.setHintPadding(padding, padding, padding, padding * 2)
        mBannerView.setBackgroundColor(resources.getColor(R.color.base_app_body_bg_color))

        setTitleText("优秀机构")

        // Only requests data; the adapter is created when the result reaches loadData.
        mPresenter.getData()
    }

    override fun setListener() {
        setBack()
    }

    override fun onRefresh() {
        super.onRefresh()
        // Requests the list again; the result goes through loadData, which replaces the adapter's
        // list.
        mPresenter.getData()
    }

    override fun tokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback{
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@ExcellentOrgActivity, LoginActivity::class.java, ParameterUtils.newInstance()
                        .setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@ExcellentOrgActivity, HomeActivity::class.java)
                // CLEAR_TOP brings an existing HomeActivity forward and drops the activities above
                // it, then this screen finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        })
    }

    override fun loadMore(data: MutableList<OrgInfo>) {
        // An empty page marks the end of the list and stops further load-more calls; a non-empty
        // page is appended.
        if (data.isNotEmpty()) {
            mAdapter?.addData(data)
            mAdapter?.loadMoreComplete()
        } else {
            mAdapter?.loadMoreEnd()
        }
    }

    override fun pageNum() = mPageNum

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun loadData(data: MutableList<OrgInfo>) {
        // First load: builds the adapter, the click handler and the header in one pass.
        if (mAdapter == null) {
            mAdapter = OrgAdapter(data, this)
            // The click handler reads the adapter's current list, so rows stay right after a refresh.
            mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val map = HashMap<String, Any>()
                map["img"] = mAdapter!!.data[position].imgUrl
                map["id"] = mAdapter!!.data[position].sId
                map["type"] = 2
                JumpUtil.jumpHasParamer(this, OrgDetailsActivity::class.java, map, false)
            }

            setAdapter(mAdapter!!, true)
            mAdapter?.addHeaderView(mBannerView)
            // Keeps the banner header visible even when the list is empty.
            mAdapter?.setHeaderAndEmpty(true)
        } else {
            mAdapter?.setNewData(data)
            // After a refresh, load-more is switched off if the new page does not fill the screen.
            mAdapter?.disableLoadMoreIfNotFullPage()
        }
    }

    override fun loadBanner(data: MutableList<BannerInfo>) {
        // Builds a fresh adapter on each call, replacing the previous banner contents.
        val bannerAdapter = BannerAdapter(mBannerView, 0)
        bannerAdapter.setList(data)
        mBannerView.adapter = bannerAdapter
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

}
