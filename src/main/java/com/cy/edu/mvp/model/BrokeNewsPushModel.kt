/*
 * Sends a publish request for an exposure post and reports the result to a RespondCallback. The
 * Disposable and the response pass straight through. ExceptionEngine maps errors, sending code 401
 * to tokenLose and other codes to onError. doFinally calls callback.onComplete after any terminal
 * event or disposal.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class BrokeNewsPushModel {
    fun publishExpose(map: RequestBody,callback: RespondCallback<ServerDataRes<Any>>){
        RetrofitService.getInstance().publishExpose(map).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            // Empty because doFinally already reports completion; calling callback.onComplete here
            // would report it twice.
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
