/*
 * Shows the user's orders of one type in a paged RecyclerView with pull-to-refresh and load-more,
 * and opens payment for orders that are not yet paid. newInstance stores the type in the argument
 * bundle, onCreate copies it into mOrgType, and type(), pageSize() and pageNum() expose the type,
 * the page size and the current page to the lazily created OrderListPresenter. The first fetch
 * happens when the fragment first becomes visible or when the user pulls to refresh; pages arrive
 * through loadData, which builds the adapter once and then replaces its data, and through
 * loadMore, which appends. mPageNum is advanced by onLoadMoreRequested and overwritten by
 * setPageNum, and loadMore checks it against the total page count.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.OrderListAdapter
import com.cy.edu.mvp.bean.MyOrderInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.OrderListPresenter
import com.cy.edu.mvp.view.MyOrderView
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_rv_list.*

private const val ARG_TYPE = "type"

/**
 * 我的订单列表
 */
class OrderListFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener,
    MyOrderView,
    BaseQuickAdapter.RequestLoadMoreListener {
    private val PAGE_SIZE = 20
    private var mAdapter: OrderListAdapter? = null
    /**
     * Null unless onCreate finds an argument bundle; type() uses !!, so a fragment made without
     * newInstance throws when the type is read.
     */
    private var mOrgType: Int? = null
    /**
     * One-based page counter shared by onLoadMoreRequested, loadMore, setPageNum and pageNum().
     */
    private var mPageNum: Int = 1

    companion object {
        @JvmStatic
        fun newInstance(type: Int) =
            OrderListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
    }

    private fun initSwipeRefreshLayout() {
        // Registers this fragment so the pull gesture calls onRefresh.
        srl.setOnRefreshListener(this)
        srl?.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_red_light,
            android.R.color.holo_orange_light
        )
    }

    /**
     * Built on first use through the base class's baseSetPresenter, which happens in onRefresh,
     * onFirstUserVisible or onLoadMoreRequested.
     */
    private val mPresenter by lazy {
       baseSetPresenter(OrderListPresenter::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mOrgType = it.getInt(ARG_TYPE)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rv_list
    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(
            NoTopBottomSpaceItemDecoration(
                resources.getDimensionPixelOffset(
                    R.dimen.base_underline_height
                )
            )
        )
    }

    /**
     * After the interface's default handling, only a MyOrderActivity host is told to show its
     * token-loss state; other hosts get the default alone.
     */
    override fun tokenLose() {
        super<MyOrderView>.tokenLose()
        activity?.let {
            if (it is MyOrderActivity) {
                it.showTokenLose()
            }
        }
    }

    override fun setListener() {
    }

    override fun onRefresh() {
        mPresenter.getData()
    }

    override fun pageSize(): Int = PAGE_SIZE
    /**
     * The first call with a non-null list creates the adapter with context!!, which throws if the
     * fragment is detached; later calls swap in the new list. A null list changes nothing.
     */
    override fun loadData(data: PagingData<MyOrderInfo>) {
        if (mAdapter == null) {
            data.list?.let {
                mAdapter = OrderListAdapter(it, context!!)
                mAdapter?.setOnLoadMoreListener(this, rv)
                // Disables load-more when the first page does not fill the screen, so a short list
                // does not fire a further request at once.
                mAdapter?.disableLoadMoreIfNotFullPage()
                mAdapter?.setEmptyView(R.layout.view_empty_view)
                mAdapter?.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                // Child clicks are handled per view id; only operation_tv is handled.
                mAdapter?.onItemChildClickListener =
                    BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            R.id.operation_tv -> {
                                // Only orders with isPay 0 open PayActivity; for any other value
                                // the tap does nothing.
                                if (
                                    (adapter.data[position] as MyOrderInfo).isPay == 0
                                ) {
                                    val order = adapter.data[position] as MyOrderInfo
                                    // Maps order fields to the payment screen's keys: agencyName
                                    // becomes proName, productId proId, price proPrice and name
                                    // proDesc.
                                    JumpUtil.jumpHasParamer(
                                        activity,
                                        PayActivity::class.java,
                                        ParameterUtils
                                            .newInstance()
                                            .setParameter("proName", order.agencyName)
                                            .setParameter("proId", order.productId)
                                            .setParameter("proPrice", order.price)
                                            .setParameter("proDesc", order.name)
                                            .map(),
                                        false
                                    )
                                }
                            }
                        }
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
        // Raised before asking for more so pageNum() reports the page being fetched: after page 1
        // the first request makes it 2.
        this.mPageNum++
        mPresenter.loadMore()
    }

    /**
     * Appends a page and decides whether paging continues: with mPageNum 4 and data.pages 4 it
     * calls loadMoreEnd, with 2 of 4 it calls loadMoreComplete. Data arriving before the adapter
     * exists, or with a null list, is dropped.
     */
    override fun loadMore(data: PagingData<MyOrderInfo>) {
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
        // The first request waits until the fragment first becomes visible.
        mPresenter.getData()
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

    /**
     * Lets the page counter be set from outside, for example back to 1 before a fresh first page.
     */
    override fun setPageNum(page: Int) {
        this.mPageNum = page
    }

    override fun pageNum(): Int = this.mPageNum
    override fun type(): Int = mOrgType!!
}
