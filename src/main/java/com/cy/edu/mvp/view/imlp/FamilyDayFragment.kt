/*
 * A lazily loaded list fragment that shows paged family-day items for one type, with
 * pull-to-refresh and load-more. It implements FamilyDayView: the presenter's results come back
 * through loadData, which replaces the rows, and loadMore, which appends them, while the getters
 * at the bottom supply the type, page number, page size and location. mPageNum is shared state:
 * onLoadMoreRequested increments it before asking the presenter, setPageNum overwrites it, and
 * loadMore compares it with data.pages to decide whether paging has ended. The adapter is built on
 * the first loadData that carries a list and is reused after that.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.adapter.FamilyDayAdapter
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.FamilyDayListPresenter
import com.cy.edu.mvp.view.FamilyDayView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_rv_list.*

class FamilyDayFragment: LazyFragment(), SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, FamilyDayView {
    // Left empty because the refresh listener is attached in initSwipeRefreshLayout and the
    // load-more and click listeners are attached when the adapter is created.
    override fun setListener() {

    }

    companion object {
        /**
         * Value returned by pageSize.
         */
        private const val PAGE_SIZE = 20
        @JvmStatic
        fun newInstance(type: Int) =
                FamilyDayFragment().apply {
                    // The type is stored in the arguments under FAMILY_DAY_ARG_TYPE so it is kept
                    // when the fragment is recreated; onCreate reads it back.
                    arguments = Bundle().apply {
                        putInt(FAMILY_DAY_ARG_TYPE, type)
                    }
                }
    }

    private var mAdapter: FamilyDayAdapter ?= null
    // The presenter is created on first access, which is the first refresh, load-more or
    // first-visible call.
    private val mListPresenter by lazy {
        baseSetPresenter(FamilyDayListPresenter::class.java)
    }
    // Stays null if the fragment has no arguments, and type() then throws because it uses !!.
    private var mType: Int ?= null
    // Starts at 1, rises by one on each load-more request, and can be overwritten through
    // setPageNum.
    private var mPageNum: Int = 1

    // No adapter is attached here; rv only gets one in loadData.
    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        // The same vertical margin dimension is passed for both spacing values.
        rv.addItemDecoration(SpaceItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.base_activity_vertical_margin),
                resources.getDimensionPixelOffset(R.dimen.base_activity_vertical_margin)
            )
        )
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private fun initSwipeRefreshLayout() {
        srl.setOnRefreshListener(this)
        srl?.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light
        )
    }

    override fun onRefresh() {
        mListPresenter?.getData()
    }

    override fun onLoadMoreRequested() {
        // The increment comes first so pageNum() already reports the page being requested; after
        // the first page, 1 becomes 2.
        mPageNum++
        mListPresenter?.loadMore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getInt(FAMILY_DAY_ARG_TYPE)
        }
    }

    // The first data request is made in this hook rather than in initViews.
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        mListPresenter?.getData()
    }

    override fun loadData(data: PagingData<FamilyDayInfo>) {
        if(mAdapter != null) {
            // A null list leaves the current rows and adapter unchanged.
            data.list?.let {
                mAdapter?.setNewData(it)
                // Keeps load-more from firing when the rows do not fill the screen.
                mAdapter?.disableLoadMoreIfNotFullPage()
            }
        } else {
            data.list?.let {
                mAdapter = FamilyDayAdapter(it, context)
                mAdapter?.setOnLoadMoreListener(this, rv)
                mAdapter?.disableLoadMoreIfNotFullPage()
                mAdapter?.setEmptyView(R.layout.view_empty_view)
                mAdapter?.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                mAdapter?.onItemClickListener = object: BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        // The id and image of the tapped row are passed to
                        // FamilyDayDetailsActivity as "aid" and "img".
                        val id: Int = mAdapter!!.data[position].id
                        val actImg: String? = mAdapter!!.data[position].actImg
                        JumpUtil.jumpHasParamer(
                                activity,
                                FamilyDayDetailsActivity::class.java,
                                ParameterUtils.newInstance().setParameter("aid", id).setParameter("img", actImg).map(),
                                false
                        )
                    }
                }
                rv.adapter = mAdapter
            }
        }
    }

    // Ignored until loadData has created the adapter; a null list leaves the load-more footer in
    // its current state.
    override fun loadMore(data: PagingData<FamilyDayInfo>) {
        if(mAdapter != null) {
            data.list?.let {
                mAdapter?.addData(it)
                // With data.pages = 3, mPageNum 3 ends paging, while mPageNum 2 only finishes this
                // load so another can be requested.
                if(mPageNum >= data.pages) {
                    mAdapter?.loadMoreEnd()
                } else {
                    mAdapter?.loadMoreComplete()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_rv_list

    override fun showLoading() {
        // The pull-to-refresh spinner serves as the loading indicator.
        srl?.isRefreshing = true
    }

    override fun stopLoading() {
        srl?.isRefreshing = false
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    override fun tokenLose() {
        super<FamilyDayView>.tokenLose()
        // The dialog is shown only when the host is FamilyDayActivity; otherwise only the default
        // tokenLose runs.
        if(activity != null && activity is FamilyDayActivity) {
            (activity as FamilyDayActivity).showTokenLose()
        }
    }

    // Both coordinates come from the UserHandler singleton and throw if its instance is null.
    override fun latitude() = UserHandler.instance!!.latitude

    override fun longitude() = UserHandler.instance!!.longitude

    override fun setPageNum(page: Int) { mPageNum = page }

    override fun pageNum() = mPageNum

    override fun pageSize() = PAGE_SIZE

    override fun type() = mType!!
}
