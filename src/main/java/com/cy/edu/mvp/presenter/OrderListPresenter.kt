/*
 * Fetches paged order data through OrderListModel and passes each result to a MyOrderView. getData
 * reloads from page 1 with a loading indicator, and its results go to the view's loadData.
 * loadMore requests whatever page the view currently reports and hands the results to the view's
 * loadMore. Both send the same three query keys and pass their subscriptions to addDisposable.
 * Both send a response with success false, and any onError string, to errorTip; tokenLose runs the
 * callback's default and then the view's.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.MyOrderInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.OrderListModel
import com.cy.edu.mvp.view.MyOrderView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable
import java.util.HashMap

class OrderListPresenter : BasePresenter() {

    private val model = OrderListModel()

    fun getData () {
        // With no attached view this returns without sending a request; the cast below throws if
        // the attached view is not a MyOrderView.
        val view = view ?: return
        view.let {
            it as MyOrderView
            // The reset comes before pageNum() is read, so a refresh always sends pageNumber "1"
            // whatever page was shown before.
            it.setPageNum(1)
            val map = HashMap<String, String>()
            map["pageNumber"] = it.pageNum().toString()
            map["pageSize"] = it.pageSize().toString()
            // The order status filter (9 all, 0 unpaid, 1 paid) goes under "isPay", on every page.
            map["isPay"] = it.type().toString()
            it.showLoading()
            model.getData(map, object : RespondCallback<ServerDataRes<PagingData<MyOrderInfo>>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<MyOrderInfo>>) {
                    if (t.success)
                        it.loadData(t.data!!)
                    else it.errorTip(t.msg)
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                // The callback's own tokenLose runs first, then the view is told.
                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

    fun loadMore () {
        // The page number is not reset, so the view must already report the page it wants next. No
        // loading indicator is shown, and onComplete below has nothing to stop.
        val view = view ?: return
        view.let {
            it as MyOrderView
            val map = HashMap<String, String>()
            map["pageNumber"] = it.pageNum().toString()
            map["pageSize"] = it.pageSize().toString()
            map["isPay"] = it.type().toString()
            model.getData(map, object : RespondCallback<ServerDataRes<PagingData<MyOrderInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<MyOrderInfo>>) {
                    if (t.success)
                        // Successful pages go to loadMore rather than loadData, so the view
                        // receives them as an additional page.
                        it.loadMore(t.data!!)
                    else it.errorTip(t.msg)
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }

                override fun onComplete() {

                }
            })
        }
    }

}
