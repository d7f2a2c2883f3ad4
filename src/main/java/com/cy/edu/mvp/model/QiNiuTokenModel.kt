/*
 * Requests a QiNiuTokenInfo from qnToken on the shared RetrofitService, with no parameters, and
 * forwards the response to the RespondCallback. The callback receives onSubscribe first, then
 * onNext, then onComplete from doFinally once the stream ends. A failure goes to tokenLose when
 * ExceptionEngine maps it to code 401, and to onError otherwise.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.QiNiuTokenInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class QiNiuTokenModel {

    fun token(callback: RespondCallback<ServerDataRes<QiNiuTokenInfo>>) {
        RetrofitService.getInstance().qnToken().doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<QiNiuTokenInfo>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<QiNiuTokenInfo>) {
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

            // This is left empty because doFinally delivers completion.
            override fun onComplete() {

            }

        })
    }
}
