/*
 * Shows MomentsBannerInfo images in a looping RollPagerView as rounded, elevated image views
 * loaded by Glide. The list given to setList is read by getRealCount and getView. Before setList
 * is called, the pager shows a single page loaded from an empty string.
 */
package com.cy.edu.mvp.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.cy.edu.R
import com.cy.edu.mvp.bean.MomentsBannerInfo
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter
import com.melvara.base.glide.GlideApp
import com.melvara.base.utils.DensityUtil
import com.melvara.base.weight.XCRoundRectImageView

/**
 * Describe:
 * 班级圈头的banner
 */
class MomentsBannerAdapter (viewPager: RollPagerView, roundSize: Int) : LoopPagerAdapter(viewPager) {

    private var mList: List<MomentsBannerInfo>? = null
    // 圆角的大小
    private var mRoundSize: Int? = null

    init {
        mRoundSize = roundSize
    }

    /**
     * Only swaps the reference; the pager is not told the data changed.
     */
    fun setList(mList: List<MomentsBannerInfo>) {
        this.mList = mList
    }

    /**
     * Throws if setList has not been called yet.
     */
    fun getList(): List<MomentsBannerInfo> {
        return mList!!
    }

    /**
     * A count of 1 without data keeps one placeholder page.
     */
    override fun getRealCount(): Int {
        return mList?.size ?: 1
    }

    /**
     * Setting elevation and z requires API 21, hence the Lollipop annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun getView(container: ViewGroup?, position: Int): View {
        //大于 5.0 设置Z轴阴影
        val view = XCRoundRectImageView(container!!.context, mRoundSize!!)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.elevation = DensityUtil.dip2px(container.context, 10f).toFloat()
        view.setBackgroundResource(R.drawable.home_banner_bg_shape)
        view.z = 10f

        // A null list sends an empty string to Glide rather than indexing.
        GlideApp.with(view).load(if (mList != null) mList!![position].imgUrl else "").into(view)
        return view
    }
}
