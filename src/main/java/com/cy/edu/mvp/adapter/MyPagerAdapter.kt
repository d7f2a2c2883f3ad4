/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter. Titles are
 * read by the same position, so mTitleList needs at least as many entries as mViewList.
 */
package com.cy.edu.mvp.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.melvara.base.BaseFragment

class MyPagerAdapter(fm: FragmentManager, private val mViewList: List<BaseFragment>, private val mTitleList: List<String>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): BaseFragment {
        return mViewList[position]
    }

    override fun getCount(): Int {
        return mViewList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return mTitleList[position]
    }

}
