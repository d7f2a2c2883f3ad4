/*
 * Loads the wallet's bill records page by page for the attached MyWalletView. billRecord resets
 * the view to page one, shows a loading indicator and passes the result to loadData. loadMore
 * sends the view's current page and passes the result to view.loadMore without touching the
 * indicator. Both methods go through the same WalletModel call and register their subscriptions
 * with addDisposable.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BillRecordInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.WalletModel
import com.cy.edu.mvp.view.MyWalletView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class MyWalletPresenter : BasePresenter() {
    private val model = WalletModel()

    fun billRecord() {
        val view = view as MyWalletView
        view.showLoading()
        // This runs before pageNum and pageSize are read, so the first-page request uses the
        // values the view holds after setPageNum(1).
        view.setPageNum(1)
        val params = hashMapOf<String, String>()
        // Only two parameters are sent, with no status or type filter, so a view reporting page 1
        // and size 20 yields pageNumber "1" and pageSize "20".
        params["pageNumber"] = view.pageNum().toString()
        params["pageSize"] = view.pageSize().toString()
        model.billRecord(params, object : RespondCallback<ServerDataRes<PagingData<BillRecordInfo>>> {
            override fun onNext(t: ServerDataRes<PagingData<BillRecordInfo>>) {
                if (t.success) {
                    // On success the page must be present, since the !! assertion throws if data
                    // is null.
                    view.loadData(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onComplete() {
                // Hides the indicator shown at the start of billRecord; within this callback only
                // onComplete does so.
                view.stopLoading()
            }

            override fun tokenLose() {
                // Inherited token handling runs before the view is notified.
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    /**
     * No loading indicator and no setPageNum call here, so the view's current paging values are
     * sent as they stand.
     */
    fun loadMore() {
        val view = view as MyWalletView
        val params = hashMapOf<String, String>()
        params["pageNumber"] = view.pageNum().toString()
        params["pageSize"] = view.pageSize().toString()
        model.billRecord(params, object : RespondCallback<ServerDataRes<PagingData<BillRecordInfo>>> {
            override fun onNext(t: ServerDataRes<PagingData<BillRecordInfo>>) {
                if (t.success) {
                    // Follow-up pages go to view.loadMore instead of loadData, so the view
                    // receives first and later pages through separate calls.
                    view.loadMore(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            // Nothing to stop here, because loadMore never shows the loading indicator.
            override fun onComplete() {
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }
}
