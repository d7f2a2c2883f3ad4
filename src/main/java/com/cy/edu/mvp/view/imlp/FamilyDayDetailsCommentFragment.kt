/*
 * Shows a paged list of comments for one item, identified by the aid and type passed through
 * newInstance, and lets the user like a comment or open its replies. The presenter works through
 * the view interface: it reads aid, type, pageNum, pageSize and cid from this fragment and hands
 * results back to loadData or loadMore. onCreate must read the arguments before initViews calls
 * getData, because aid() and type() throw while those fields are null. mPageNum is shared state:
 * onLoadMoreRequested increments it before asking for the next page, and setPageNum lets the
 * caller overwrite it.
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

class FamilyDayDetailsCommentFragment : LazyFragment(), FamilyDayCommentView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    // Built lazily through baseSetPresenter on first access.
    private val mPresenter by lazy { baseSetPresenter(FamilyDayCommentPresenter::class.java) }
    private var mAdapter:CommentAdapter? = null

    private var mAid: Int? = null
    private var mType: Int? = null
    // 1-based page index, compared against PagingData.pages in loadMore to decide whether more
    // pages remain.
    private var mPageNum = 1
    // id of the comment last liked or unliked
    private var mCid:Int? = null

    override fun tokenLose() {
        // Calls the FamilyDayCommentView default implementation rather than any LazyFragment one.
        super<FamilyDayCommentView>.tokenLose()
    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        // The pull gesture is off, so the spinner serves only as the loading indicator driven by
        // showLoading and stopLoading.
        srl.isEnabled = false
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
        mPresenter.getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, but with no arguments bundle at all both fields
            // stay null and type() and aid() throw.
            mType = it.getInt(ARG_TYPE)
            mAid = it.getInt(ARG_AID)
        }
    }

    override fun setListener() {
        srl.setOnRefreshListener(this)
    }

    override fun loadMore(data: PagingData<CommentInfo>) {
        if (null != mAdapter){
            data.list?.let {
                mAdapter!!.addData(it)
                // Example: with pages equal to 3, the second load-more request sets mPageNum to 3,
                // which meets pages, so the adapter shows its end footer and stops requesting.
                if (mPageNum >= data.pages){
                    mAdapter!!.loadMoreEnd()
                }else {
                    mAdapter!!.loadMoreComplete()
                }
            }
        }
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun loadData(data: PagingData<CommentInfo>) {
        // The first result builds and wires the adapter once, and later results such as a refresh
        // replace its data while keeping the listeners and footer.
        if (null == mAdapter){
            mAdapter = CommentAdapter(data.list)
            mAdapter!!.setOnLoadMoreListener(this, rv)
            // Keeps the load-more footer from firing when the first page does not fill the screen.
            mAdapter!!.disableLoadMoreIfNotFullPage()
            mAdapter!!.setEmptyView(R.layout.view_empty_view)
            mAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
            mAdapter!!.setCallBack(object : CommentAdapter.CallBack {
                override fun like(view: View?, info: CommentInfo?) {
                    if (UserHandler.getInstance().alreadyLogin()){
                        ViewUtil.clickScaleAnim(view, 0f, 1f)
                        // The id is stored before activityLike so the presenter can read it
                        // through cid().
                        mCid = info!!.id
                        // The like state and count change locally before the request, so the view
                        // updates at once; for example, an unliked comment with revNum 4 becomes
                        // liked with 5.
                        info.liked = !info.liked
                        val tvLike = view as TextView
                        if (info.liked){
                            info.revNum = info.revNum + 1
                        }else {
                            info.revNum = info.revNum - 1
                        }
                        tvLike.text = info.revNum.toString()
                        if (info.liked) {
                            tvLike.setTextColor(context!!.resources.getColor(R.color.like_color))
                            val drawable = resources.getDrawable(R.drawable.ic_little_favorite_pre)
                            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws
                            // nothing for a drawable whose bounds are empty, so the bounds must be
                            // set first.
                            drawable.setBounds(0, 0, 32, 32)
                            tvLike.setCompoundDrawables(drawable, null, null, null)
                        }else {
                            tvLike.setTextColor(resources.getColor(R.color.base_app_normal_other_text_color))
                            val drawable = resources.getDrawable(R.drawable.ic_little_favorite_nor)
                            drawable.setBounds(0, 0, 32, 32)
                            tvLike.setCompoundDrawables(drawable, null, null, null)
                        }
                        mPresenter.activityLike()
                    }else {
                        // Guests are sent to the login screen, and the comment is left unchanged.
                        JumpUtil.jumpDefault(activity as Activity, LoginActivity::class.java)
                    }
                }
            })
            mAdapter!!.onItemClickListener = this@FamilyDayDetailsCommentFragment
            rv.adapter = mAdapter
        }else {
            mAdapter!!.setNewData(data.list)
        }
    }

    override fun type(): Int {
        return mType!!
    }

    override fun aid(): Int {
        return mAid!!
    }

    override fun showLoading() {
        srl.isRefreshing = true
    }

    override fun stopLoading() {
        srl.isRefreshing = false
    }

    override fun favNum() {
    }

    override fun cid(): Int {
        return mCid!!
    }

    override fun onLoadMoreRequested() {
        // The page number is advanced before the request so the presenter reads the next page
        // through pageNum().
        mPageNum++
        mPresenter.loadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rv_list
    }

    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val actAdapter = adapter as CommentAdapter
        // Opens the reply screen for the tapped comment, passing the item's aid and that comment's
        // id.
        JumpUtil.jumpHasParamer(activity as Activity, FamilyDayMoreCommentActivity::class.java, ParameterUtils.newInstance().setParameter("aid", mAid).setParameter("cid", actAdapter.getItem(position)!!.id).map(), false)
    }

    override fun onRefresh() {
        mPresenter.getData()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val ARG_AID = "aid"
        private const val ARG_TYPE = "type"
        @JvmStatic
        fun newInstance(aid: Int, type: Int) = FamilyDayDetailsCommentFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_AID, aid)
                putInt(ARG_TYPE, type)
            }
        }
    }

}
