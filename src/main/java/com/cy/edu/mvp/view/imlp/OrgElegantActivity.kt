/*
 * Shows a two-column grid of pictures for one organization. The id and type come from the
 * launching intent's extras, and OrgPresenter reads them back through sId() and type(). The
 * presenter returns the items through loadData.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.cy.edu.R
import com.cy.edu.mvp.adapter.OrgElegantAdapter
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.presenter.OrgPresenter
import com.cy.edu.mvp.view.OrgElegantView
import com.melvara.base.BaseActivity
import com.melvara.base.weight.SpaceGridItemDecoration

import kotlinx.android.synthetic.main.activity_rv_list.*

class OrgElegantActivity : BaseActivity(), OrgElegantView {
    private var mType: Int? = null
    private var mOrgId: Int? = null
    private val mPresenter by lazy { baseSetPresenter(OrgPresenter::class.java) }

    override fun getLayoutId() = R.layout.activity_rv_list

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("校园风采")
        // A missing extra gives -1 rather than null, so sId() and type() do not throw.
        mOrgId = intent.getIntExtra("sId", -1)
        mType = intent.getIntExtra("type", -1)

        rv.layoutManager = GridLayoutManager(this, 2)

        rv.addItemDecoration(SpaceGridItemDecoration(2, resources.getDimensionPixelOffset(R.dimen.base_activity_horizontal_margin), true))

        mPresenter.schoolPics()
    }

    // Read by the presenter when it builds the request started in initViews.
    override fun sId(): Int = mOrgId!!

    override fun type(): Int = mType!!

    override fun loadData(data: List<OrgInfo.OrgSynopsis>) {
        // Each loadData call builds a new adapter over the given list, and the empty view shows
        // when that list is empty.
        rv.adapter = OrgElegantAdapter(data, this).apply {
            bindToRecyclerView(rv)
            setEmptyView(R.layout.view_empty_view)
        }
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

    override fun setListener() {
        setBack()
    }
}
