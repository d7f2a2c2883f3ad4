/*
 * Wraps three lesson requests, each taking the caller's map: agencyApplyDetail for one lesson's
 * details, lessonSearch for a paged result and lessonClassify for search categories. Every method
 * subscribes at once and forwards to its RespondCallback in the same order. onSubscribe hands over
 * the Disposable so the caller can cancel, onNext passes the server wrapper unchanged, and errors
 * go through ExceptionEngine. doFinally then calls callback.onComplete whether the request
 * succeeded, failed or was disposed.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.disposables.Disposable

class LessonsModel {
    fun getLessons(lessonsMap: Map<String, String>, callback: RespondCallback<ServerDataRes<LessonsInfo>>) {
        RetrofitService.getInstance().agencyApplyDetail(lessonsMap)
            .doFinally { callback.onComplete() }//请求完回到view层
            .subscribe(object : io.reactivex.Observer<ServerDataRes<LessonsInfo>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                // Nothing is needed here, since doFinally already calls callback.onComplete; doing
                // it here as well would call it twice on success.
                override fun onComplete() {

                }

                override fun onNext(t: ServerDataRes<LessonsInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException: ExceptionEngine.ApiException = ExceptionEngine.handleException(e)
                    // Example: a failure that ExceptionEngine maps to code 401 calls only
                    // tokenLose, then doFinally calls onComplete; a failure mapped to, say, 500
                    // calls onError with its message instead.
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }
            })
    }

    fun search(lessonsMap: Map<String, String>, callback: RespondCallback<ServerDataRes<PagingData<LessonsInfo>>>) {
        RetrofitService.getInstance().lessonSearch(lessonsMap)
            .doFinally { callback.onComplete() }//请求完回到view层
            .subscribe(object : io.reactivex.Observer<ServerDataRes<PagingData<LessonsInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onComplete() {

                }

                override fun onNext(t: ServerDataRes<PagingData<LessonsInfo>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException: ExceptionEngine.ApiException = ExceptionEngine.handleException(e)
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }
            })
    }

    /**
     * Passes req through unchanged and delivers the categories still wrapped in ServerDataRes,
     * leaving any check of the server's own status to the callback.
     */
    fun classify(req: Map<String, String>, callback: RespondCallback<ServerDataRes<SearchClassifyInfo>>) {
        RetrofitService.getInstance().lessonClassify(req)
            .doFinally { callback.onComplete() }//请求完回到view层
            .subscribe(object : io.reactivex.Observer<ServerDataRes<SearchClassifyInfo>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onComplete() {

                }

                override fun onNext(t: ServerDataRes<SearchClassifyInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException: ExceptionEngine.ApiException = ExceptionEngine.handleException(e)
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }
            })
    }

}
