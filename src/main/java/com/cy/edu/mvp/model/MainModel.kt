/*
 * Fetches SettingInfo by passing a string map to the shared Retrofit setting call and forwards the
 * RxJava events to a RespondCallback. The callback receives the subscription and each response
 * directly. Failures pass through ExceptionEngine, and a 401 code is reported as token loss,
 * separately from other errors. Completion is reported from doFinally, so the callback hears it
 * after errors and disposal too.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.SettingInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MainModel {

    fun getData(map: Map<String, String>, callback: RespondCallback<ServerDataRes<SettingInfo>>) {
        RetrofitService.getInstance().setting(map)
            .doFinally { callback.onComplete() }
            .subscribe(object : Observer<ServerDataRes<SettingInfo>> {
                // Intentionally empty: doFinally above already calls callback.onComplete on every
                // termination.
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<SettingInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException = ExceptionEngine.handleException(e)
                    // 401 means the token is no longer valid
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        // Any code other than 401 reaches the callback only as the converted
                        // message text, without the code.
                        callback.onError(apiException.mes)
                    }
                }
            })
    }
}
