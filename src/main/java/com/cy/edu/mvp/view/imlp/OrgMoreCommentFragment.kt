/*
 * Displays one tab of an organization's comments as a paged list with pull-to-refresh and
 * load-more. The presenter does the fetching and reads its query from this view: the page number,
 * page size, organization id, type, selected tag name and comment id. It returns results through
 * loadData, loadMore and loadTag. Data is only requested once the tab first becomes visible. In
 * the "all" tab, a header of filter tags is added, and choosing a tag reloads the list with that
 * tag name.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.CommentAdapter
import com.cy.edu.mvp.adapter.CommentFlagAdapter
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.OrgCommentPresenter
import com.cy.edu.mvp.view.OrgMoreCommentView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.melvara.base.LazyFragment
import com.melvara.base.listener.OnRvClickListener
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_rv_list.*

class OrgMoreCommentFragment : LazyFragment(), OrgMoreCommentView, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        OnRvClickListener<OrgTagInfo> {

    override fun getLayoutId(): Int {
        return R.layout.fragment_rv_list
    }

    // Reported to the presenter as the page size, 20 items per request.
    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    // Starts at 1 and goes up by one on each load-more request. The presenter can set it through
    // setPageNum.
    private var mPageNum = 1
    // Holds the id of the comment last liked. It stays null until a like is made.
    private var mCid: Int? = null
    private val mPresenter by lazy { baseSetPresenter(OrgCommentPresenter::class.java) }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    // The presenter reads this as the comment id for schoolLike. The like callback assigns mCid
    // just before it calls schoolLike.
    override fun cid(): Int {
        return mCid!!
    }

    private var mOid: Int? = null

    // The type code taken from the fragment arguments. -1 means the "all" tab, the only tab that
    // loads the tag header.
    private var mType: Int? = null
    // The id of the tag currently selected, or null when no tag filters the list.
    private var mTagName: String? = null
    private var mFlagRv: RecyclerView? = null
    var commentFlagAdapter: CommentFlagAdapter? = null

    private var mAdapter: CommentAdapter? = null

    companion object {
        @JvmStatic
        private val ARG_TYPE = "type"
        @JvmStatic
        private val ARG_AID = "oid"
        private val PAGE_SIZE = 20

        @JvmStatic
        fun newInstance(aid: Int, type: Int): OrgMoreCommentFragment {
            val fragment = OrgMoreCommentFragment()
            val args = Bundle()
            args.putInt(ARG_AID, aid)
            args.putInt(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(context)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, mType and mOid stay null, and type() and orgId() would then throw.
        arguments?.let {
            mType = it.getInt(ARG_TYPE)
            mOid = it.getInt(ARG_AID)
        }
    }

    // The first load waits until the tab is first shown, so tabs that are never opened send no
    // requests.
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        mPresenter.schoolComments()
    }


    override fun setListener() {
        srl.setOnRefreshListener(this)
    }

    override fun showLoading() {
        srl.isRefreshing = true
    }

    override fun stopLoading() {
        srl.isRefreshing = false
    }

    // The page number goes up before the request, so the presenter asks for the next page through
    // pageNum().
    override fun onLoadMoreRequested() {
        mPageNum++
        mPresenter.loadMore()
    }

    override fun onRefresh() {
        mPresenter.schoolComments()
    }

    override fun favNum() {
        //不处理喜欢数量
    }

    // The dialog is shown only when the host is OrgMoreCommentActivity. Any other host gets just
    // the interface's default handling.
    override fun tokenLose() {
        super<OrgMoreCommentView>.tokenLose()
        if (activity != null && activity is OrgMoreCommentActivity) {
            val activityRef = activity as OrgMoreCommentActivity?
            activityRef!!.showTokenLose()
        }
    }

    override fun loadData(data: PagingData<CommentInfo>) {
        // The first result sets up the adapter, the load-more, the empty view, the callbacks and,
        // for the "all" tab, the tag request. Later results, from a refresh or a tag change, only
        // swap the data.
        if (mAdapter == null) {
            mAdapter = CommentAdapter(data.list)
            mAdapter!!.setOnLoadMoreListener(this@OrgMoreCommentFragment, rv)
            // Turns load-more off when the first page does not fill the screen.
            mAdapter!!.disableLoadMoreIfNotFullPage()
            mAdapter!!.setHeaderAndEmpty(true)
            mAdapter!!.setEmptyView(R.layout.view_empty_view)
            mAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
            if (mType == -1) {
                mPresenter.getTag()
            }
            mAdapter!!.setCallBack(object : CommentAdapter.CallBack {
                override fun like(view: View?, info: CommentInfo?) {
                    if (UserHandler.getInstance().alreadyLogin()) {
                        //动画
                        ViewUtil.clickScaleAnim(view, 0f, 1f)
                        // Set here so cid() tells the presenter which comment was liked.
                        mCid = info!!.id
                        // The like state and count change on screen straight away, before
                        // schoolLike is sent, instead of waiting for the server.
                        info.liked = !info.liked
                        (view as TextView).apply {
                            if (info.liked) {
                                info.revNum++
                            } else {
                                info.revNum--
                            }
                            text = info.revNum.toString()

                            if (info.liked) {
                                setTextColor(this@OrgMoreCommentFragment.context!!.resources.getColor(R.color.like_color))
                                val left = this@OrgMoreCommentFragment.resources.getDrawable(R.drawable.ic_little_favorite_pre)
                                // The icon needs explicit bounds, because setCompoundDrawables
                                // draws a drawable using its set bounds.
                                left.setBounds(0, 0, 32, 32)
                                setCompoundDrawables(left, null, null, null)
                            } else {
                                setTextColor(this@OrgMoreCommentFragment.resources.getColor(R.color.base_app_normal_other_text_color))
                                val left = this@OrgMoreCommentFragment.resources.getDrawable(R.drawable.ic_little_favorite_nor)
                                left.setBounds(0, 0, 32, 32)
                                setCompoundDrawables(left, null, null, null)
                            }
                        }
                        mPresenter.schoolLike()
                    } else {
                        //未登录
                        JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                    }
                }
            })
            mAdapter!!.onItemClickListener = this
            rv.adapter = mAdapter
        } else {
            //刷新
            mAdapter!!.setNewData(data.list)
        }
    }

    // Pages are added to the end of the list. Once mPageNum reaches data.pages, for example page 3
    // of 3, load-more is closed with loadMoreEnd. Otherwise loadMoreComplete allows the next
    // request.
    override fun loadMore(data: PagingData<CommentInfo>) {
        if (mAdapter != null) {
            data.list?.let {
                mAdapter!!.addData(it)

                if (mPageNum >= data.pages) {
                    mAdapter!!.loadMoreEnd()
                } else {
                    mAdapter!!.loadMoreComplete()
                }
            }
        }
    }

    override fun loadTag(data: ArrayList<OrgTagInfo>) {
        // Tags can only be placed once the comment adapter exists, so a tag result that arrives
        // before loadData is dropped.
        if (mAdapter != null) {
            var i = 0
            while (i < data.size) {
                if (data[i].count == 0) {
                    data.removeAt(i)
                    // After removeAt, the next tag moves into index i, so i goes back one to check
                    // that slot again. For [0,0,5] counts, both zeros are removed.
                    i--
                }
                i++
            }
            val headerView = View.inflate(context, R.layout.comment_tag_rv, null)
            mAdapter!!.addHeaderView(headerView)
            // The inflated root view is the RecyclerView itself. It is added as a header above the
            // comments.
            mFlagRv = headerView as RecyclerView

            // A flexbox layout that wraps, so the tags flow onto more than one row.
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.alignItems = AlignItems.STRETCH
            mFlagRv?.layoutManager = flexboxLayoutManager
            commentFlagAdapter = CommentFlagAdapter(data)
            commentFlagAdapter!!.setType(1)
            commentFlagAdapter!!.setOrgTagInfoOnRvClickListener(this)
            mFlagRv?.adapter = commentFlagAdapter
            // The header stays in place but is hidden when every tag had a zero count.
            if (data.isEmpty()) {
                mFlagRv?.visibility = View.GONE
            }
            mAdapter!!.notifyDataSetChanged()
        }
    }


    override fun type(): Int {
        return mType!!
    }

    override fun orgId(): Int {
        return mOid!!
    }

    override fun tagName(): String? {
        return mTagName
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter as CommentAdapter).apply {
            // Opens the detail screen for the tapped comment and passes along the organization id
            // and the comment id.
            JumpUtil.jumpHasParamer(activity, OrgCommentDetailsActivity::class.java,
                    ParameterUtils.newInstance().setParameter("oid", mOid)
                            .setParameter("cid", getItem(position)!!.id).map(), false
            )
        }
    }

    // Tapping a tag toggles it. A selected tag's id becomes the filter, and deselecting it clears
    // the filter.
    override fun onItemClick(view: View?, item: OrgTagInfo?) {
        if (item != null && commentFlagAdapter != null) {
            item.isSelect = !item.isSelect
            if (item.isSelect) {
                mTagName = item.id
            } else {
                mTagName = null
            }
            // Clears the selection on the other tags, so only the tapped tag can stay marked. Then
            // the list reloads with the new filter.
            for (i in 0 until commentFlagAdapter!!.data.size) {
                if ((commentFlagAdapter!!.data[i]).id !== item.id) {
                    commentFlagAdapter!!.data[i].isSelect = false
                }
            }
            commentFlagAdapter!!.notifyDataSetChanged()
            //刷新
            mPresenter.schoolComments()
        }
    }


}
