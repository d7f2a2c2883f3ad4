/*
 * Runs organisation name searches for a SearchResultView through OrgModel.search. getData and
 * loadMore both go through search, which reads the name and paging values from the view and sends
 * the reply back to it. A flag tells search whether to replace the list or append to it.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.OrgModel
import com.cy.edu.mvp.view.SearchResultView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

/**
 * Organisations whose name matches the view's name(), paged like the other org lists.
 */
class SearchResultPresenter : BasePresenter() {
    private val model = OrgModel()

    /** A new search: restarts at page 1 and replaces the list. */
    fun getData() {
        // The bound view must be a SearchResultView. Calling this after release() leaves no view,
        // and the cast then throws.
        val view = view as SearchResultView
        // The page is set before search runs, because search reads pageNum() from the view when it
        // builds the request.
        view.setPageNum(1)
        view.showLoading()
        search(view, true)
    }

    /** The next page; the view has advanced its page number before calling. */
    fun loadMore() {
        search(view as SearchResultView, false)
    }

    private fun search(view: SearchResultView, first: Boolean) {
        val req = HashMap<String, String>()
        req["name"] = view.name()
        req["pageNumber"] = view.pageNum().toString()
        req["pageSize"] = view.pageSize().toString()
        model.search(req, object : RespondCallback<ServerDataRes<PagingData<OrgInfo>>> {
            override fun onSubscribe(d: Disposable) {
                // Registered so that release() can dispose the request, and a late reply then
                // reaches no callback.
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                if (t.success) {
                    // A successful reply must carry data, because the !! throws on null.
                    if (first) view.loadData(t.data!!) else view.loadMore(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
                // Only getData showed the loading indicator, so only a first search hides it.
                if (first) view.stopLoading()
            }

            override fun tokenLose() {
                // The base handling runs before the view's own re-login handling.
                super.tokenLose()
                view.tokenLose()
            }
        })
    }
}
