/*
 * Wraps the moment-related network calls of RetrofitService in RxJava subscriptions that report
 * back through a RespondCallback. Every method follows the same path: subscribe to the service
 * Observable, hand the Disposable to the callback so the caller can cancel, forward each emitted
 * response to onNext, and translate failures with ExceptionEngine so that code 401 becomes
 * tokenLose and any other code becomes onError with the engine's message. Completion is signalled
 * from doFinally rather than from the Observer, so callback.onComplete runs after success, after
 * an error and after disposal alike. getCommentDetailsAndReport is the one method that combines
 * two requests into a single result.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.MomentsAllData
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.ShowReportInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import okhttp3.RequestBody

/**
 * Holds no state; each call builds its own subscription, so calls may overlap and each callback
 * sees only its own request's events.
 */
class MomentModel {

    /**
     * Sends a report body and passes the ServerDataRes through unchanged; any success flag inside
     * the body is left for the callback to inspect.
     */
    fun commitReport(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        RetrofitService.getInstance().commitReport(req)
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<ServerDataRes<Any>> {
                override fun onSubscribe(d: Disposable) {
                    // Passing the Disposable up is the only way the caller can cancel the request.
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    // The engine turns any Throwable into an object with a code and a message; a
                    // code of 401 goes to tokenLose with no message, while a code such as 500
                    // reaches onError as ex.mes.
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                // Left empty because doFinally reports completion; calling callback.onComplete
                // here as well would report it twice on success.
                override fun onComplete() {
                }
            })
    }

    /**
     * Posts a reply; the response is typed as ServerDataRes of CommentReplyInfo and handed to the
     * callback as is.
     */
    fun circleReply(req: RequestBody, callback: RespondCallback<ServerDataRes<CommentReplyInfo>>) {
        RetrofitService.getInstance().circleReply(req)
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<ServerDataRes<CommentReplyInfo>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same handling as commitReport; the response body is untyped.
     */
    fun circleLike(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        RetrofitService.getInstance().circleLike(req)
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
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Both requests are built before zipping: the detail call uses req, the report list call takes
     * no arguments.
     */
    fun getCommentDetailsAndReport(req: HashMap<String, String>, callback: RespondCallback<MomentsAllData>) {
        val service = RetrofitService.getInstance()
        val commentDetails = service.circleNewsDetail(req)
        val showReport = service.showReport()

        // zip subscribes to both requests and waits for one item from each before building
        // MomentsAllData, so onNext runs once with both results; if either request fails the whole
        // zip fails, and if one completes without emitting, onNext is never called and only
        // onComplete is reported.
        Observable.zip(commentDetails, showReport,
            BiFunction<ServerDataRes<CommentInfo>, ServerDataRes<List<ShowReportInfo>>, MomentsAllData> { details,
                                                                                                          reports ->
                MomentsAllData().apply {
                // this is needed because the enclosing method has a local val named
                // commentDetails, which an unqualified name would resolve to first.
                this.commentDetails = details
                report = reports
            } })
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<MomentsAllData> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: MomentsAllData) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Loads replies through circleComments; which page comes back depends only on the keys in req.
     */
    fun getCommentReplyInfo(req: HashMap<String, String>, callback: RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>) {
        RetrofitService.getInstance().circleComments(req)
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<ServerDataRes<PagingData<CommentReplyInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Publishes the prepared body; a 401 or other failure still ends with callback.onComplete.
     */
    fun circlePublish(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        RetrofitService.getInstance().circlePublish(req)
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
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Takes a read-only Map rather than the HashMap used by the other query methods; the paged
     * CommentInfo list is forwarded unchanged.
     */
    fun circleNewsList(req: Map<String, String>, callback: RespondCallback<ServerDataRes<PagingData<CommentInfo>>>) {
        RetrofitService.getInstance().circleNewsList(req)
            .doFinally {
                callback.onComplete()
            }
            .subscribe(object : Observer<ServerDataRes<PagingData<CommentInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                    callback.onNext(t)
                }

                // A 401 skips onError entirely, so a caller that clears its loading state only in
                // onError must rely on onComplete instead.
                override fun onError(e: Throwable) {
                    val ex = ExceptionEngine.handleException(e)
                    if (ex.code == 401){
                        callback.tokenLose()
                    } else {
                        callback.onError(ex.mes)
                    }
                }

                override fun onComplete() {
                }
            })
    }

}
