/*
 * Sends a RequestBody to one of two endpoints on the shared RetrofitService and passes the untyped
 * response to the RespondCallback. A mapped code of 401 goes to tokenLose, any other code goes to
 * onError, and doFinally reports completion after either outcome.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class UpdateInfoModel {

    /**
     * reqType picks the endpoint: 1 goes to changeMobile, and any other value, such as 0 or 2,
     * goes to editPersonInfo. Both calls return the same stream type, so one observer serves
     * either branch.
     */
    fun chang(req: RequestBody, reqType: Int, callback: RespondCallback<ServerDataRes<Any>>) {
        (if (reqType == 1) RetrofitService.getInstance().changeMobile(req) else RetrofitService.getInstance().editPersonInfo(req)).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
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
