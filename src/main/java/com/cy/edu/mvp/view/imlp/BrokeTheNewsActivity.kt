/*
 * Shows a paged list of news tips under a header with the user's commission and withdrawn amounts,
 * using its own title bar drawn beneath a transparent status bar. BrokeNewsPresenter reads pageNum
 * and pageSize from this view, calls loadData for a first or refreshed page and loadMore for later
 * pages, and can overwrite the page counter through setPageNum. mPageNum is the state both sides
 * share: onLoadMoreRequested raises it before asking for data, and loadMore compares it with the
 * server's page count to decide whether paging ends. The publish button goes to the publishing
 * screen only for logged-in users.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.BrokeNewsAdapter
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.mvp.presenter.BrokeNewsPresenter
import com.cy.edu.mvp.view.BrokeNewsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.jaeger.library.StatusBarUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ViewUtil
import com.melvara.base.weight.SpaceItemDecoration
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Page size returned by pageSize, so each request asks for 20 items.
 */
private const val PAGE_SIZE = 20

class BrokeTheNewsActivity : TokenLoseActivity(), BrokeNewsView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page numbers are 1-based, and the first request asks for page 1.
     */
    private var mPageNum: Int = 1
    private val mPresenter by lazy {
        baseSetPresenter(BrokeNewsPresenter::class.java)
    }
    private var mAdapter: BrokeNewsAdapter? = null
    override fun onLoadMoreRequested() {
        // The counter moves before the request, so the presenter sees the page to fetch; for
        // example, after page 1 a scroll asks for page 2.
        mPageNum += 1
        mPresenter.loadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_broke_the_news
    }

    override fun isShowBaseTitle(): Boolean {
        return false
    }

    override fun onRefresh() {
        super.onRefresh()
        // Reloads from the presenter; any page reset has to come through setPageNum, because this
        // method leaves mPageNum unchanged.
        mPresenter.get()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv).run {
            setHasFixedSize(true)
            val offset = resources.getDimensionPixelOffset(R.dimen.base_dp_10)
            addItemDecoration(SpaceItemDecoration(offset, offset))
        }
        // The status bar is transparent and the base title is hidden, so this placeholder takes
        // the status bar's exact height to keep the header from sliding under it.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this))
        findViewById<View>(R.id.fakeStatusBar).layoutParams = params
        findViewById<CircleImageView>(R.id.headImg).run {
            borderColor = resources.getColor(R.color.base_colorPrimary)
            borderWidth = resources.getDimensionPixelOffset(R.dimen.base_dp_2)
        }
        mPresenter.get()
    }

    override fun setListener() {
        findViewById<RelativeLayout>(R.id.rlBackLayout).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.publishFab).setOnClickListener {
            // Publishing needs a session, so a guest is sent to login instead.
            if (UserHandler.getInstance().alreadyLogin()) {
                JumpUtil.jumpDefault(this@BrokeTheNewsActivity, PushBrokeNewActivity::class.java)
            } else {
                JumpUtil.jumpDefault(this@BrokeTheNewsActivity, LoginActivity::class.java)
            }
        }
    }

    override fun setStatusBarColor() {
        // Turning off fitsSystemWindows together with the zero-alpha calls below lets the layout
        // draw under a fully transparent status bar.
        setParentFitsSystemWindows(false)
        val mContext = this
        StatusBarUtil.setColor(mContext, Color.WHITE, 0)
        StatusBarUtil.setTranslucentForImageView(mContext, 0, null)
    }

    override fun loadMore(data: PagingData<BrokeNewInfo>) {
        // A page is only appended when an adapter exists and the list is non-null; otherwise
        // neither data nor load-more state changes.
        if (mAdapter != null) {
            data.run {
                list?.run {
                    mAdapter?.addData(this)
                    // With pages = 3, page 2 calls loadMoreComplete so scrolling can continue, and
                    // page 3 calls loadMoreEnd so the footer stops asking.
                    if (mPageNum >= data.pages) {
                        mAdapter?.loadMoreEnd()
                    } else {
                        mAdapter?.loadMoreComplete()
                    }
                }
            }
        }
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    /**
     * Sets the page number.
     */
    override fun setPageNum(page: Int) {
        // Lets the presenter reset or correct the counter that pageNum and loadMore rely on.
        mPageNum = page
    }

    override fun loadData(data: PagingData<BrokeNewInfo>) {
        if (mAdapter == null) {
            data.run {
                list?.let { newsList ->
                    mAdapter = BrokeNewsAdapter(newsList, this@BrokeTheNewsActivity)
                    mAdapter?.run {
                        // Load-more needs the RecyclerView passed here before
                        // disableLoadMoreIfNotFullPage can measure whether the first page fills
                        // the screen.
                        setOnLoadMoreListener(this@BrokeTheNewsActivity, findViewById(R.id.rv))
                        disableLoadMoreIfNotFullPage()
                        setEmptyView(R.layout.view_empty_view)
                        // Replaces the default load-more footer with one inflated from the app's
                        // own layout.
                        setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                        // Reads the adapter's current list, so the position matches what is shown
                        // after setNewData or addData.
                        setOnItemClickListener { _, _, position ->
                            val paramsMap = ParameterUtils.newInstance()
                                .setParameter("id", this.data[position].id)
                                .map()
                            JumpUtil.jumpHasParamer(this@BrokeTheNewsActivity, BrokeTheNewsDetailsActivity::class.java, paramsMap, false)
                        }
                    }
                    findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
                }
            }
        } else {
            data.run {
                list?.run {
                    // A refreshed first page replaces the whole list, so whether it fills the
                    // screen is checked again for the new data.
                    mAdapter?.setNewData(this)
                    mAdapter?.disableLoadMoreIfNotFullPage()
                }
            }
        }
    }

    override fun tokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                val paramsMap = ParameterUtils.newInstance()
                        .setParameter("tokenLose", "1")
                        .map()
                JumpUtil.jumpHasParamer(this@BrokeTheNewsActivity, LoginActivity::class.java, paramsMap, true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@BrokeTheNewsActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        })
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

    override fun loadUserInfo(user: UserInfo) {
        // Both amounts are shown as received, in yuan, with no formatting.
        findViewById<TextView>(R.id.commissionTv).text = "所得佣金：${user.commission}元"
        findViewById<TextView>(R.id.withdrawTv).text = "已提现：${user.withdraw}元"
    }
}
