/*
 * Wraps server endpoints in callback-style methods for the organisation and school screens: lists,
 * classification, tags, banners, details, comments, replies, likes, favourites, reports and
 * search. Each method gets an Observable from the RetrofitService singleton and attaches doFinally
 * so callback.onComplete runs once the stream ends. It then subscribes an anonymous Observer that
 * passes the Disposable and each value straight to the RespondCallback. Errors go through
 * ExceptionEngine, which splits them into a 401 token-loss path and a message path. Three methods
 * zip two requests into one combined bean, so the caller gets a single onNext only after both
 * responses arrive.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.FamilyDayAllData
import com.cy.edu.mvp.bean.OrgDetailsGroupInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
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
 * Holds no fields, so every call builds its own independent subscription and one instance can
 * serve any number of calls. No scheduler is applied in this class. Callbacks therefore run on
 * whatever thread the Observable from RetrofitService emits on.
 */
class OrgModel {
    /**
     * Loads a paged list of organisations from one of two endpoints chosen by type. The result is
     * the raw ServerDataRes wrapper, so the caller still has to check it for server-side status
     * and read the PagingData.
     */
    fun getData(req: Map<String, String>, type: Int, callback: RespondCallback<ServerDataRes<PagingData<OrgInfo>>>) {
        // Only type exactly 1 selects schoolCollections. Every other value, such as 0, 2 or -1,
        // falls through to showAll with the same request map.
        val observable =
            if (type == 1) RetrofitService.getInstance().schoolCollections(req) else RetrofitService.getInstance()
                .showAll(req);
        // doFinally runs after the Observer's terminal onError or onComplete, and also when the
        // caller disposes the subscription. So callback.onComplete fires in all three cases, and
        // after tokenLose or onError on the failure path.
        observable.doFinally { callback.onComplete() }.subscribe(object :
            Observer<ServerDataRes<PagingData<OrgInfo>>> {
            // Handing the Disposable to the callback lets the caller cancel the request, for
            // example when its screen closes. Cancelling still triggers callback.onComplete
            // through doFinally.
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                callback.onNext(t)
            }

            // Failures never reach the callback as raw Throwables. They are first converted by
            // ExceptionEngine, and the resulting code decides which callback method fires.
            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    // Code 401 calls tokenLose instead of onError, so the caller sees no error
                    // message for it. Any other code, including ones the engine uses for network
                    // or parse failures, goes to onError with exception.mes.
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            // Left empty because completion is reported by doFinally above. Calling
            // callback.onComplete here as well would report it twice on success.
            override fun onComplete() {
            }
        })
    }
    /**
     * Fetches the classification data used for search filters, passing the request map through
     * unchanged. It uses the same subscribe, forward and error-mapping pattern as getData.
     */
    fun classify(req: Map<String, String>, callback: RespondCallback<ServerDataRes<SearchClassifyInfo>>) {
        val observable = RetrofitService.getInstance().schoolClassify(req);
        observable.doFinally { callback.onComplete() }.subscribe(object :
            Observer<ServerDataRes<SearchClassifyInfo>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<SearchClassifyInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Posts a report as a prebuilt RequestBody. The response payload type is Any, so callers only
     * learn success or failure from the ServerDataRes wrapper, not any typed data.
     */
    fun commitReport(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        val observable = RetrofitService.getInstance().commitReport(req);
        observable.doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Posts a reply to a comment and returns the created reply as CommentReplyInfo. The caller can
     * then insert it into a displayed reply list without reloading.
     */
    fun schoolReply(req: RequestBody, callback: RespondCallback<ServerDataRes<CommentReplyInfo>>) {
        val observable = RetrofitService.getInstance().schoolReply(req);
        observable.doFinally { callback.onComplete() }.subscribe(object :
            Observer<ServerDataRes<CommentReplyInfo>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Sends the favourite request to the collectSchool endpoint. Whether the call adds or removes
     * a favourite is decided by the body's contents, which this method does not inspect.
     */
    fun favSchool(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        val observable = RetrofitService.getInstance().collectSchool(req);
        observable.doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Fetches one comment's details together with the list of report reasons, delivering both in a
     * single FamilyDayAllData. This way the caller receives them as one onNext rather than two
     * separate responses.
     */
    fun getCommentDetailsAndReport(req: HashMap<String, String>, callback: RespondCallback<FamilyDayAllData>) {
        val commentDetails = RetrofitService.getInstance().schoolCommentDetail1(req)
        // showReport takes no request parameters, so the reason list does not depend on req.
        val report = RetrofitService.getInstance().showReport();
        // zip subscribes to both requests and pairs their first emissions. If either request
        // errors, the combined stream errors and the other is disposed. If one completes without
        // emitting, no onNext is delivered and the caller only gets onComplete.
        Observable.zip(
            commentDetails,
            report,
            BiFunction<ServerDataRes<CommentInfo>, ServerDataRes<List<ShowReportInfo>>, FamilyDayAllData> { t1, t2 ->
                val data = FamilyDayAllData();
                // Both fields keep the full ServerDataRes wrappers, so the caller must check each
                // response's status separately. A success from one does not imply a success from
                // the other.
                data.commentDetails = t1
                data.report = t2
                data
            }).doFinally { callback.onComplete() }.subscribe(object : Observer<FamilyDayAllData> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: FamilyDayAllData) {
                    callback.onNext(t)
                }

                // An error from either zipped request arrives here once. The caller cannot tell
                // which of the two requests failed.
                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Takes no request parameters and returns an unpaged list of the schools linked to the current
     * account.
     */
    fun getBelongSchool(callback: RespondCallback<ServerDataRes<List<OrgInfo>>>) {
        val observable = RetrofitService.getInstance().schoolBelongShow()
        observable.doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<List<OrgInfo>>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<List<OrgInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Loads one page of replies for a comment through schoolCommentDetail2. It complements
     * getCommentDetailsAndReport, which fetches the comment itself through schoolCommentDetail1.
     */
    fun getCommentReplyInfo(
        req: HashMap<String, String>,
        callback: RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>
    ) {
        val observable = RetrofitService.getInstance().schoolCommentDetail2(req);
        observable.doFinally { callback.onComplete() }
            .subscribe(object : Observer<ServerDataRes<PagingData<CommentReplyInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Loads banner images and organisation tags in parallel and combines them into one
     * OrgDetailsGroupInfo. bannerM is sent to getAdvImg and map to schoolTags.
     */
    fun getOrgTagAndBanner(bannerM: Map<String, String>, map: Map<String, String>, callback: RespondCallback<OrgDetailsGroupInfo>) {
        val advImg = RetrofitService.getInstance().getAdvImg(bannerM);
        val orgTag = RetrofitService.getInstance().schoolTags(map);
        // zip matches arguments by position: t1 is the getAdvImg response and t2 the schoolTags
        // response. Swapping advImg and orgTag in the call would require swapping the lambda's
        // type parameters and field assignments too.
        Observable.zip(advImg, orgTag, BiFunction<ServerDataRes<List<BannerInfo>>, ServerDataRes<ArrayList<OrgTagInfo>>, OrgDetailsGroupInfo> { t1, t2
            ->
            val info = OrgDetailsGroupInfo();
            // Only tagList and bannerList are filled here. The other fields of
            // OrgDetailsGroupInfo, set in getOrgDetails, stay at whatever the bean's constructor
            // gives them.
            info.tagList = t2
            info.bannerList = t1;
            info
        })
            .doFinally { callback.onComplete() }
            .subscribe(object : Observer<OrgDetailsGroupInfo> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: OrgDetailsGroupInfo) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Uses the same schoolTags endpoint as getOrgTagAndBanner, but on its own and without banners.
     * This suits refreshing tags alone.
     */
    fun getTag(tag: Map<String, String>, callback: RespondCallback<ServerDataRes<ArrayList<OrgTagInfo>>>) {
        val observable = RetrofitService.getInstance().schoolTags(tag);
        observable.doFinally { callback.onComplete() }.subscribe(object :
            Observer<ServerDataRes<ArrayList<OrgTagInfo>>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<ArrayList<OrgTagInfo>>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Fetches an organisation's details and the first page of its comments together. detailsM goes
     * to showDetail and commentM to schoolComments, and one OrgDetailsGroupInfo is emitted once
     * both have answered.
     */
    fun getOrgDetails(
        detailsM: Map<String, String>,
        commentM: Map<String, String>,
        callback: RespondCallback<OrgDetailsGroupInfo>
    ) {
        val orgDetails = RetrofitService.getInstance().showDetail(detailsM);
        val commentDetails = RetrofitService.getInstance().schoolComments(commentM);
        // zip positions again: t1 is the showDetail response and is stored as orgInfo, t2 is the
        // comments response stored as commentList. A failure of either request fails the whole
        // call, so no details are shown without comments.
        Observable.zip(
            orgDetails, commentDetails, BiFunction<ServerDataRes<OrgInfo>, ServerDataRes<PagingData<CommentInfo>>, OrgDetailsGroupInfo>
            { t1, t2 ->
                val info = OrgDetailsGroupInfo();
                info.commentList = t2
                info.orgInfo = t1
                info
            })
            .doFinally { callback.onComplete() }
            .subscribe(object : Observer<OrgDetailsGroupInfo> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: OrgDetailsGroupInfo) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Calls the same comments endpoint used in getOrgDetails, but alone. This lets later pages be
     * loaded by changing the paging values in req without refetching the details.
     */
    fun schoolComments(req: Map<String, String>, callback: RespondCallback<ServerDataRes<PagingData<CommentInfo>>>) {
        val observable = RetrofitService.getInstance().schoolComments(req);
        observable.doFinally { callback.onComplete() }
            .subscribe(object : Observer<ServerDataRes<PagingData<CommentInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Posts a like through a RequestBody built by the caller. The typed response is Any, so only
     * the wrapper's status is meaningful to callers.
     */
    fun schoolLike(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        val observable = RetrofitService.getInstance().schoolLike(req);
        observable.doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Submits a new comment. The server's reply payload is typed Any, so a caller that needs the
     * new comment shown has to reload the list, for example with schoolComments.
     */
    fun commitSchoolComment(req: RequestBody, callback: RespondCallback<ServerDataRes<Any>>) {
        val observable = RetrofitService.getInstance().commitSchoolComment(req);
        observable.doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Fetches a list of OrgSynopsis entries, the nested type inside OrgInfo, for the given map.
     * The whole list comes back in one response with no paging.
     */
    fun schoolPics(
        map: Map<String, String>,
        callback: RespondCallback<ServerDataRes<List<OrgInfo.OrgSynopsis>>>
    ) {
        val observable = RetrofitService.getInstance().schoolPics(map);
        observable.doFinally { callback.onComplete() }
            .subscribe(object : Observer<ServerDataRes<List<OrgInfo.OrgSynopsis>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<List<OrgInfo.OrgSynopsis>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Loads a single organisation's profile as an OrgInfo through schoolProfile. It is independent
     * of getOrgDetails, which also fetches comments alongside.
     */
    fun schoolProfile(map: Map<String, String>, callback: RespondCallback<ServerDataRes<OrgInfo>>) {
    val observable = RetrofitService.getInstance().schoolProfile(map);
    observable.doFinally { callback.onComplete() }
        .subscribe(object : Observer<ServerDataRes<OrgInfo>> {
            override fun onSubscribe(d: Disposable) {
                callback.onSubscribe(d)
            }

            override fun onNext(t: ServerDataRes<OrgInfo>) {
                callback.onNext(t)
            }

            override fun onError(e: Throwable) {
                val exception = ExceptionEngine.handleException(e);
                when (exception.code) {
                    401 -> {
                        callback.tokenLose()
                    }
                    else -> {
                        callback.onError(exception.mes)
                    }
                }
            }

            override fun onComplete() {
            }
        })
}

    /**
     * Runs a search that returns a paged OrgInfo list. The same response type as getData means
     * callers can render search results with the same list handling.
     */
    fun search(req: Map<String, String>, callback: RespondCallback<ServerDataRes<PagingData<OrgInfo>>>) {
        RetrofitService.getInstance().search(req)
            .doFinally { callback.onComplete() }
            .subscribe(object : Observer<ServerDataRes<PagingData<OrgInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * The callback is declared with MutableList while the endpoint's Observer receives List. The
     * conversion therefore happens in onNext rather than in the subscription type.
     */
    fun getHotOrg(req: Map<String, String>, callback: RespondCallback<ServerDataRes<MutableList<OrgInfo>>>) {
        RetrofitService.getInstance().hotOrganization(req)
            .doFinally { callback.onComplete() }.subscribe(object : Observer<ServerDataRes<List<OrgInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onNext(t: ServerDataRes<List<OrgInfo>>) {
                    // The cast only changes the static type argument. Generic arguments are erased
                    // at runtime, so the list itself is neither checked nor copied at this point.
                    callback.onNext(t as ServerDataRes<MutableList<OrgInfo>>)
                }

                override fun onError(e: Throwable) {
                    val exception = ExceptionEngine.handleException(e);
                    when (exception.code) {
                        401 -> {
                            callback.tokenLose()
                        }
                        else -> {
                            callback.onError(exception.mes)
                        }
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
