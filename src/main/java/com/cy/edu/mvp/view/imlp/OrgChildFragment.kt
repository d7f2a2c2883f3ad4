/*
 * Shows one category of organizations as a paged, pull-to-refresh list driven by OrgPresenter,
 * which reads page, location and type values back from this view and answers through loadData or
 * loadMore. A full reload starts on first visibility, on a pull, or on a local broadcast. Reaching
 * the list end raises mPageNum before asking for more. The adapter is built by the first loadData
 * that has a list, and later calls only swap its contents. The category comes from the bundle
 * argument written by newInstance.
 */
package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.OrgListAdapter
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.OrgPresenter
import com.cy.edu.mvp.view.OrgView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_rv_list.*

import java.util.HashMap

/**
 * A simple [Fragment] subclass.
 * Use the [OrgChildFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
//添加多页面时只需继承LazyFragment即可
class OrgChildFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener, OrgView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Stays null when the fragment has no arguments bundle, which makes type() throw; if the
     * bundle lacks the key, getInt gives 0.
     */
    private var mType: Int? = null
    private lateinit var mAdapter: OrgListAdapter
    /**
     * One-based page index that the presenter reads through pageNum(); it grows in
     * onLoadMoreRequested and is reset only through setPageNum.
     */
    private var mPageNum: Int = 1

    /**
     * The presenter is created on first access, so the first getData or loadMore call is what sets
     * it up.
     */
    private val mPresenter by lazy {
        baseSetPresenter(OrgPresenter::class.java)
    }

    private fun initSwipeRefreshLayout() {
        srl.setOnRefreshListener(this)
        srl?.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getInt(ORG_ARG_TYPE)//获取传递过来数据
        }
    }

    /**
     * The receiver registered here is removed in onDestroyView, so each view creation and
     * destruction stays paired.
     */
    override fun initViews(rootView: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(NoTopBottomSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height)))

        //改变地址后刷新列表
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mReceiver, IntentFilter("com.cy.edu.change_loc"))
    }

    /**
     * Built with the fragment, before any view exists, so it can be registered as soon as
     * initViews runs.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mPresenter.getData(2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses activity!!, so this must run while the fragment is still attached.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mReceiver)
    }

    override fun tokenLose() {
        // Runs the interface's default handling first, then asks the host to show the notice only
        // when it is a HomeActivity.
        super<OrgView>.tokenLose()
        (activity as? HomeActivity)?.showTokenLose()
    }

    override fun onRefresh() {
        mPresenter.getData(2)
    }

    override fun loadData(data: PagingData<OrgInfo>) {
        // A null list on the first load leaves the adapter uninitialized, so the next loadData
        // takes this branch again.
        if (!this@OrgChildFragment::mAdapter.isInitialized) {
            //第一次加载数据
            data.list?.let { list ->
                mAdapter = OrgListAdapter(list, context!!).apply {
                    setOnLoadMoreListener(this@OrgChildFragment, rv)
                    // Turns off load-more when the first page does not fill the screen, so a short
                    // list never asks for page two.
                    disableLoadMoreIfNotFullPage()
                    setEmptyView(R.layout.view_empty_view)
                    setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                    onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            val map = HashMap<String, Any?>()
                            // The adapter's current data is read at click time, so positions stay
                            // correct after setNewData or addData.
                            map["img"] = mAdapter.data[position].imgUrl
                            map["id"] = mAdapter.data[position].sId

                            // Maps the fragment's category to the detail type: 1 and 2 pass
                            // through unchanged, and any other value, including 0 from a missing
                            // key, becomes 3.
                            when (mType) {
                                1 -> {//学校设置type：1
                                    map["type"] = 1
                                }
                                2 -> {//培训机构type：2
                                    map["type"] = 2
                                }
                                else -> {//俱乐部type：3
                                    map["type"] = 3
                                }
                            }

                            //跳转详情
                            JumpUtil.jumpHasParamer(activity, OrgDetailsActivity::class.java, map, false)
                        }

                    }
                }
                rv.adapter = mAdapter//rv加载数据
            }
        } else {
            //刷新数据
            data.list?.let {
                // Replaces the whole list, and the full-page check runs again because the new data
                // may be shorter.
                mAdapter.setNewData(it)
                mAdapter.disableLoadMoreIfNotFullPage()
            }
        }

    }

    override fun showLoading() {
        // The presenter calls this and stopLoading, so the refresh spinner also shows for loads
        // not started by a pull.
        srl.isRefreshing = true
    }

    override fun stopLoading() {
        srl.isRefreshing = false
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    /**
     * Location is read from the shared UserHandler at call time, so each request uses the latest
     * stored coordinates.
     */
    override fun longitude(): Double {
        return UserHandler.instance.longitude
    }

    override fun latitude(): Double {
        return UserHandler.instance.latitude
    }

    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun type(): Int {
        // Throws if mType was never set; see the field above.
        return mType!!
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // Loads once, when the tab first becomes visible, rather than when the fragment is
        // created.
        mPresenter.getData(2)
    }

    override fun onLoadMoreRequested() {
        // The page is raised before the request, so pageNum() already returns the wanted page when
        // the presenter reads it.
        mPageNum += 1
        mPresenter.loadMore(2)
    }

    override fun loadMore(data: PagingData<OrgInfo>) {
        if (this@OrgChildFragment::mAdapter.isInitialized) {
            data.list?.let {
                mAdapter.addData(it)

                //全部加载完成的回调
                if (mPageNum >= data.pages) {
                    // Example: with data.pages = 3, the second load-more brings mPageNum to 3 and
                    // the footer switches to its end state.
                    mAdapter.loadMoreEnd()
                } else {
                    mAdapter.loadMoreComplete()
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_rv_list

    @SuppressLint("CheckResult")
    override fun setListener() {
    }

    /**
     * Lets the presenter set the page index directly, for example when it starts a full reload.
     */
    override fun setPageNum(num: Int) {
        mPageNum = num
    }

    companion object {
        /**
         * Sent to the presenter as the page size on every request.
         */
        private const val PAGE_SIZE = 20

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param type the type shown.
         * @return A new instance of fragment OrgChildFragment.
         */
        @JvmStatic
        fun newInstance(type: Int) =
                OrgChildFragment().apply {
                    // The bundle value is what onCreate reads into mType, so callers must build
                    // the fragment here to give it a category.
                    arguments = Bundle().apply {
                        putInt(ORG_ARG_TYPE, type)//传递参数
                    }
                }
    }
}
