/*
 * Shows a paged list of comments for the item given by aid and type, 20 per page, in a lazily
 * loaded fragment. newInstance puts aid and type into the arguments, and onCreate reads them back.
 * The first time the fragment becomes visible, and on each pull-to-refresh, presenter getData runs
 * and answers through loadData. Scrolling to the end raises mPageNum and calls presenter loadMore,
 * which answers through loadMore. The presenter reads its request values back through aid(),
 * type(), cid(), pageNum() and pageSize(). A like tap updates the row at once and then calls
 * activityLike.
 */
package com.cy.edu.mvp.view.imlp

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.CommentAdapter
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.FamilyDayCommentPresenter
import com.cy.edu.mvp.view.FamilyDayCommentView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.LazyFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_rv_list.*

class FamilyDayMoreCommentFragment : LazyFragment(), FamilyDayCommentView, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    // Keys for the arguments bundle; PAGE_SIZE is what pageSize() reports to the presenter.
    companion object {
        private const val ARG_AID = "aid"
        private const val ARG_TYPE = "type"
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance(aid: Int, type: Int): FamilyDayMoreCommentFragment {
            val fragment = FamilyDayMoreCommentFragment()
            val args = Bundle()
            args.putInt(ARG_AID, aid)
            args.putInt(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    // The presenter is created on first access, so it first exists when the fragment first becomes
    // visible.
    private val mPresenter by lazy { baseSetPresenter(FamilyDayCommentPresenter::class.java) }
    // mAid and mType stay null until onCreate reads the arguments. mCid stays null until the first
    // like tap.
    private var mAid: Int? = null
    private var mType: Int? = null
    private var mCid: Int? = null
    // Starts at 1 and is raised before each load-more request; setPageNum lets the presenter
    // overwrite it.
    private var mPageNum = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_rv_list
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {

        // The layout manager must be in place before loadData attaches the adapter.
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)


    }

    override fun favNum() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        if (bundle != null) {
            // getInt returns 0 when a key is absent, so a bundle without these keys gives 0 rather
            // than null.
            mType = bundle.getInt(ARG_TYPE)
            mAid = bundle.getInt(ARG_AID)
        }
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // The first request is held back until the user first sees the fragment.
        mPresenter.getData()

    }

    override fun setListener() {
        srl.setOnRefreshListener(this)
    }

    private var mAdapter: CommentAdapter? = null
    // The first response builds the adapter and its listeners once. Later responses, such as those
    // from a refresh, only replace the list through setNewData.
    override fun loadData(data: PagingData<CommentInfo>) {

        if (mAdapter == null) {
            mAdapter = CommentAdapter(data.list)
            val adapter = this.mAdapter
            adapter?.run {
                this.setOnLoadMoreListener(this@FamilyDayMoreCommentFragment, rv)

                // If the first page does not fill the screen, load-more is turned off so no
                // request fires for it.
                this.disableLoadMoreIfNotFullPage()
                this.setEmptyView(R.layout.view_empty_view)
                this.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                // For a logged-in user the like is toggled in the UI before any server reply. For
                // example, an unliked row with revNum 5 becomes liked with 6, and a second tap
                // turns it back to 5 and unliked.
                this.setCallBack { view, info ->
                    if (UserHandler.instance.alreadyLogin()) {
                        ViewUtil.clickScaleAnim(view, 0f, 1f)
                        // This must be set before activityLike, because the presenter reads it
                        // through cid().
                        mCid = info!!.id
                        info.liked = !info.liked
                        val tv = view as TextView
                        if (info.liked) {
                            info.revNum = info.revNum + 1
                        } else {
                            info.revNum = info.revNum - 1
                        }
                        tv.text = info.revNum.toString()
                        if (info.liked) {
                            tv.setTextColor(context!!.resources.getColor(R.color.like_color))
                            val drawable = resources.getDrawable(R.drawable.ic_little_favorite_pre)
                            // setCompoundDrawables uses the drawable's bounds as they are, so the
                            // 32x32 size must be set first.
                            drawable.setBounds(0, 0, 32, 32)
                            tv.setCompoundDrawables(drawable, null, null, null)

                        } else {
                            tv.setTextColor(resources.getColor(R.color.base_app_normal_other_text_color))
                            val drawable = resources.getDrawable(R.drawable.ic_little_favorite_nor)
                            drawable.setBounds(0, 0, 32, 32)
                            tv.setCompoundDrawables(drawable, null, null, null)

                        }

                        mPresenter.activityLike()
                    } else {
                        // When not logged in, the user is sent to login and the comment is left
                        // unchanged.
                        JumpUtil.jumpDefault(activity as Activity, LoginActivity::class.java)
                    }
                }
            }
            this.mAdapter?.onItemClickListener = this@FamilyDayMoreCommentFragment
            rv.adapter = this.mAdapter
        } else {
            mAdapter?.setNewData(data.list)
        }
    }

    // Appends the page, then ends load-more once mPageNum reaches the server's page count. For
    // example, with pages = 3, page 3 calls loadMoreEnd and page 2 calls loadMoreComplete. A null
    // list leaves the adapter as it is.
    override fun loadMore(data: PagingData<CommentInfo>) {
        mAdapter?.let {
            data.list?.let { it1 ->
                it.addData(it1)
                if (mPageNum >= data.pages) {
                    it.loadMoreEnd()
                } else {
                    it.loadMoreComplete()
                }
            }
        }
    }

    // Throws if the presenter asks before any like tap has set mCid.
    override fun cid(): Int {
        return mCid!!
    }

    override fun type(): Int {
        return mType!!
    }

    override fun aid(): Int {
        return mAid!!
    }

    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    override fun showLoading() {
        srl.isRefreshing = true
    }

    override fun stopLoading() {
        srl.isRefreshing = false
    }

    override fun onLoadMoreRequested() {
        // The page is raised before the request so that pageNum() already returns the page being
        // asked for.
        mPageNum++
        mPresenter.loadMore()
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val commentAdapter = adapter as CommentAdapter
        // Opens the details screen with this screen's aid and the tapped comment's id.
        JumpUtil.jumpHasParamer(activity as Activity, FamilyDayCommentDetailsActivity::class.java,
                ParameterUtils.newInstance()
                        .setParameter("aid", mAid)
                        .setParameter("cid", commentAdapter.getItem(position)!!.id).map(), false)
    }

    override fun onRefresh() {
        // Refresh runs the same request as the first load; mPageNum is not reset here.
        mPresenter.getData()
    }

    override fun tokenLose() {
        super.tokenLose()
        // The token-lost dialog is shown only when the host is FamilyDayMoreCommentActivity; other
        // hosts get only the base handling.
        if (activity != null && activity is FamilyDayMoreCommentActivity) {
            (activity as FamilyDayMoreCommentActivity).showTokenLose()
        }
    }
}
