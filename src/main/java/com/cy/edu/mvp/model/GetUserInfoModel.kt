/*
 * Fetches the signed-in user's profile through showPersonInfo and relays each Rx event to a
 * RespondCallback: the subscription handle, the result, failures mapped by ExceptionEngine, and a
 * final completion signal.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.disposables.Disposable

class GetUserInfoModel {
    fun getData(callback: RespondCallback<ServerDataRes<UserInfo>>) {
        RetrofitService.getInstance().showPersonInfo()
            .doFinally { callback.onComplete() }//请求完回到view层
            .subscribe(object : io.reactivex.Observer<ServerDataRes<UserInfo>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onComplete() {

                }

                override fun onNext(t: ServerDataRes<UserInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException: ExceptionEngine.ApiException = ExceptionEngine.handleException(e)
                    // A mapped code of 401 goes to tokenLose instead of onError, so the caller
                    // handles it apart from other failures; any other code passes only the message
                    // on.
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }
            })
    }
}
