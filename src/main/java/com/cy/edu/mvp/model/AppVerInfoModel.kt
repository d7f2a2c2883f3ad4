/*
 * Fetches app version info for the given query map and forwards it to a RespondCallback. Errors
 * are mapped the same way: code 401 calls tokenLose, and other codes pass their message to
 * onError.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppVerInfoModel {
    fun getData(map: Map<String,String>,callback: RespondCallback<ServerDataRes<AppUpdateInfo>>){
        RetrofitService.getInstance().appVersionInfo(map).doFinally{
            callback.onComplete()
        }.subscribe(object :Observer<ServerDataRes<AppUpdateInfo>>{
            // Left empty because callback.onComplete is already sent from doFinally; calling it
            // here too would fire it twice on success.
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<AppUpdateInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val error = ExceptionEngine.handleException(e)
                if (error.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(error.mes)
                }
            }

        })
    }
}
