/*
 * Sends a forget-password request through the shared RetrofitService and relays the outcome to a
 * RespondCallback. The callback gets onSubscribe first, then the server result or an error, and
 * onComplete last.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class UpdatePwdModel {
    /**
     * doFinally runs after the observer's onError or empty onComplete returns, or on disposal, so
     * callback.onComplete always follows tokenLose or onError.
     */
    fun forgetPassword(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        RetrofitService.getInstance().forgetPassword(req)
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<ServerDataRes<Any>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    callback.onNext(t)
                }

                override fun onComplete() {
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
            })
    }
}
