/*
 * Shows the user's wallet: an animated balance, a paged list of bill records, and a withdraw
 * button. On start and on every restart, the balance animation replays from UserHandler and the
 * presenter's billRecord() is called. The first page arrives through loadData, which builds the
 * adapter, and later pages arrive through loadMore. mPageNum is advanced here before each loadMore
 * request, and setPageNum can overwrite it.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.MyWalletAdapter
import com.cy.edu.mvp.bean.BillRecordInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.MyWalletPresenter
import com.cy.edu.mvp.view.MyWalletView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.jakewharton.rxbinding2.view.RxView
import com.melvara.base.BaseActivity
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import kotlinx.android.synthetic.main.activity_my_wallet.*
import java.util.concurrent.TimeUnit

private const val PAGE_SIZE = 20

/**
 * 我的钱包
 */
class MyWalletActivity : BaseActivity(), MyWalletView,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The super<MyWalletView> qualifier picks the MyWalletView interface's implementation rather
     * than BaseActivity's, since both supertypes supply tokenLose.
     */
    override fun tokenLose() {
        super<MyWalletView>.tokenLose()
    }

    /**
     * The presenter is created on first access, which is the billRecord() call in initViews.
     */
    private val mPresenter by lazy {
        baseSetPresenter(MyWalletPresenter::class.java)
    }

    /**
     * Coming back to this screen re-reads the cached balance and reloads the records, so changes
     * made on screens opened from here show up.
     */
    override fun onRestart() {
        super.onRestart()
        nrt.playMoneyAnim(
            UserHandler.getInstance().userBean.balance.toString()
        )
        mPresenter.billRecord()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("我的钱包")
        nrt.playMoneyAnim(
            UserHandler.getInstance().userBean.balance.toString()
        )
        rv.addItemDecoration(
            NoTopBottomSpaceItemDecoration(
                resources.getDimensionPixelOffset(
                    R.dimen.base_activity_vertical_margin
                )
            )
        )
        mPresenter.billRecord()
    }

    override fun setListener() {
        setBack()
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // opens the next screen only once.
        RxView.clicks(goWithDrawTv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // The withdraw screen opens only for a strictly positive balance; zero or a negative
            // value shows the toast instead.
            if (UserHandler.getInstance().userBean.balance > 0) {
                JumpUtil.jumpDefault(
                    this@MyWalletActivity,
                    WithDrawActivity::class.java
                )
            } else {
                ToastUtils.show("余额必须1元以上才能提现")
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    /**
     * The adapter stays null until loadData receives a non-null list; a null adapter makes
     * loadMore do nothing.
     */
    private var mAdapter: MyWalletAdapter? = null
    private var mPageNum = 1

    override fun loadMore(data: PagingData<BillRecordInfo>) {
        mAdapter?.run {
            data.list?.let {
                this.addData(it)
                // With pages = 3, the response for page 2 calls loadMoreComplete and keeps paging
                // on, while page 3 calls loadMoreEnd. A null list leaves the load-more state
                // untouched.
                if (mPageNum >= data.pages) {
                    this.loadMoreEnd()
                } else {
                    this.loadMoreComplete()
                }
            }

        }
    }

    override fun onLoadMoreRequested() {
        // The counter goes up before the request, so pageNum() already holds the page being asked
        // for.
        mPageNum++
        mPresenter.loadMore()
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun pageSize(): Int {
        return PAGE_SIZE
    }

    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun loadData(data: PagingData<BillRecordInfo>) {
        // The first non-null list builds and configures the adapter; each later call only swaps in
        // the new list.
        if (mAdapter == null) {
            data.list?.let {
                val list = arrayListOf<BillRecordInfo>()
                for (i in 0..15) {
                    if (i % 2 == 0) {
                        list.add(
                            BillRecordInfo(
                                "2018-08-07 12:12:45",
                                1,
                                "+30",
                                "这傻瓜式客户端就爱看山东矿机阿斯加德",
                                "SD卡是的卡带机",
                                0
                            )
                        )
                    } else {
                        list.add(
                            BillRecordInfo(
                                "2018-08-07 12:12:45",
                                1,
                                "-30",
                                "这傻瓜式客户端就爱看山东矿机阿斯加德",
                                "SD卡是的卡带机",
                                1
                            )
                        )
                    }
                }
                mAdapter = MyWalletAdapter(it)
                // With a single page the adapter is just bound to the list, with no load-more
                // listener. With more pages it is attached with this activity as the listener, and
                // load-more is switched off while the items don't fill the screen.
                when (data.pages) {
                    1 -> mAdapter!!.bindToRecyclerView(rv)
                    else -> {
                        mAdapter!!.setOnLoadMoreListener(
                            this,
                            rv
                        )
                        mAdapter!!.disableLoadMoreIfNotFullPage()
                    }
                }
                mAdapter!!.setEmptyView(R.layout.view_empty_view_my_wallet)
                mAdapter!!.setLoadMoreView(
                    MyLoadMoreView(R.layout.view_load_more_app_bg_color)
                )
                rv.adapter = mAdapter
            }
        } else {
            // Reloads such as onRestart's replace all shown items rather than appending, and
            // recheck whether the new list fills the screen.
            data.list?.let {
                mAdapter!!.setNewData(it)
                mAdapter!!.disableLoadMoreIfNotFullPage()
            }
        }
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

}
