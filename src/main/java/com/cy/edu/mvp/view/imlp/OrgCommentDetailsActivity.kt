/*
 * Shows one comment with a header (author, avatar, date, rating, text, images, like and reply
 * counts) above a paged list of its replies, and lets the user like it, reply, or report it.
 * initViews reads the "oid" and "cid" extras, inflates and binds the header, registers a login
 * receiver and requests data. The presenter reads its request parameters back through the view
 * getters such as cid(), id(), replyMid(), evaluation(), pageNum() and rid(). The results return
 * through the three load overloads, which fill the header, rebuild the reply adapter, or build the
 * report dialog. Subclasses swap the presenter calls by overriding the open request methods.
 */
package com.cy.edu.mvp.view.imlp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.CommentImgAdapter
import com.cy.edu.mvp.adapter.CommentReplyAdapter
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.ShowReportInfo
import com.cy.edu.mvp.presenter.OrgDetailsCommentPresenter
import com.cy.edu.mvp.view.CommentDetailsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.jakewharton.rxbinding2.view.RxView
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_comment_details.*

import java.util.Date
import java.util.concurrent.TimeUnit

open class OrgCommentDetailsActivity : TokenLoseActivity(), CommentDetailsView, BaseQuickAdapter.RequestLoadMoreListener {

    //当前页数
    private var mPageNum = 1

    /**
     * Both "cid" and "oid" are read from the intent in initViews, defaulting to -1 when the extra
     * is absent; mCid is returned by cid() and mOid by id().
     */
    private var mCid = 0
    private var mOid = 0
    /**
     * mRid is set from the chosen report item just before report() runs, so rid() returns the
     * reason the user picked.
     */
    private var mRid = 0

    /**
     * The presenter is created lazily on first use, which is normally the getData() call at the
     * end of initViews.
     */
    private val mPresenter by lazy { baseSetPresenter(OrgDetailsCommentPresenter::class.java) }

    // The presenter calls, overridden by the moments and family-day screens with their own presenters.
    protected open fun getData() = mPresenter.getData()
    protected open fun reply() = mPresenter.schoolReply()
    protected open fun like() = mPresenter.schoolLike()
    protected open fun report() = mPresenter.commitReport()
    protected open fun loadMore() = mPresenter.loadMore()

    private var mCommentReplyAdapter: CommentReplyAdapter? = null
    /**
     * mReplyMid is the mId of the reply being answered, or 0 for a reply to the comment itself;
     * submitSuccess resets it to 0.
     */
    private var mReplyMid: Int = 0
    private lateinit var mCommitTv: TextView
    private lateinit var mShowHideTv: TextView
    private lateinit var mFavNumTv: TextView
    private lateinit var mCommentNumTv: TextView
    private lateinit var mNickNameTv: TextView
    private lateinit var mHeadImgIv: ImageView
    private lateinit var mDate: TextView
    private lateinit var mImgRv: RecyclerView
    protected lateinit var mRatingBar: RatingBar
    private lateinit var mTriangleUpIv: ImageView

    private lateinit var mHead: View

    private lateinit var mCommentDetails: CommentInfo

    /**
     * The header image grid uses this many columns.
     */
    private val mImgSpan = 3

    private val mPageSize = 15

