/*
 * Sends a payment request to appPay on the shared RetrofitService, passing str ahead of the
 * request map, and hands the PayRepInfo result to the RespondCallback. Errors go through
 * ExceptionEngine: code 401 calls tokenLose, and any other code calls onError with the mapped
 * message. doFinally reports completion afterwards in either case.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.PayRepInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.HashMap

class PayModel {

    fun getData(str: String, req: HashMap<String, String>, callback: RespondCallback<ServerDataRes<PayRepInfo>>) {
        RetrofitService.getInstance().appPay(str, req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<PayRepInfo>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PayRepInfo>) {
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

            // Completion is reported once, through doFinally, so this stays empty.
            override fun onComplete() {

            }

        })
    }
}
