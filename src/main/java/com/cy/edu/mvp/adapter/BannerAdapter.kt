/*
 * Shows BannerInfo images in a looping RollPagerView, each page a rounded, elevated image view
 * filled by Glide. setList stores the data that getRealCount and getView read, so it should be
 * called before the pager asks for pages; until then the pager shows one page loaded from an empty
 * string.
 */
package com.cy.edu.mvp.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cy.edu.R
import com.cy.edu.mvp.bean.BannerInfo
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter
import com.melvara.base.glide.GlideApp
import com.melvara.base.utils.DensityUtil
import com.melvara.base.weight.XCRoundRectImageView

/**
 * Describe:
  首页banner的adapter
 *
 */
class BannerAdapter(viewPager: RollPagerView, roundSize: Int) : LoopPagerAdapter(viewPager) {

    private var mList: List<BannerInfo>? = null
    // 圆角的大小
    private var mRoundSize: Int? = null

    init {
        mRoundSize = roundSize
    }

    /**
     * Replaces the stored reference only; nothing here notifies the pager.
     */
    fun setList(mList: List<BannerInfo>) {
        this.mList = mList
    }

    /**
     * Throws if called before setList.
     */
    fun getList(): List<BannerInfo> {
        return mList!!
    }

    /**
     * With no list yet, reports 1 so a single placeholder page exists.
     */
    override fun getRealCount(): Int {
        return mList?.size ?: 1
    }

    /**
     * elevation and z need Lollipop (API 21), so callers must run on it or newer.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun getView(container: ViewGroup?, position: Int): View {
        //大于 5.0 设置Z轴阴影
        val view = XCRoundRectImageView(container!!.context, mRoundSize!!)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.elevation = DensityUtil.dip2px(container.context, 10f).toFloat()
        view.setBackgroundResource(R.drawable.home_banner_bg_shape)
        view.z = 10f

        // With no list, Glide is given an empty string for the placeholder page.
        GlideApp.with(view).load(if (mList != null) mList!![position].imgUrl else "").into(view)
        return view
    }
}
