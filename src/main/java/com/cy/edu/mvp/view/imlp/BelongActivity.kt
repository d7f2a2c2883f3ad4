/*
 * Shows the schools the signed-in user belongs to, loaded through a lazily created OrgPresenter
 * that reports back through the BelongSchoolView callbacks. getBelongSchool runs in initViews,
 * again in onRestart and on each refresh, and every result arrives in loadData, which builds the
 * adapter once and only swaps its data afterwards. Tapping a row opens the organisation details
 * screen, and the right-hand title action opens the add-school screen. On an expired token a
 * dialog offers either a fresh login or leaving for the home screen.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.OrgAdapter
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.presenter.OrgPresenter
import com.cy.edu.mvp.view.BelongSchoolView
import com.cy.edu.singleton.UserHandler
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration

/**
 * Request code handed to JumpUtil when the add-school screen is opened.
 */
private const val REQ_ADD: Int = 17476

/**
 * 所属学校
 */
class BelongActivity : TokenLoseActivity(), SwipeRefreshLayout.OnRefreshListener, BelongSchoolView, BaseQuickAdapter.OnItemClickListener {
    private val mPresenter by lazy {
        baseSetPresenter(OrgPresenter::class.java)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_rv_list
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun tokenLose() {
        // The qualifier selects the BelongSchoolView body of tokenLose, which runs before the
        // dialog is shown.
        super<BelongSchoolView>.tokenLose()
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                val paramsMap = ParameterUtils.newInstance()
                        .setParameter("tokenLose", "1")
                        .map()
                // The tokenLose=1 parameter travels with the login screen so that it can tell this
                // jump apart from a normal login.
                JumpUtil.jumpHasParamer(this@BelongActivity, LoginActivity::class.java, paramsMap, true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@BelongActivity, HomeActivity::class.java)
                // CLEAR_TOP reuses an existing HomeActivity and drops the activities stacked above
                // it, and finish also removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        })
    }

    override fun loadData(data: MutableList<OrgInfo>) {
        // The first result creates the adapter, and later results reuse it, so scroll position and
        // listeners survive a reload.
        if (mOrgAdapter == null) {
            mOrgAdapter = OrgAdapter(data, this@BelongActivity)
            // Binding comes first because setEmptyView with a layout id inflates into the
            // RecyclerView the adapter is bound to.
            mOrgAdapter!!.bindToRecyclerView(findViewById(R.id.rv))
            mOrgAdapter!!.setEmptyView(R.layout.view_empty_view)
            mOrgAdapter!!.onItemClickListener = this@BelongActivity
            findViewById<RecyclerView>(R.id.rv).adapter = mOrgAdapter
        } else {
            mOrgAdapter?.setNewData(data)
            mOrgAdapter?.disableLoadMoreIfNotFullPage()
        }
    }

    override fun onRefresh() {
        mPresenter.getBelongSchool()
    }

    override fun setListener() {
        setBack()
        setTextRightOperation("添加", View.OnClickListener {
            JumpUtil.jumpNoParameter(REQ_ADD, this@BelongActivity, AddSchoolBelongActivity::class.java, false)
        })
    }

    override fun onRestart() {
        super.onRestart()
        // The list is reloaded whenever the user returns here, so schools added on another screen
        // show without a manual refresh.
        mPresenter.getBelongSchool()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("所属学校")
        findViewById<RecyclerView>(R.id.rv).run {
            setHasFixedSize(true)
            addItemDecoration(NoTopBottomSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height)))
            layoutManager = LinearLayoutManager(this@BelongActivity)
        }
        mPresenter.getBelongSchool()
    }

    private var mOrgAdapter: OrgAdapter? = null
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast holds because only the OrgAdapter created in loadData registers this listener.
        adapter as OrgAdapter
        val data = adapter.data
        val paramsMap = mutableMapOf<String, Any>()
        paramsMap.run {
            put("img", data[position].imgUrl)
            put("id", data[position].sId)
            // The details screen receives the row's image and id together with the fixed type
            // value 1.
            put("type", 1)
        }
        JumpUtil.jumpHasParamer(this@BelongActivity, OrgDetailsActivity::class.java, paramsMap, false)
    }
}
