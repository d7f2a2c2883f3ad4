/*
 * Base screen of tabs over a ViewPager of fragments. initViews asks the subclass for titles, then
 * for pages, requires equal counts, and hands both lists to MyPagerAdapter so that title i labels
 * page i; addCustomTitle puts a header above the other content.
 */
package com.cy.edu.base

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.cy.edu.R
import com.cy.edu.mvp.adapter.MyPagerAdapter
import com.melvara.base.BaseFragment
import kotlinx.android.synthetic.main.activity_tab.*

abstract class TabActivity : TokenLoseActivity() {

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager
    private val mTitleList = ArrayList<String>()
    private val mViewList = ArrayList<BaseFragment>()

    override fun setListener() {

    }

    override fun getLayoutId(): Int = R.layout.activity_tab

    fun addCustomTitle(title: View) {
        mainContent.addView(title, 0)
    }

    fun addCustomTitle(resId: Int) {
        mainContent.addView(layoutInflater.inflate(resId, null), 0)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mTabLayout = tab
        mViewPager = vp

        addTitles(mTitleList)
        addPages(mViewList)

        // A mismatch aborts setup with a RuntimeException, e.g. three titles and two pages.
        if (mTitleList.size != mViewList.size) {
            throw RuntimeException("标题头数应当和页面数一致！")
        }

        for (index in 1..mViewList.size) {
            mTabLayout.addTab(mTabLayout.newTab())
        }

        mTabLayout.setupWithViewPager(mViewPager)
        // Keeps every page alive instead of only the neighbours of the current one.
        mViewPager.offscreenPageLimit = mViewList.size
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mViewList, mTitleList)
    }


    abstract fun addTitles(titleList: ArrayList<String>)

    abstract fun addPages(viewList: ArrayList<BaseFragment>)
}
