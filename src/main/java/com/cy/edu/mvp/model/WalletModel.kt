/*
 * Wraps two wallet calls on the shared RetrofitService, a paged bill-record query and a withdrawal
 * request, and adapts each response to a RespondCallback. Both methods follow the same sequence:
 * forward the Disposable, pass on each server result, map failures through ExceptionEngine into
 * tokenLose for code 401 or onError with its message, and finish with onComplete via doFinally.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BillRecordInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class WalletModel {
    /**
     * The map of string pairs is handed straight to billRecord, and the result arrives as
     * PagingData of BillRecordInfo inside ServerDataRes.
     */
    fun billRecord(req: MutableMap<String, String>, callback: RespondCallback<ServerDataRes<PagingData<BillRecordInfo>>>) {
        RetrofitService.getInstance().billRecord(req)
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<ServerDataRes<PagingData<BillRecordInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<BillRecordInfo>>) {
                    callback.onNext(t)
                }

                // Left empty because doFinally already calls callback.onComplete after this
                // returns, so calling it here too would report completion twice.
                override fun onComplete() {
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
            })
    }

    /**
     * Unlike billRecord, the request is sent as a prebuilt RequestBody, and the reply carries an
     * untyped Any payload.
     */
    fun withDraw(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        RetrofitService.getInstance().applyWithdraw(req)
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

                override fun onComplete() {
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
            })
    }
}
