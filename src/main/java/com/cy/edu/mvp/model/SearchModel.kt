/*
 * Loads a list of strings from hotSearch on the shared RetrofitService, using the request map, and
 * hands it to the RespondCallback inside ServerDataRes. The callback receives the disposable, then
 * the list. A failure goes to tokenLose for a mapped 401 and to onError with its message
 * otherwise. Either way, doFinally calls onComplete afterwards.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SearchModel {

    fun getData(req: Map<String, String>, callback: RespondCallback<ServerDataRes<List<String>>>) {
        RetrofitService.getInstance().hotSearch(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<List<String>>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<List<String>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                // For example, a mapped code of 404 goes to onError with its text, while 401 goes
                // to tokenLose.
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