    /**
     * mMaterialDialog stays null until a non-empty report list arrives; the report button checks
     * for that.
     */
    private var mMaterialDialog: MaterialDialog? = null

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("评论详情")
        mOid = intent.getIntExtra("oid", -1)
        mCid = intent.getIntExtra("cid", -1)
        // mHead must be inflated and bound by initHead before any load callback runs, because
        // those callbacks write to the lateinit header views.
        mHead = View.inflate(this, R.layout.comment_details_head, null)
        initHead(mHead)
        myRegisterReceiver()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        myUnregisterReceiver()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_details
    }

    override fun setListener() {
        setBack()
        setTextRightOperation("举报", View.OnClickListener {
            if (!UserHandler.instance.alreadyLogin()) {
                JumpUtil.jumpDefault(this@OrgCommentDetailsActivity, LoginActivity::class.java)
                return@OnClickListener
            }
            // show() returns Unit, so the elvis branch runs only when the dialog was never built,
            // and then a toast is shown instead.
            mMaterialDialog?.show() ?: also {
                ToastUtils.show("举报信息加载失败")
            }
        })

        submitTv.setOnClickListener {
            reply()
        }
    }

    /**
     * Fills the header from the comment and stores it in mCommentDetails, which the like handler
     * and submitSuccess later change in place.
     */
    override fun load(commentDetailsInfo: CommentInfo) {
        mCommentDetails = commentDetailsInfo
        commentDetailsRv.layoutManager = LinearLayoutManager(this)
        mCommitTv.text = commentDetailsInfo.evaluation
        // lineCount is only known after layout, so the check is posted. Text longer than three
        // lines is cut to three with an ellipsis and the toggle is shown.
        mCommitTv.post {
            if (mCommitTv.lineCount > 3) {
                mCommitTv.maxLines = 3
                mCommitTv.ellipsize = TextUtils.TruncateAt.END
                mShowHideTv.visibility = View.VISIBLE
            } else {
                mShowHideTv.visibility = View.GONE
            }
        }
        mShowHideTv.setOnClickListener {
            // maxLines equal to Integer.MAX_VALUE marks the expanded state. Each tap switches
            // between three lines and unlimited lines and swaps the toggle label.
            if (mCommitTv.maxLines == Integer.MAX_VALUE) {
                mCommitTv.maxLines = 3
                mCommitTv.ellipsize = TextUtils.TruncateAt.END
                mShowHideTv.text = "全文"
            } else {
                mCommitTv.maxLines = Integer.MAX_VALUE
                mCommitTv.ellipsize = null
                mShowHideTv.text = "收起"
            }
        }
        mRatingBar.rating = commentDetailsInfo.score
        // throttleFirst passes the first click and drops any further clicks in the next second.
        RxView.clicks(mFavNumTv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (!UserHandler.instance.alreadyLogin()) {
                JumpUtil.jumpDefault(this@OrgCommentDetailsActivity, LoginActivity::class.java)
                return@subscribe
            }
            ViewUtil.clickScaleAnim(mFavNumTv, 0f, 1f)
            // The like is applied locally before like() is called. For example, revNum 5 and not
            // liked becomes liked with revNum 6, and a second tap returns it to 5.
            mCommentDetails.liked = !mCommentDetails.liked
            if (mCommentDetails.liked) {
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_little_favorite_pre), null, null, null)
                mCommentDetails.revNum += 1
                mFavNumTv.setTextColor(Color.parseColor("#FF6464"))
            } else {
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_little_favorite_nor), null, null, null)
                mCommentDetails.revNum -= 1
                mFavNumTv.setTextColor(Color.parseColor("#CCCCCC"))
            }
            mFavNumTv.text = "${mCommentDetails.revNum}"
            like()
        }
        if (commentDetailsInfo.liked) {
            mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_little_favorite_pre), null, null, null)
            mFavNumTv.setTextColor(Color.parseColor("#FF6464"))
        } else {
            mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_little_favorite_nor), null, null, null)
            mFavNumTv.setTextColor(Color.parseColor("#CCCCCC"))
        }
        mFavNumTv.text = "${commentDetailsInfo.revNum}"
        mCommentNumTv.text = "${commentDetailsInfo.commentNum}"
        val config = ImageConfig<Any>()
        config.imageView = mHeadImgIv
        config.url = commentDetailsInfo.qrcodeImg
        ImageLoad.getImageLoad().load(config)
        mHeadImgIv.setOnClickListener {
            val intent = Intent(this, ShowBigImgActivity::class.java)
            intent.putExtra("img", arrayOf(commentDetailsInfo.qrcodeImg))
            intent.putExtra("index", 0)
            startActivity(intent)
        }
        mNickNameTv.text = commentDetailsInfo.nickname
        // createTime is passed to Date(long), so it is epoch milliseconds.
        mDate.text = DateTimeUtil.formatFriendly(Date(commentDetailsInfo.createTime))
        val adapter = CommentImgAdapter(commentDetailsInfo.urls, this)
        mImgRv.adapter = adapter
    }

    /**
     * 初始化头部
     */
    private fun initHead(view: View) {
        // Binds the header's views once. The reply list is attached later in load(PagingData) with
        // this view as its header.
        mNickNameTv = view.findViewById(R.id.name_tv)
        //头像
        mHeadImgIv = view.findViewById(R.id.head_img_iv)
        //点赞
        mFavNumTv = view.findViewById(R.id.fav_num_tv)
        mRatingBar = view.findViewById(R.id.rc_rate)
        //评论数
        mCommentNumTv = view.findViewById(R.id.comment_num_tv)
        mDate = view.findViewById(R.id.date_tv)
        //图片
        mImgRv = view.findViewById(R.id.rv_img)
        mImgRv.setHasFixedSize(true)
        mTriangleUpIv = view.findViewById(R.id.triangle_up_iv)
        mImgRv.layoutManager = GridLayoutManager(this, mImgSpan)
        mImgRv.isNestedScrollingEnabled = false
        mShowHideTv = view.findViewById(R.id.show_hide_tv)
        mCommitTv = view.findViewById(R.id.comment_tv)
        // noLoginLl belongs to the activity layout, not to the header view, and it opens the login
        // screen.
        noLoginLl.setOnClickListener {
            JumpUtil.jumpDefault(this, LoginActivity::class.java)
        }
    }

    override fun cid(): Int {
        return mCid
    }

    override fun type(): Int {
        return 1
    }

    override fun id(): Int {
        return mOid
    }

    override fun replyMid(): Int {
        return mReplyMid
    }

    override fun favNum() {

    }

    /**
     * Appends the new reply locally, clears the input and resets the target to the comment itself.
     */
    override fun submitSuccess(s: CommentReplyInfo) {
        mTriangleUpIv.visibility = View.VISIBLE
        commentDetailsRv.visibility = View.VISIBLE
        commentEt.text = null
        commentEt.hint = "评论"
        mReplyMid = 0
        mCommentReplyAdapter?.data?.add(s)
        mCommentReplyAdapter?.notifyDataSetChanged()
        // The lateinit check guards against a reply arriving before load(CommentInfo) has set the
        // header data.
        if (::mCommentDetails.isInitialized) {
            mCommentDetails.commentNum += 1
            mCommentNumTv.text = "${mCommentDetails.commentNum}"
        }

    }

    /**
     * Builds a new adapter for the first page of replies each time it is called.
     */
    override fun load(commentReplyInfo: PagingData<CommentReplyInfo>) {
        if (commentReplyInfo.list.isEmpty()) {
            mTriangleUpIv.visibility = View.GONE
        }
        // The header is detached from the previous adapter first, so the same view is not attached
        // to two parents when it is added to the new adapter.
        mCommentReplyAdapter?.removeHeaderView(mHead)
        mCommentReplyAdapter = CommentReplyAdapter(commentReplyInfo.list)
        mCommentReplyAdapter!!.bindToRecyclerView(commentDetailsRv)
        mCommentReplyAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_comment_details))
        mCommentReplyAdapter!!.setOnLoadMoreListener(this, commentDetailsRv)
        // For this library, load-more is turned off when the first page does not fill the screen.
        mCommentReplyAdapter!!.disableLoadMoreIfNotFullPage()
        mCommentReplyAdapter!!.addHeaderView(mHead)
        mCommentReplyAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            if (UserHandler.instance.alreadyLogin()) {
                val id = UserHandler.instance.userBean.id
                // Tapping one of the user's own replies does nothing. Tapping any other reply
                // opens the keyboard and targets that reply by its mId, with its nickname in the
                // hint.
                if (id != null && id == mCommentReplyAdapter!!.data[i].mId) {
                } else {
                    val imm = this@OrgCommentDetailsActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                    mReplyMid = mCommentReplyAdapter!!.data[i].mId
                    commentEt.hint = "回复：" + mCommentReplyAdapter!!.data[i].nickname
                }

            }

        }
        commentDetailsRv.adapter = mCommentReplyAdapter
    }

    override fun loadMore(commentReplyInfo: PagingData<CommentReplyInfo>) {
        if (mCommentReplyAdapter != null) {
            // mPageNum was already advanced in onLoadMoreRequested. For example, with pages = 3
            // and mPageNum = 3, the rows are appended and loadMoreEnd stops further requests; with
            // mPageNum = 2, loadMoreComplete allows the next request.
            if (mPageNum >= commentReplyInfo.pages) {
                mCommentReplyAdapter!!.addData(commentReplyInfo.list)
                mCommentReplyAdapter!!.loadMoreEnd()
            } else {
                mCommentReplyAdapter!!.addData(commentReplyInfo.list)
                mCommentReplyAdapter!!.loadMoreComplete()
            }
        }
    }

    override fun evaluation(): String {
        // Only the space character is removed, anywhere in the text, so "a b " becomes "ab". Tabs
        // and newlines are kept.
        return commentEt.text.toString().replace(" ", "")
    }

    override fun pageSize(): Int = mPageSize

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun setPageNum(num: Int) {
        mPageNum = 1
    }

    override fun onLoadMoreRequested() {
        // The page is advanced before the request, so pageNum() already returns the page being
        // fetched when the presenter reads it.
        mPageNum++
        loadMore()
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    override fun tokenLose() {
        // The interface's default tokenLose runs first, then the dialog offers either a new login
        // flagged with tokenLose=1 or an exit.
        super<CommentDetailsView>.tokenLose()
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@OrgCommentDetailsActivity, LoginActivity::class.java, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                // Exit logs the user out, returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and
                // finishes this screen.
                UserHandler.instance.quit()
                val intent = Intent(this@OrgCommentDetailsActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * The dialog items are the reports' content strings in list order, so the selected index
     * `which` maps straight back to list[which].id.
     */
    override fun load(list: List<ShowReportInfo>) {
        if (list.isNotEmpty()) {
            val report = list.mapTo(mutableListOf()) {
                return@mapTo it.content
            }
            mMaterialDialog = MaterialDialog.Builder(this)
                    .items(report as Collection<Any?>)
                    .itemsCallback { dialog, _, which, _ ->
                        dialog?.dismiss()
                        mRid = list[which].id
                        report()
                    }.build()
        }
    }

    override fun commitReportSuccess(s: String) {
        ToastUtils.show(s)
    }

    override fun rid(): Int {
        return mRid
    }

    /**
     * 注册广播接收器
     */
    private fun myRegisterReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.cy.edu.login")
        // This registration in initViews is paired with the unregister in onDestroy, and both use
        // the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter)
    }

    /**
     * 注销广播接收器
     */
    private fun myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * The receiver is initialized during construction, before initViews registers it. Any
     * "com.cy.edu.login" broadcast makes the screen fetch its data again through getData().
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if ("com.cy.edu.login" == action) {
                    getData()
                }
            }
        }
    }

}
