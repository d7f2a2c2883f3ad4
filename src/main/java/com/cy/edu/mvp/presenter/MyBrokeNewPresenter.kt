/*
 * Fetches a paged list of the user's exposes filtered by a status and deletes a single expose,
 * reporting each outcome to the attached MyBrokeNewView. myExpose restarts at page one and hands
 * the result to loadData. loadMore requests the page the view currently reports and hands the
 * result to view.loadMore. deleteExpose posts a JSON body and calls deleteSuccess. All three use
 * the same model instance and register their subscriptions through addDisposable, and each casts
 * the presenter's view, so a view of another type fails at that cast.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.BrokeNewsModel
import com.cy.edu.mvp.view.MyBrokeNewView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.LogUtil
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class MyBrokeNewPresenter : BasePresenter() {
    /**
     * One model instance serves both the list requests and the delete request.
     */
    private val model: BrokeNewsModel = BrokeNewsModel()

    fun myExpose() {
        val view = view as MyBrokeNewView
        // Paired with stopLoading in onComplete below.
        view.showLoading()
        // This runs before the parameters are read, so the request carries whatever pageNum and
        // pageSize the view reports after setPageNum(1).
        view.setPageNum(1)
        val map = hashMapOf<String, String>()
        // Every value is sent as a string, so a view reporting 1, 10 and 2 yields pageNumber "1",
        // pageSize "10" and status "2" in the map that is logged and sent.
        map["pageNumber"] = view.pageNum().toString()
        map["pageSize"] = view.pageSize().toString()
        map["status"] = view.type().toString()
        LogUtil.LogShow("MyBrokeNewPresenter", GSONUtil.toJson(map))
        model.myExpose(map, object : RespondCallback<ServerDataRes<PagingData<BrokeNewInfo>>> {
            override fun onNext(t: ServerDataRes<PagingData<BrokeNewInfo>>) {
                if (t.success) {
                    // On success the payload must be non-null, because the !! assertion throws
                    // otherwise.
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
                view.stopLoading()
            }

            override fun tokenLose() {
                // The callback's inherited token handling runs first, and then the view is told so
                // it can react on screen.
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    /**
     * Unlike myExpose, this shows no loading indicator and does not call setPageNum, so it pages
     * with whatever values the view already holds.
     */
    fun loadMore() {
        val view = view as MyBrokeNewView
        val map = hashMapOf<String, String>()
        map["pageNumber"] = view.pageNum().toString()
        map["pageSize"] = view.pageSize().toString()
        map["status"] = view.type().toString()
        LogUtil.LogShow("MyBrokeNewPresenter", GSONUtil.toJson(map))
        model.myExpose(map, object : RespondCallback<ServerDataRes<PagingData<BrokeNewInfo>>> {
            override fun onNext(t: ServerDataRes<PagingData<BrokeNewInfo>>) {
                if (t.success) {
                    // The page goes to view.loadMore rather than loadData, so the view can tell a
                    // follow-up page from a first page.
                    view.loadMore(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            // Empty, matching the absence of showLoading in loadMore.
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    fun deleteExpose() {
        val view = view as MyBrokeNewView
        view.showLoading()
        val map = hashMapOf<String, String>()
        // The id is stored as a string, so an id of 42 produces the body {"exposeId":"42"} rather
        // than a numeric field.
        map["exposeId"] = view.id().toString()
        //创建一个请求
        var requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSONUtil.toJson(map))
        LogUtil.LogShow("MyBrokeNewPresenter", GSONUtil.toJson(map))
        model.deleteExpose(requestBody, object : RespondCallback<ServerDataRes<Any>> {
            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    // The presenter does not reload the list itself; deleteSuccess is its only
                    // signal that the deletion succeeded.
                    view.deleteSuccess()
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
                view.stopLoading()
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }
}
