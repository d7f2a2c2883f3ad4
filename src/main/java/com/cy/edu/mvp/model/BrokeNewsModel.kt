/*
 * Wraps six server calls for exposure posts and their comments, each turning a RetrofitService
 * observable into calls on a RespondCallback. Every method subscribes at once with an anonymous
 * Observer. That Observer passes the Disposable to callback.onSubscribe, forwards each response to
 * callback.onNext and maps errors through ExceptionEngine. A mapped code of 401 goes to
 * callback.tokenLose and any other code goes to callback.onError with the mapped message.
 * callback.onComplete is called only from doFinally, so it comes after a success, after either
 * error branch, and also when the caller disposes the subscription.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

/**
 * Holds no state; each call builds its own subscription, so several requests can run at once and
 * each reports only to the callback passed with it.
 */
class BrokeNewsModel {

    /**
     * 获取曝光列表
     */
    fun getData(callback: RespondCallback<ServerDataRes<PagingData<BrokeNewInfo>>>) {
        // doFinally runs after the terminal event has reached the observer below it, so
        // callback.onComplete comes after onNext, onError or tokenLose, not before them.
        RetrofitService.getInstance().exposeList().doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<PagingData<BrokeNewInfo>>> {
            // Left empty because doFinally already reports completion; calling callback.onComplete
            // here as well would fire it twice on success.
            override fun onComplete() {

            }

            // The caller can keep this Disposable to cancel the request; disposing stops later
            // onNext and onError calls but still triggers doFinally, so callback.onComplete still
            // runs.
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<BrokeNewInfo>>) {
                callback.onNext(t)
            }

            // For example, a failure mapped to code 401 gives tokenLose and then onComplete, while
            // one mapped to 500 gives onError with err.mes and then onComplete.
            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if (err.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(err.mes)
                }
            }
        })
    }

    /**
     * 获取曝光详情
     */
    fun getDataDetails(map: Map<String, String>, callback: RespondCallback<ServerDataRes<BrokeNewInfo>>) {
        // The map is passed unchanged as the request parameters, and the forwarding and 401
        // handling work as in getData.
        RetrofitService.getInstance().exposeDetail(map).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<BrokeNewInfo>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<BrokeNewInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if (err.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(err.mes)
                }
            }
        })
    }

    /**
     * 添加评论
     */
    fun addComment(req: RequestBody, callback: RespondCallback<ServerDataRes<CommentReplyInfo>>) {
        // req is sent as the request body as given, and callback.onNext receives the reply wrapped
        // as ServerDataRes<CommentReplyInfo>.
        RetrofitService.getInstance().addComment(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<CommentReplyInfo>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if (err.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(err.mes)
                }
            }
        })
    }

    /**
     * 评论列表
     */
    fun commentList(req: HashMap<String, String>, callback: RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>) {
        // The values in req are passed as given, and the result comes back as one PagingData of
        // CommentReplyInfo.
        RetrofitService.getInstance().commentList(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<PagingData<CommentReplyInfo>>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if (err.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(err.mes)
                }
            }
        })
    }

    /**
     * 获取我的曝光
     */
    fun myExpose(req: HashMap<String, String>, callback: RespondCallback<ServerDataRes<PagingData<BrokeNewInfo>>>) {
        // Same flow as getData, but query values from req are sent along and the caller gets a
        // PagingData of BrokeNewInfo.
        RetrofitService.getInstance().myExpose(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<PagingData<BrokeNewInfo>>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<BrokeNewInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if (err.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(err.mes)
                }
            }
        })
    }

    /**
     * 删除我的爆料
     */
    fun deleteExpose(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        // The payload is typed Any, so callers get no typed result from a delete, only the
        // ServerDataRes wrapper.
        RetrofitService.getInstance().deleteExpose(req).doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val err = ExceptionEngine.handleException(e)
                if (err.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(err.mes)
                }
            }
        })
    }
}
