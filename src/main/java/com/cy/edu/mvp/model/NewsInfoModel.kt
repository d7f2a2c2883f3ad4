/*
 * Two request methods fetch news data through the shared RetrofitService instance and pass each
 * stream event to a RespondCallback. getData sends the request map to newsRedirection and gets a
 * single NewsInfo. getNews sends it to popularRecommend and gets a PagingData page of them. In
 * both, the caller first receives the disposable through onSubscribe, then the result through
 * onNext. A failure is mapped by ExceptionEngine and sent to either tokenLose or onError.
 * callback.onComplete is attached with doFinally, so it fires after the stream ends.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NewsInfoModel {

    fun getData(req: Map<String, String>, callback: RespondCallback<ServerDataRes<NewsInfo>>) {
        // doFinally runs after onError as well as after onComplete, so the caller also gets
        // onComplete after a failed request.
        RetrofitService.getInstance().newsRedirection(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<NewsInfo>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<NewsInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                ExceptionEngine.handleException(e).let {
                    // Only a mapped code of 401 goes to tokenLose, and its message is dropped; any
                    // other code, such as 500, goes to onError with the mes text.
                    if (it.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(it.mes)
                    }
                }
            }

            // This stays empty because doFinally already reports completion, and calling
            // callback.onComplete here as well would report it twice.
            override fun onComplete() {

            }

        })
    }

    fun getNews(req: Map<String, String>, callback: RespondCallback<ServerDataRes<PagingData<NewsInfo>>>) {
        // The flow matches getData; only the endpoint and the paged result type differ.
        RetrofitService.getInstance().popularRecommend(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<PagingData<NewsInfo>>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<NewsInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                ExceptionEngine.handleException(e).let {
                    if (it.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(it.mes)
                    }
                }
            }

            override fun onComplete() {

            }

        })
    }
}
