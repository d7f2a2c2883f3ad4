/*
 * Serves two screens: getData fetches one news item by id for a NewsDetailsView, while getNews and
 * loadMore fetch paged news of a type for a MoreNewsInfoView. Each method casts the presenter's
 * view to the type it needs, so calling a method meant for the other screen throws
 * ClassCastException at that cast. getNews restarts at page one and hands results to loadData,
 * while loadMore keeps the view's page and hands results to view.loadMore. Every request registers
 * its subscription through addDisposable and reports failures through errorTip.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.NewsInfoModel
import com.cy.edu.mvp.view.MoreNewsInfoView
import com.cy.edu.mvp.view.NewsDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class NewsPresenter : BasePresenter() {
    private val model = NewsInfoModel()

    fun getData() {
        val view = view as NewsDetailsView
        // The detail request carries only the id, so an initial capacity of one is enough; an id
        // of 7 is sent as "7".
        val params = HashMap<String, String>(1)
        params["id"] = view.id().toString()
        // The indicator is shown only after the parameters are built, and it is hidden in
        // onComplete.
        view.showLoading()
        model.getData(params, object : RespondCallback<ServerDataRes<NewsInfo>> {
            override fun onNext(t: ServerDataRes<NewsInfo>) {
                if (t.success) {
                    // A successful response must carry the item, because the !! assertion throws
                    // on null data.
                    view.load(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
                view.stopLoading()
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

    fun getNews() {
        val view = view as MoreNewsInfoView
        // This runs before the parameters are read, so the request reflects the values after
        // setPageNum(1).
        view.setPageNum(1)
        val params = HashMap<String, String>()
        params["pageNumber"] = view.pageNum().toString()
        params["pageSize"] = view.pageSize().toString()
        // The news filter goes under the key "type", whereas the exposes list in
        // MyBrokeNewPresenter sends its filter as "status".
        params["type"] = view.type().toString()
        model.getNews(params, object : RespondCallback<ServerDataRes<PagingData<NewsInfo>>> {
            override fun onNext(t: ServerDataRes<PagingData<NewsInfo>>) {
                if (t.success) {
                    // The first page goes to loadData, while later pages arrive through
                    // view.loadMore in the method below.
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
                // The callback's inherited handling runs first, and then the view is told.
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    fun loadMore() {
        val view = view as MoreNewsInfoView
        val params = hashMapOf<String, String>()
        params["pageNumber"] = view.pageNum().toString()
        params["pageSize"] = view.pageSize().toString()
        params["type"] = view.type().toString()
        model.getNews(params, object : RespondCallback<ServerDataRes<PagingData<NewsInfo>>> {
            override fun onNext(t: ServerDataRes<PagingData<NewsInfo>>) {
                if (t.success) {
                    // Follow-up pages are delivered through view.loadMore, so the view can tell
                    // them apart from the first page.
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

            override fun onComplete() {
                // Unlike the loadMore methods in the other presenters, this one still calls
                // stopLoading on completion.
                view.stopLoading()
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }
}
