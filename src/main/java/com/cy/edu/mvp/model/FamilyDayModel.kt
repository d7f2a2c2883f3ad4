/*
 * Wraps the RetrofitService calls for family-day activities and hands each result to a
 * RespondCallback: the activity list, collect or apply, details with pictures, comments, replies,
 * likes and reports. Most methods follow one path. They take an Observable from
 * RetrofitService.getInstance(), attach doFinally so that callback.onComplete runs last, and
 * subscribe with an anonymous Observer that passes onSubscribe and onNext straight through.
 * Failures go through ExceptionEngine.handleException, which routes code 401 to tokenLose and
 * everything else to onError. Two methods zip two requests into one FamilyDayAllData, and
 * activityComments returns its Observable unsubscribed.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.FamilyDayAllData
import com.cy.edu.mvp.bean.FamilyDayInfo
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
 * Holds no fields, and every method looks up RetrofitService.getInstance() when it is called, so
 * instances can be created and dropped freely.
 */
class FamilyDayModel {
    /**
     * 获取列表数据
     */
    fun getData(req: Map<String,String>,callback: RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>>) {
        // The query map is passed unchanged to findYxwActivityList, and paging parameters, if any,
        // come from the caller.
        RetrofitService.getInstance()
            .findYxwActivityList(req)
            .doFinally {
                // doFinally fires after the stream ends with success or error, or after it is
                // disposed. callback.onComplete therefore arrives exactly once, and it always
                // comes after onNext, onError or tokenLose.
                callback.onComplete()
            }
            .subscribe(object :Observer<ServerDataRes<PagingData<FamilyDayInfo>>>{
                // Left empty because doFinally already reports completion, so calling
                // callback.onComplete here as well would notify the caller twice.
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    // Handing the Disposable to the callback lets the caller cancel the request,
                    // and cancelling still triggers the doFinally above.
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<FamilyDayInfo>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val responseThrowable = ExceptionEngine.handleException(e)
                    // A 401 result is treated as a lost login. Example: a 401 response goes only
                    // to tokenLose with no message, while a timeout goes to onError with the mes
                    // text from ExceptionEngine.
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }

            })

    }

    /**
     * 收藏 报名。或者取消此操作
     */
    fun getEventRegister(req: Map<String, String>,type:Int, callback: RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>>){
        (if(type==1)RetrofitService.getInstance()
            .activityCollections(req)//type==1是收藏，否则是报名
        else RetrofitService.getInstance()
            .activityApply(req)).doFinally {
            // The request chosen above runs here. type 1 selects activityCollections, and any
            // other value, such as 0 or 2, selects activityApply. Both requests share this
            // completion hook and observer.
            callback.onComplete()
        }.subscribe(object :Observer<ServerDataRes<PagingData<FamilyDayInfo>>>{
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }
            override fun onNext(t: ServerDataRes<PagingData<FamilyDayInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                // Errors from either endpoint are mapped the same way, so the caller cannot tell
                // from the error path which action failed.
                val responseThrowable = ExceptionEngine.handleException(e)
                if (responseThrowable.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(responseThrowable.mes)
                }
            }

        })

    }

    /**
     * 同时获取详情和图片数据
     */
    fun getYxwActivity(
        req: HashMap<String,String>,
        callback: RespondCallback<FamilyDayAllData>) {

        // zipWith sends the same req map to both endpoints and emits one FamilyDayAllData only
        // after both have answered. If either request fails, the combined stream errors once and
        // the other request is discarded.
        RetrofitService.getInstance().getYxwActivity(req)  //详情接口
            .zipWith(RetrofitService.getInstance().findYxwActivityPictureList(req),//图片列表
                BiFunction<ServerDataRes<FamilyDayInfo>, ServerDataRes<List<FamilyDayInfo.FamilyDayImg>>, FamilyDayAllData> { t1, t2 ->
                    val familyDayAllData=FamilyDayAllData()
                    // The whole ServerDataRes wrappers are stored rather than their payloads, so
                    // the caller has to inspect each response separately.
                    familyDayAllData.familyDayInfo=t1
                    familyDayAllData.img=t2
                    familyDayAllData
                })
            .doFinally {
                // This runs once, after the zipped stream finishes, not once per request.
                callback.onComplete()
            }
            .subscribe(object : Observer<FamilyDayAllData> {
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: FamilyDayAllData) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    // 输出信息
                    val responseThrowable = ExceptionEngine.handleException(e)
                    // A 401 from either the detail request or the picture request triggers
                    // tokenLose.
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }

            })
    }

    /**
     *  评论添加
     */
    fun commitActivityComment(req: RequestBody,
                                     callback: RespondCallback<ServerDataRes<Any>>) {
        // The RequestBody is posted as given. Its content type and fields are the caller's
        // responsibility.
        RetrofitService.getInstance().commitActivityComment(req).doFinally {
            callback.onComplete()

        }.subscribe(object :Observer<ServerDataRes<Any>>{
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                // The payload is typed Any, so callers normally read only the response wrapper.
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val responseThrowable = ExceptionEngine.handleException(e)
                if (responseThrowable.code == 401) {
                    callback.tokenLose()
                } else {
                    callback.onError(responseThrowable.mes)
                }
            }
        })
    }

    /**
     *  收藏——取消收藏
     */
    fun favActivity(
        req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        // Posts to collectActivity with a RequestBody. This differs from the map-based
        // activityCollections in getEventRegister.
        RetrofitService.getInstance().collectActivity(req).doFinally {
            callback.onComplete()}
            .subscribe(object :Observer<ServerDataRes<Any>>{
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val responseThrowable = ExceptionEngine.handleException(e)
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }
            })
    }

    /**
     *  提交举报
     */
    fun commitReport(
        req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        // Uses the same pass-through observer as the other RequestBody posts. Only the endpoint
        // differs.
        RetrofitService.getInstance().commitReport(req).doFinally {
           callback.onComplete()}
            .subscribe(object :Observer<ServerDataRes<Any>>{
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val responseThrowable = ExceptionEngine.handleException(e)
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }

            })
    }
    /**
     *  点赞——取消点赞
     */
    fun activityLike(
        req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        // Sends the like request. Whether it adds or removes the like depends on the body and the
        // server.
        RetrofitService.getInstance().activityLike(req).doFinally {
            callback.onComplete()}
            .subscribe(object :Observer<ServerDataRes<Any>>{
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val responseThrowable = ExceptionEngine.handleException(e)
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }
            })
    }

    /**
     *  添加评论回复
     */
    fun activityReply(
        req: RequestBody, callback: RespondCallback<ServerDataRes<CommentReplyInfo>>) {
        // Unlike the other posts, the result is typed CommentReplyInfo, so the caller receives the
        // saved reply in onNext.
        RetrofitService.getInstance().activityReply(req).doFinally {
           callback.onComplete()}
            .subscribe(object :Observer<ServerDataRes<CommentReplyInfo>>{
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    // The same 401 rule applies, so a reply posted after the login has expired
                    // ends in tokenLose rather than onError.
                    val responseThrowable = ExceptionEngine.handleException(e)
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }

            })
    }

    /**
     * 获取该活动的评论列表
     */
    fun activityComments(req: HashMap<String,String>): Observable<ServerDataRes<PagingData<CommentInfo>>> {
        // The Observable is returned without subscribing. The caller starts the request and must
        // handle errors, including 401, because no ExceptionEngine mapping or completion hook is
        // attached.
        return RetrofitService.getInstance().activityComments(req)
    }
    /**
     * 获取评论的回复列表
     */
    fun getCommentReplyInfo(req: HashMap<String,String>,
                                   callback: RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>) {
        // activityCommentDetail2 serves the paged reply list, while getCommentDetailsAndReport
        // uses activityCommentDetail1 for the comment itself.
        RetrofitService.getInstance()
                .activityCommentDetail2(req)
                .doFinally {
                      // Runs after success, error or disposal, so a loading indicator tied to
                      // onComplete is always cleared.
                      callback.onComplete()
                }.subscribe(object :Observer<ServerDataRes<PagingData<CommentReplyInfo>>>{
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                        callback.onSubscribe(d)
                    }

                    override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                        callback.onNext(t)
                    }

                    override fun onError(e: Throwable) {
                        val responseThrowable = ExceptionEngine.handleException(e)
                        if (responseThrowable.code == 401) {
                            callback.tokenLose()
                        } else {
                            callback.onError(responseThrowable.mes)
                        }
                    }

                })
    }

    /**
     *  获取该评论详情和被举报理由数据
     */
    fun getCommentDetailsAndReport(req: HashMap<String,String>,
                                          callback: RespondCallback<FamilyDayAllData>) {
        //获取评论详情数据
        RetrofitService.getInstance()
            .activityCommentDetail1(req).zipWith( RetrofitService.getInstance().showReport(),object :
                BiFunction<ServerDataRes<CommentInfo>, ServerDataRes<List<ShowReportInfo>>, FamilyDayAllData> {
                // Pairs the comment detail fetched with req against the list from showReport,
                // which takes no arguments. The report reasons therefore arrive together with
                // every comment detail.
                override fun apply(
                    t1: ServerDataRes<CommentInfo>,
                    t2: ServerDataRes<List<ShowReportInfo>>
                ): FamilyDayAllData {
                    val familyDayAllData=FamilyDayAllData()
                    // commentDetails and report are filled here, while getYxwActivity fills
                    // familyDayInfo and img. The fields a caller receives depend on which method
                    // produced the object.
                    familyDayAllData.commentDetails=t1
                    familyDayAllData.report=t2
                    return familyDayAllData
                }

            }).doFinally {
                // Fires once after the combined result or the first failure from either request.
                callback.onComplete()
            }.subscribe(object :Observer<FamilyDayAllData>{
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: FamilyDayAllData) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    // 输出信息
                    val responseThrowable = ExceptionEngine.handleException(e)
                    // If showReport fails, the comment detail is lost too, because the zip
                    // delivers both results or neither.
                    if (responseThrowable.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(responseThrowable.mes)
                    }
                }

            })

    }


}
