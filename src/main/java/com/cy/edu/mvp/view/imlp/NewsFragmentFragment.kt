/*
 * Shows a paged list of news items of one type in a RecyclerView with pull-to-refresh and
 * load-more paging. The type comes from the argument bundle built by newInstance and read in
 * onCreate; type(), pageSize() and pageNum() expose it, the page size and the current page to the
 * lazily created presenter. The first page is requested when the fragment first becomes visible or
 * when the user pulls to refresh, and results arrive through loadData and loadMore. mPageNum is
 * shared state: onLoadMoreRequested advances it, setPageNum overwrites it, and loadMore compares
 * it with the total page count to end paging.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.NewsAdapter
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.NewsPresenter
import com.cy.edu.mvp.view.MoreNewsInfoView
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_rv_list.*

import java.util.HashMap

/**
 * Key under which newInstance stores the type and onCreate reads it back.
 */
private const val ARG_TYPE = "type"

/**
 * 资讯列表
 */
class NewsFragmentFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener, MoreNewsInfoView,
        BaseQuickAdapter.RequestLoadMoreListener {
    private val PAGE_SIZE = 20
    /**
     * Stays null unless onCreate finds an argument bundle; type() dereferences it with !!, so a
     * fragment built without newInstance throws there.
     */
    private var mType: Int? = null
    /**
     * Starts at 1; raised once per load-more request and replaced whenever setPageNum is called.
     */
    private var mPageNum: Int = 1
    /**
     * Created on the first loadData that carries a list; while it is null, loadMore drops incoming
     * data.
     */
    private var mAdapter: NewsAdapter? = null

    private fun initSwipeRefreshLayout() {
        // Registers this fragment so a pull gesture calls onRefresh.
        srl.setOnRefreshListener(this)
        srl?.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_red_light, android.R.color.holo_orange_light)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int) =
                NewsFragmentFragment().apply {

                    arguments = Bundle().apply {
                        putInt(ARG_TYPE, type)
                    }


                }
    }

    /**
     * Created on first use by onRefresh, onFirstUserVisible or onLoadMoreRequested, through the
     * base class's baseSetPresenter.
     */
    private val mPresenter by lazy {
        baseSetPresenter(NewsPresenter::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getInt(ARG_TYPE)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rv_list
    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(NoTopBottomSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height)))
    }

    /**
     * Runs the interface's default handling first; only a MoreNewsActivity host is also told to
     * show its token-loss state.
     */
    override fun tokenLose() {
        super<MoreNewsInfoView>.tokenLose()
        activity?.let {
            if (it is MoreNewsActivity) {
                it.showTokenLose()
            }
        }
    }

    override fun setListener() {

    }

    override fun onRefresh() {
        mPresenter.getNews()
    }

    override fun pageSize(): Int = PAGE_SIZE
    /**
     * The first call with a non-null list builds and configures the adapter; later calls replace
     * its data. A null list leaves everything unchanged.
     */
    override fun loadData(data: PagingData<NewsInfo>) {
        if (mAdapter == null) {
            data.list?.let {
                // activity!! throws if the fragment is detached when the first page arrives.
                mAdapter = NewsAdapter(it, activity!!)
                mAdapter?.setOnLoadMoreListener(this, rv)
                // Turns load-more off when the first page does not fill the screen, so a short
                // list does not trigger an immediate extra request.
                mAdapter?.disableLoadMoreIfNotFullPage()
                mAdapter?.setEmptyView(R.layout.view_empty_view)
                mAdapter?.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                // Passes the tapped item's id under the key "id" to NewDetailsActivity and posts a
                // ReadNumUpdater onto the tapped view.
                mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val map = HashMap<String, Any?>()
                    map["id"] = (adapter.data[position] as NewsInfo).id
                    view.post(ReadNumUpdater(adapter.data[position] as NewsInfo, view))
                    JumpUtil.jumpHasParamer(activity, NewDetailsActivity::class.java, map, false)
                }
                rv.adapter = mAdapter
            }
        } else {
            data.list?.let {
                mAdapter?.setNewData(it)
                mAdapter?.disableLoadMoreIfNotFullPage()
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Incremented before loadMore so pageNum() already returns the page being requested: after
        // page 1 the first request makes it 2.
        this.mPageNum++
        mPresenter.loadMore()
    }

    /**
     * Appends the page, then decides whether paging continues: with mPageNum 3 and data.pages 3 it
     * calls loadMoreEnd and stops requests; with 2 of 3 it calls loadMoreComplete so the next
     * scroll can ask again.
     */
    override fun loadMore(data: PagingData<NewsInfo>) {
        if (mAdapter != null) {
            data.list?.let {
                mAdapter?.addData(it)
                if (mPageNum >= data.pages) {
                    mAdapter?.loadMoreEnd()
                } else {
                    mAdapter?.loadMoreComplete()
                }
            }
        }
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // The first fetch waits until the fragment first becomes visible, not view creation.
        mPresenter.getNews()
    }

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
        this.mPageNum = page
    }

    override fun pageNum(): Int = this.mPageNum
    override fun type(): Int = mType!!
}
