/*
 * Submits a feedback body and reports the result through a RespondCallback. It forwards the
 * Disposable and the response, and it maps errors with ExceptionEngine so that code 401 calls
 * tokenLose and any other code calls onError with the mapped message.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class FeedbackModel {
      fun feedback(req:RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        // doFinally calls callback.onComplete once after success, error or disposal, which is why
        // the observer's own onComplete stays empty.
        RetrofitService.getInstance().feedback(req).doFinally {  callback.onComplete() }.subscribe(object :Observer<ServerDataRes<Any>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if(err.code==401){
                    callback.tokenLose()
                }else{
                    callback.onError(err.mes)
                }
            }
        })
    }
}
