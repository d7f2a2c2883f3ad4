/*
 * A two-column grid fragment that shows family-day images handed to it through setList; it
 * requests no data itself.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.ViewGroup

import com.cy.edu.R
import com.cy.edu.mvp.adapter.FamilyDayImgAdapter
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.melvara.base.LazyFragment
import kotlinx.android.synthetic.main.fragment_rv_list.*

class FamilyDayImgFragment : LazyFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): FamilyDayImgFragment {
            return FamilyDayImgFragment()
        }
    }

    override fun setListener() {
    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        rv.setHasFixedSize(true)
        rv.layoutManager = GridLayoutManager(context, 2)
    }

    override fun getLayoutId() =  R.layout.fragment_rv_list

    // Needs the view to exist, since rv is used, and builds a new adapter on every call.
    fun setList(list: List<FamilyDayInfo.FamilyDayImg>) {
        val adapter = FamilyDayImgAdapter(list, activity)
        // The adapter is bound to rv before setEmptyView because the layout-id overload inflates
        // the empty view against the bound RecyclerView.
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.view_empty_view)
        rv.adapter = adapter
    }
}
