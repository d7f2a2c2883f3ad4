/*
 * Fetches a page of MyOrderInfo entries by passing the request map to orderList on the shared
 * RetrofitService instance, then passes each event to the RespondCallback. The disposable is
 * handed over on subscribe so the caller can cancel. A failure goes to tokenLose when its mapped
 * code is 401, and to onError with its message otherwise.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.MyOrderInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class OrderListModel {

    fun getData(req: Map<String, String>, callback: RespondCallback<ServerDataRes<PagingData<MyOrderInfo>>>) {
        RetrofitService.getInstance().orderList(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<PagingData<MyOrderInfo>>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<MyOrderInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                ExceptionEngine.handleException(e).let {
                    // The code checked here is the one from ExceptionEngine, not the raw
                    // Throwable.
                    if (it.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(it.mes)
                    }
                }
            }

            // This is empty because doFinally already calls callback.onComplete, after either
            // success or error.
            override fun onComplete() {

            }

        })
    }
}
