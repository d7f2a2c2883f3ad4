/*
 * Lets the user search organisations by name and pick one, handing the choice back to the calling
 * screen as a result. Typed text is debounced and passed to the search presenter, which can read
 * the query, page size and page number through name(), pageSize() and pageNum(). Results come back
 * through loadData for a fresh list or loadMore for a further page. The adapter is built on the
 * first non-null list and reused after that. mPageNum is shared state: onLoadMoreRequested
 * advances it before asking for the next page, and loadMore compares it with the total page count.
 */
package com.cy.edu.mvp.view.imlp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.OrgAdapter
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.SearchResultPresenter
import com.cy.edu.mvp.view.SearchResultView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_org_select.*

import java.util.concurrent.TimeUnit

class OrgSelectActivity : TokenLoseActivity(), SearchResultView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created lazily, so the presenter only exists once a search or load-more first touches it.
     */
    private val mResultPresenter: SearchResultPresenter by lazy { baseSetPresenter(SearchResultPresenter::class.java) }

    private var mPageNum: Int = 1
    private var mAdapter: OrgAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_org_select
    }

    override fun isShowBaseTitle(): Boolean {
        return false
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rv.layoutManager = LinearLayoutManager(this)
    }

    override fun setListener() {
        backTv.setOnClickListener { finish() }

        //edt监听
        RxTextView.textChanges(searchEt)
                .skip(1) //跳过一次才开始进行
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) //400毫秒无操作才进行下一步操作
                .subscribeOn(AndroidSchedulers.mainThread()) //订阅
                .filter { t -> t.toString().trim { it <= ' ' }.isNotEmpty() } //对输入的字符串过滤 为空则过滤 不访问网络
                .subscribe {
                    // Reached only after 400 ms with no typing and text that is not blank;
                    // whitespace-only input such as two spaces is filtered out, and the skipped
                    // first emission is the current text that RxTextView sends on subscribe, so
                    // opening the screen sends no request.
                    mResultPresenter.getData()
                }
    }

    override fun name(): String {
        return searchEt.text.toString()
    }

    override fun pageSize(): Int {
        return 20
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    /**
     * Sets the current page number.
     */
    override fun setPageNum(page: Int) {
        mPageNum = page
    }

    override fun loadData(data: PagingData<OrgInfo>) {
        // The adapter is created only when a list is present; a null list leaves it null, so the
        // next result tries again here.
        if (mAdapter == null) {
            val dtas = data.list
            if (dtas != null) {
                mAdapter = OrgAdapter(dtas, this)
                mAdapter!!.setOnLoadMoreListener(this, rv)
                // Turns load-more off when the first page does not fill the RecyclerView, so
                // onLoadMoreRequested is not fired for a short list.
                mAdapter!!.disableLoadMoreIfNotFullPage()
                mAdapter!!.setEmptyView(R.layout.view_empty_view)
                mAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
                // Tapping a row returns that row's OrgInfo under the key select_data with
                // RESULT_OK and closes the screen.
                mAdapter!!.setOnItemClickListener { adapter, _, i ->
                    val intent = Intent()
                    intent.putExtra("select_data", (adapter as OrgAdapter).data[i])
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                rv.adapter = mAdapter
            }
        } else {
            val dtas = data.list
            if (dtas != null) {
                mAdapter!!.setNewData(dtas)
                mAdapter!!.disableLoadMoreIfNotFullPage()//每次调用setNewData后，都要调用此方法
            }
        }
    }

    override fun loadMore(data: PagingData<OrgInfo>) {
        mAdapter?.let {
            val dtas = data.list
            if (dtas != null) {
                it.addData(dtas)
                // With 3 pages in total, the third page reaches mPageNum 3 >= 3, so the footer
                // shows the end state; earlier pages only complete the current load.
                if (mPageNum >= data.pages) {
                    it.loadMoreEnd()
                } else {
                    it.loadMoreComplete()
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Incremented before the request so pageNum() already reports the page being fetched, for
        // example 2 after the first page.
        mPageNum++
        mResultPresenter.loadMore()
    }

    override fun showLoading() {
    }

    override fun stopLoading() {
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@OrgSelectActivity, LoginActivity::class.java,
                        ParameterUtils
                                .newInstance()
                                .setParameter("tokenLose", "1")
                                .map(), true)
            }

            override fun exit() {
                // Logs the user out, then returns to HomeActivity; FLAG_ACTIVITY_CLEAR_TOP
                // finishes any activities above an existing HomeActivity in the task.
                UserHandler.getInstance().quit()
                val intent = Intent(this@OrgSelectActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }
}
