/*
 * Sends a login request body through the shared Retrofit service and relays the resulting RxJava
 * stream to a RespondCallback. The subscription and each response go straight to the callback.
 * Errors are normalised by ExceptionEngine and then split into token loss or a message error. The
 * callback's onComplete is driven by doFinally, so it follows success, failure or disposal alike.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class LoginModel {

    fun login(req: RequestBody, callback: RespondCallback<ServerDataRes<UserInfo>>) {
        RetrofitService.getInstance().login(req)
            .doFinally { callback.onComplete() }
            .subscribe(object : Observer<ServerDataRes<UserInfo>> {
                // Left empty because the doFinally hook already tells the callback when the stream
                // ends.
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<UserInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException = ExceptionEngine.handleException(e)
                    // 401 means the token is no longer valid
                    if (apiException.code == 401) {
                        // A 401 goes only to tokenLose, so onError is skipped; onComplete still
                        // fires afterwards through doFinally.
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }
            })
    }
}
