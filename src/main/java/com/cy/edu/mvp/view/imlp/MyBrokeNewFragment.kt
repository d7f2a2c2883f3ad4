/*
 * Shows a paged list of the user's posts of one type, loaded lazily through a presenter, with
 * pull-to-refresh, load-more and delete by long press. The type is put into the arguments by
 * newInstance and read back in onCreate. The presenter asks the fragment for the type, page
 * number, page size and pending delete id through the view callbacks. First visibility and refresh
 * both call myExpose, whose result arrives in loadData, while scrolling to the end raises mPageNum
 * and calls loadMore. A confirmed long press stores the row's position and id before deleteExpose,
 * so deleteSuccess can report to the host activity and drop that row.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.MyBrokeNewAdapter
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.MyBrokeNewPresenter
import com.cy.edu.mvp.view.MyBrokeNewView
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_rv_list.*

private const val ARG_TYPE = "type"

/**
 * A simple [Fragment] subclass.
 * Use the [MyBrokeNewFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class MyBrokeNewFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener, MyBrokeNewView, BaseQuickAdapter.RequestLoadMoreListener {

    override fun initViews(contentView: ViewGroup?, savedInstanceState: Bundle?) {
        initSwipeRefreshLayout()
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        // Adds a 14dp space as both values of every item's spacing.
        rv.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_dp_14), resources.getDimensionPixelOffset(R.dimen.base_dp_14)))
    }

    override fun setListener() {

    }

    private var mAdapter: MyBrokeNewAdapter? = null

    private var mType: Int? = null

    /**
     * Starts at 1; onLoadMoreRequested raises it before each load-more request, and setPageNum
     * lets the presenter write it back.
     */
    private var mPageNum = 1

    override fun pageSize(): Int = PAGE_SIZE

    override fun pageNum(): Int = mPageNum

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    private fun initSwipeRefreshLayout() {
        srl.setOnRefreshListener(this)
        srl?.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light)
    }


    /**
     * 获取上个页面的数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When there are no arguments, mType stays null, and type() and deleteSuccess then
            // throw.
            mType = it.getInt(ARG_TYPE)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_rv_list
    }

    private val mPresenter by lazy { baseSetPresenter(MyBrokeNewPresenter::class.java) }


    override fun onFirstUserVisible() {
        super.onFirstUserVisible()

        mPresenter.apply {
            myExpose()
        }
    }

    override fun id(): Int = mId
    /**
     * mId and mPos are set together in the delete dialog and read later by id() and deleteSuccess,
     * so mPos must still point at the same row when the reply arrives.
     */
    private var mId: Int = 1//删除帖子的id
    private var mPos: Int = 0//删除帖子的pos

    override fun deleteSuccess() {
        (activity as MyBrokeNewActivity).notifyList(mType!!, mAdapter!!.data[mPos].status)
        mAdapter!!.remove(mPos)

    }

    /**
     * Removes the first row whose id equals bid and stops; if no row matches, nothing changes.
     */
    fun delete(bid: Int) {
        for (i in 0 until mAdapter?.data!!.size) {
            if (bid == mAdapter?.data!![i].id) {
                mAdapter!!.remove(i)
                break
            }
        }
    }

    override fun loadData(data: PagingData<BrokeNewInfo>) {

        // The first result builds and attaches the adapter; later results only replace its data.
        if (mAdapter == null) {
            data.list?.run {
                mAdapter = MyBrokeNewAdapter(this)

                // Load-more is wired only when there is more than one page; with pages = 1 the
                // adapter is just bound, so no further page is ever requested.
                if (data.pages > 1) {
                    mAdapter!!.setOnLoadMoreListener(this@MyBrokeNewFragment, rv)
                    mAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                } else {
                    mAdapter!!.bindToRecyclerView(rv)
                }
                mAdapter!!.disableLoadMoreIfNotFullPage()
                mAdapter!!.setEmptyView(R.layout.view_empty_view)

                mAdapter!!.setOnItemLongClickListener { _, _, position ->
                    MaterialDialog.Builder(context!!)
                            .content("是否确定删除？")
                            .negativeText("否")
                            .positiveText("是")
                            .positiveColor(resources.getColor(R.color.base_hint_enabled_text_color))
                            .negativeColor(resources.getColor(R.color.base_colorPrimary))
                            .onPositive { dialog, _ ->
                                dialog.dismiss()
                                mPos = position
                                // The id is taken from the row at confirm time and read back by
                                // the presenter through id().
                                mId = mAdapter!!.data[position].id
                                mPresenter.apply {
                                    deleteExpose()
                                }
                            }
                            .onNegative { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    false
                }

                rv.adapter = mAdapter
            }


        } else {

            data.list?.run {
                // Replaces the whole list, so a refresh shows page one alone rather than adding to
                // old rows.
                mAdapter!!.setNewData(this)
                mAdapter!!.disableLoadMoreIfNotFullPage()
            }
        }

    }

    override fun loadMore(data: PagingData<BrokeNewInfo>) {
        if (mAdapter != null) {

            mAdapter!!.addData(data.list)

            // For example, with mPageNum = 3 and pages = 3, loadMoreEnd stops further requests;
            // with mPageNum = 2 the footer resets and the next scroll asks for page 3.
            if (mPageNum >= data.pages) {
                mAdapter!!.loadMoreEnd()
            } else {
                mAdapter!!.loadMoreComplete()
            }

        }
    }

    /**
     * 上拉加载
     */
    override fun onLoadMoreRequested() {
        // Raised before the request, so pageNum() already returns the page being asked for.
        mPageNum++
        mPresenter.apply {
            loadMore()
        }
    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        mPresenter?.apply {
            myExpose()
        }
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

    override fun tokenLose() {
        super<MyBrokeNewView>.tokenLose()
        // The login prompt is shown only when the host is a MyBrokeNewActivity; otherwise only the
        // interface's default runs.
        if (activity != null && activity is MyBrokeNewActivity) {
            (activity as MyBrokeNewActivity).showTokenLose()
        }
    }


    override fun type(): Int {
        return mType!!
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.

         * @return A new instance of fragment MyBrokeNewFragment.
         */
        @JvmStatic
        fun newInstance(type: Int): MyBrokeNewFragment {
            val fragment = MyBrokeNewFragment()
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }

        private const val PAGE_SIZE = 20
    }
}
