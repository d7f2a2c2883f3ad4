/*
 * Loads two kinds of banner data, each through its own RetrofitService call, and forwards the
 * results to a RespondCallback. Both methods follow one pattern. onSubscribe passes the Disposable
 * on so the caller can cancel. Errors go through ExceptionEngine, with 401 routed to tokenLose.
 * doFinally gives the callback its final onComplete.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.MomentsBannerInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BannerModel {

    /**
     * Takes the request as a string map. The caller's callback expects a MutableList, while the
     * service emits a List.
     */
    fun banner(req: Map<String,String>, callback: RespondCallback<ServerDataRes<MutableList<BannerInfo>>>){
        RetrofitService.getInstance().getAdvImg(req).doFinally {
            callback.onComplete()
        }.subscribe(object :Observer<ServerDataRes<List<BannerInfo>>>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<List<BannerInfo>>) {
                // Because of generic erasure this cast is not checked at runtime; it only changes
                // the static type handed to the callback.
                callback.onNext(t as ServerDataRes<MutableList<BannerInfo>>)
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



    /**
     * 动态banner
     */
    fun momentsBanner(callback: RespondCallback<ServerDataRes<List<MomentsBannerInfo>>>){
        // Takes no parameters and needs no cast, since the callback type already matches the
        // emitted List.
        RetrofitService.getInstance().adBanner().doFinally {
            callback.onComplete()
        }.subscribe(object :Observer<ServerDataRes<List<MomentsBannerInfo>>>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<List<MomentsBannerInfo>>) {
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
