/*
 * Sends the school-belonging request body through the shared RetrofitService and passes the
 * outcome to a RespondCallback. Results go to onNext. Failures are mapped by ExceptionEngine: code
 * 401 becomes tokenLose, and any other code sends its message to onError. callback.onComplete
 * fires last in every case.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class AddBelongSchoolModel {



    /**
     * 所属机构
     */
    fun schoolBelongCommit(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>){
        RetrofitService.getInstance().schoolBelongCommit(req)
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

                override fun onError(e: Throwable) {
                    val error = ExceptionEngine.handleException(e)
                    if (error.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(error.mes)
                    }
                }

                override fun onComplete() {

                }

            })
    }


}
