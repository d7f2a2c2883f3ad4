/*
 * Hosts the organization section: a TabLayout over a ViewPager holding three OrgChildFragment
 * pages, created with category 1, 2 and 3 in the same order as the three tab titles. A search bar
 * opens SearchActivity with search_type 1. Titles, fragments and tabs are added to the lists in
 * initViews, so calling it again would add duplicates.
 */
package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cy.edu.R
import com.cy.edu.mvp.adapter.MyPagerAdapter
import com.melvara.base.BaseFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ViewUtil

import kotlinx.android.synthetic.main.fragment_org.*

import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 * Use the [OrgFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OrgFragment : BaseFragment() {
    private val mTitleList: ArrayList<String>//tab标题列表
    private val mViewList: ArrayList<BaseFragment>
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager

    init {
        mTitleList = ArrayList()
        mViewList = ArrayList()
    }

    override fun getLayoutId(): Int = R.layout.fragment_org

    @SuppressLint("InflateParams")
    override fun initViews(rootView: ViewGroup?, savedInstanceState: Bundle?) {
        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        fakeStatusBar.setBackgroundColor(resources.getColor(R.color.base_colorPrimaryDark))
        fakeStatusBar.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(context))//生成指定params的布局

        mTabLayout = tab
        mViewPager = orgVp

        mTitleList.add("学校")
        mTitleList.add("培训机构")
        mTitleList.add("俱乐部")

        // Adds one tab per title; three titles give three tabs.
        for (index in 0 until mTitleList.size) {
            mTabLayout.addTab(mTabLayout.newTab())//增加tab
        }

        // Each page's argument becomes the type that page sends to the presenter, and its position
        // must match its title.
        mViewList.add(OrgChildFragment.newInstance(1))
        mViewList.add(OrgChildFragment.newInstance(2))
        mViewList.add(OrgChildFragment.newInstance(3))

        //tab与ViewPager联动
        mTabLayout.setupWithViewPager(mViewPager)
        // The adapter takes the fragment and title lists by index, so the lists must stay the same
        // length and order.
        val adapter = MyPagerAdapter(childFragmentManager, mViewList, mTitleList)
        mViewPager.adapter = adapter
        mViewPager.adapter = adapter
        // Keeps all three pages alive, so switching tabs does not destroy a page and its loaded
        // list.
        mViewPager.offscreenPageLimit = mViewList.size
    }

    override fun setListener() {
        searchRl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes search_type 1 in the parameter map to SearchActivity.
                JumpUtil.jumpHasParamer(activity, SearchActivity::class.java,
                        ParameterUtils.newInstance().setParameter("search_type", 1).map(), false)
            }
        })
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * 不需要传递参数
         * @return A new instance of fragment OrgFragment.
         */
        @JvmStatic
        fun newInstance() =
                OrgFragment()
    }
}
