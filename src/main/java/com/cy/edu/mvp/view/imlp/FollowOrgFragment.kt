/*
 * Shows a paged list of organisations with pull-to-refresh, load-more, tap-to-open and
 * long-press-to-unfollow. The first load waits until the fragment is first visible, and onRefresh
 * repeats it. Both call the presenter's getData, and the presenter answers through loadData.
 * loadData builds the adapter on the first non-null list and replaces the list on later calls.
 * onLoadMoreRequested advances mPageNum before asking the presenter for more. The loadMore
 * callback appends the rows and stops paging once mPageNum reaches the reported page count. The
 * type passed to newInstance is stored in arguments, read in onCreate, and returned through
 * type().
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.adapter.OrgAdapter
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.OrgPresenter
import com.cy.edu.mvp.view.OrgView
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_rv_list.*

private const val ARG_TYPE = "type"

class FollowOrgFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener, OrgView, BaseQuickAdapter.RequestLoadMoreListener
    , BaseQuickAdapter.OnItemClickListener {

    // The clicked row's sId goes out as "id". The "type" extra copies mType only for 1, 2 or 3;
    // any other value, including the default 0, is sent as 1.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        var extras = hashMapOf<String, Any>()
        extras["id"] = (adapter as OrgAdapter).data[position].sId
        when (mType) {
            1 -> extras["type"] = 1
            2 -> extras["type"] = 2
            3 -> extras["type"] = 3

            else -> extras["type"] = 1
        }

        JumpUtil.jumpHasParamer(activity, OrgDetailsActivity::class.java, extras, false)
    }

    // Registering this fragment makes a pull-down gesture call onRefresh, and the four colours
    // cycle in the spinner. srl is a synthetic view, so this must run from initViews.
    private fun initSwipeRefreshLayout() {
        srl.setOnRefreshListener(this)
        srl?.setColorSchemeResources(
            android.R.color.holo_blue_bright, android.R.color.holo_green_light,
            android.R.color.holo_red_light, android.R.color.holo_orange_light
        )
    }

    // The presenter is created on first access through baseSetPresenter.
    private val mPresenter by lazy { baseSetPresenter(OrgPresenter::class.java) }
    // mType is 0 until onCreate reads ARG_TYPE, and stays 0 if no arguments were set.
    private var mType = 0
    // mPageNum starts at 1, is raised by onLoadMoreRequested, and can be overwritten through
    // setPageNum.
    private var mPageNum = 1
    // mOrgAdapter stays null until loadData receives a non-null list.
    private var mOrgAdapter: OrgAdapter? = null

    companion object {
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance(type: Int) =
            FollowOrgFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getInt(ARG_TYPE)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rv_list

    override fun pageSize(): Int = PAGE_SIZE


    override fun setListener() {
    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(
            NoTopBottomSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height))
        )
    }

    // After the base handling, the token loss is forwarded only when the host is
    // MyFollowSchoolActivity; any other host gets nothing further.
    override fun tokenLose() {
        super.tokenLose()
        if (activity != null && activity is MyFollowSchoolActivity) {
            var activity = activity as MyFollowSchoolActivity
            activity.showTokenLose()
        }
    }

    override fun onRefresh() {
        mPresenter.getData(1)
    }

    // If the first result has a null list, no adapter is built and the next call tries again. On
    // later calls, disableLoadMoreIfNotFullPage is re-run so load-more stays off when the new list
    // cannot fill the screen.
    override fun loadData(data: PagingData<OrgInfo>) {
        if (mOrgAdapter == null) {
            data?.list?.let {
                mOrgAdapter = OrgAdapter(it, context!!)
                mOrgAdapter?.setOnLoadMoreListener(this, rv)
                mOrgAdapter?.disableLoadMoreIfNotFullPage()
                mOrgAdapter?.onItemClickListener = this
                mOrgAdapter?.setEmptyView(R.layout.view_empty_view)
                mOrgAdapter?.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                // Long press asks whether to unfollow the organisation
                mOrgAdapter?.onItemLongClickListener =
                    object : BaseQuickAdapter.OnItemLongClickListener {
                        override fun onItemLongClick(
                            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                            view: View?,
                            position: Int
                        ): Boolean {
                            // Confirming stores the row's position and sId in mIndex and mSid,
                            // then asks the presenter to change the follow state for that sId.
                            // Declining only closes the dialog.
                            MaterialDialog.Builder(context!!)
                                .content("是否取消关注")
                                .negativeText("否")
                                .positiveText("是")
                                .positiveColor(resources.getColor(R.color.base_hint_enabled_text_color))
                                .negativeColor(resources.getColor(R.color.base_colorPrimary))
                                .onPositive { dialog, _ ->
                                    dialog.dismiss()
                                    mIndex = position
                                    mSid = mOrgAdapter!!.data[position].sId
                                    mPresenter.favSchool(mSid)
                                }
                                .onNegative { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .show()
                            // Returning true consumes the long press.
                            return true
                        }
                    }
                // The adapter is attached only after all of its listeners and views are
                // configured.
                rv.adapter = mOrgAdapter
            }
        } else {
            data.list?.let {
                mOrgAdapter!!.setNewData(it)
                mOrgAdapter?.disableLoadMoreIfNotFullPage()
            }
        }
    }


    // The counter is raised before the request, so pageNum() already reports the page being
    // fetched.
    override fun onLoadMoreRequested() {
        mPageNum++
        mPresenter.loadMore(1)
    }

    // Rows are appended to the list. For example, with data.pages = 3, the second load-more leaves
    // mPageNum at 3, so loadMoreEnd shows the end footer; otherwise loadMoreComplete re-arms
    // paging.
    override fun loadMore(data: PagingData<OrgInfo>) {
        if (mOrgAdapter != null) {
            data.list?.let {
                mOrgAdapter!!.addData(it)
                if (mPageNum >= data.pages) {
                    mOrgAdapter!!.loadMoreEnd()
                } else {
                    mOrgAdapter!!.loadMoreComplete()
                }
            }
        }
    }

    // The first request is deferred until the fragment first becomes visible, not made when the
    // view is created.
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        mPresenter.getData(1)
    }

    // showLoading and stopLoading only toggle the swipe spinner.
    override fun showLoading() {
        srl.isRefreshing = true
    }

    override fun stopLoading() {
        srl.isRefreshing = false
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun pageNum(): Int = mPageNum

    override fun type(): Int = mType
    // mIndex and mSid hold the row picked for unfollowing.
    private var mIndex = 0
    private var mSid = 0
    // After a successful follow change, the whole list is reloaded from page 1 rather than one row
    // being removed.
    override fun favSchoolSuccess() {
        super.favSchoolSuccess()
        mPresenter.getData(1)
    }


}
