/*
 * Shows a paged list of family day events in a RecyclerView with pull-to-refresh and load-more,
 * acting as the FamilyDayView for a FamilyDayListPresenter. A first-batch request is made when the
 * fragment first becomes visible and again on each pull-down, and loadData either builds the
 * adapter or replaces its rows. Scrolling to the end raises mPageNum and asks for more, and
 * loadMore appends rows and ends paging by comparing mPageNum with the reported page count. The
 * request parameters are exposed through pageNum, pageSize and type, and setPageNum lets the
 * caller reset the counter.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.EventRegisterFamilyDayAdapter
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.FamilyDayListPresenter
import com.cy.edu.mvp.view.FamilyDayView
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_rv_list.*

/**
 * 0: 全部 报名，1：已关注的报名
 */
private const val ARG_TYPE = "type"

/**
 * 家庭日活动报名
 */
class EventRegisterFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener, FamilyDayView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 0: 全部 报名，1：已关注的报名
     */
    private var mType: Int? = null

    private var mAdapter: EventRegisterFamilyDayAdapter? = null

    private val mPresenter: FamilyDayListPresenter by lazy {
        baseSetPresenter(FamilyDayListPresenter::class.java)
    }

    /**
     * Starts at 1 and holds the page being requested, since it is raised before each load-more
     * request.
     */
    private var mPageNum = 1


    override fun getLayoutId(): Int {
        return R.layout.fragment_rv_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mType is set only when arguments exist; getInt yields 0 when the key is missing, so only
        // a null Bundle leaves it null.
        arguments?.let {
            mType = it.getInt(ARG_TYPE)
        }
    }


    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(NoTopBottomSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height)))
    }

    /**
     * 设置下拉刷新
     */
    private fun initSwipeRefreshLayout() {
        srl.setOnRefreshListener(this)

        srl?.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light)
    }


    override fun setListener() {
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // The first batch is requested from the LazyFragment visibility hook rather than from
        // initViews.
        mPresenter.getEventRegister()
    }

    override fun onRefresh() {
        mPresenter.getEventRegister()
    }

    override fun latitude(): Double {
        return super.latitude()
    }

    override fun longitude(): Double {
        return super.longitude()
    }

    override fun loadData(data: PagingData<FamilyDayInfo>) {

        // The adapter is built once, on the first result whose list is non-null; a null list on
        // that call leaves mAdapter null, so later loadMore results are ignored until a list
        // arrives.
        if (mAdapter == null) {
            data.list?.apply {
                mAdapter = EventRegisterFamilyDayAdapter(this, context!!).also {
                    //加载更多
                    it.setOnLoadMoreListener(this@EventRegisterFragment, rv)
                    //下拉刷新，第一页未达满页，暂时不弹加载更多
                    it.disableLoadMoreIfNotFullPage()
                    //空布局
                    it.setEmptyView(R.layout.view_empty_view)
                    it.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))

                    // The click handler reads the adapter's current data, so rows replaced by refresh
                    // or added by load-more open their own activity.
                    it.setOnItemClickListener { _, _, position ->
                        val id = mAdapter!!.data[position].id
                        val img = mAdapter!!.data[position].actImg
                        JumpUtil.jumpHasParamer(activity, FamilyDayDetailsActivity::class.java, ParameterUtils.newInstance().setParameter("aid", id).setParameter("img", img).map(), false)
                    }

                }
                rv.adapter = mAdapter
            }
        } else {
            data.list?.apply {
                mAdapter?.apply {
                    // Replaces all rows rather than appending, then re-checks whether load-more
                    // should stay enabled for the new first page.
                    setNewData(data.list)
                    disableLoadMoreIfNotFullPage()
                }
            }
        }
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMoreRequested() {
        // Incremented before the request, so the first load-more asks for page 2.
        mPageNum++
        mPresenter.loadMoreEventRegister()
    }

    override fun loadMore(data: PagingData<FamilyDayInfo>) {
        // Rows are appended only when the adapter exists and the list is non-null; otherwise the
        // load-more footer is left as it is.
        if (mAdapter != null) {
            data.list?.apply {
                mAdapter?.addData(data.list!!)

                // Example: with pages = 3, the second load-more raises mPageNum to 3, so
                // loadMoreEnd stops further requests, while at mPageNum 2 loadMoreComplete keeps
                // paging on; a null pages value throws here.
                if (mPageNum >= data.pages!!) {
                    //数据全部加载完毕
                    mAdapter?.loadMoreEnd()
                } else {
                    //成功获取更多数据
                    mAdapter?.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Loading is shown only through the pull-to-refresh spinner, the first load included.
     */
    override fun showLoading() {
        srl.isRefreshing = true
    }

    override fun stopLoading() {
        srl.isRefreshing = false
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    override fun tokenLose() {
        super.tokenLose()
        // Only a host EventRegistrationActivity shows the token dialog; under any other activity
        // only the base handling runs.
        if (activity is EventRegistrationActivity) {
            (activity as EventRegistrationActivity).showTokenLose()
        }
    }

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    override fun type(): Int {
        // Throws if the fragment was created without arguments.
        return mType!!
    }

    companion object {
        /**
         * Returned by pageSize() as the number of rows per request.
         */
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance(type: Int) =
                EventRegisterFragment().apply {
                    // Passing the type through fragment arguments lets it survive re-creation,
                    // since onCreate reads it back from the Bundle.
                    arguments = Bundle().apply {
                        putInt(ARG_TYPE, type)
                    }
                }
    }

}
