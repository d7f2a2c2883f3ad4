/*
 * Calls sendSmsCode on the shared RetrofitService with the single string req and passes the
 * untyped ServerDataRes<Any> response to the RespondCallback. A failure is mapped by
 * ExceptionEngine: 401 goes to tokenLose, and anything else goes to onError with its message.
 * doFinally calls onComplete after either outcome.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SmsModel {

    fun sendSms(req: String, callback: RespondCallback<ServerDataRes<Any>>) {
        RetrofitService.getInstance().sendSmsCode(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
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

            // This is empty because doFinally already calls callback.onComplete.
            override fun onComplete() {

            }

        })
    }
}
