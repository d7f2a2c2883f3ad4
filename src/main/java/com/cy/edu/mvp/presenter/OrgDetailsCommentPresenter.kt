/*
 * Runs a comment-details screen. Each public method reads its inputs from the attached view, cast
 * to CommentDetailsView, sends one request through a shared OrgModel, and passes the result back
 * to that view. Every request has the same shape: showLoading before the call (loadMore skips it),
 * addDisposable on subscribe, stopLoading on completion, and errorTip with the server or transport
 * message on failure. getData fetches the comment and its report data in one call, then starts
 * getCommentReply, which resets the reply list to page one. loadMore never changes the page number
 * itself, so advancing it between calls is left to the view.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.FamilyDayAllData
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.OrgModel
import com.cy.edu.mvp.view.CommentDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ParameterUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class OrgDetailsCommentPresenter : BasePresenter() {

    /**
     * One model instance serves every request this presenter makes.
     */
    private val model = OrgModel()

    fun getData() {
        // The view@ label lets the nested apply blocks below reach the view while their own `this`
        // is the report or the comment-details part.
        getView()?.apply view@{
            // This cast throws ClassCastException if the attached view is another type; after it,
            // the view's methods can be called unqualified inside the block.
            this as CommentDetailsView
            showLoading()
            val map = HashMap<String, String>()
            map["id"] = cid().toString()
            LogUtil.LogShow("FamilyDayDetailsCommentPresenter", cid().toString())
            model.getCommentDetailsAndReport(
                map,
                object : RespondCallback<FamilyDayAllData> {
                    override fun onComplete() {
                        stopLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: FamilyDayAllData) {
                        // The reply list is fetched on every delivered combined response, before
                        // either part is checked and whatever their success flags say.
                        getCommentReply()

                        // The two parts are handled independently: a null part is skipped
                        // silently, and a failed report does not stop the comment details from
                        // loading. Each load call picks the view's overload by the static type of
                        // its data.
                        t.report?.apply {
                            if (success) {
                                data?.apply {
                                    load(this)
                                }
                            } else {
                                // Inside this block `this` is the report object, so the view is
                                // named through the label to reach its errorTip.
                                if (this@view as CommentDetailsView != null) {
                                    errorTip(msg)
                                }
                            }
                        }

                        t.commentDetails?.apply {
                            if (success) {
                                data?.apply {
                                    load(this)
                                }
                            } else {
                                if (this@view as CommentDetailsView != null) {
                                    errorTip(msg)
                                }
                            }
                        }
                    }

                    // Transport or parse failures arrive here as a ready message, not as a server
                    // response.
                    override fun onError(errorTip: String) {
                        errorTip(errorTip)
                    }
                })
        }
    }

    fun commitReport() {
        getView()?.apply {
            this as CommentDetailsView
            showLoading()
            // The JSON body carries the comment id, rid and type, all read from the view when the
            // call is made.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                ParameterUtils.newInstance()
                    .setParameter("cid", cid())
                    .setParameter("rid", rid())
                    .setParameter("type", type())
                    .gson()
            )

            model.commitReport(body, object : RespondCallback<ServerDataRes<Any>> {
                override fun onComplete() {
                    stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // The server's message is passed on so the screen can show it on success.
                        commitReportSuccess(t.msg)
                    } else {
                        errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    errorTip(errorTip)
                }
            })
        }
    }

    fun schoolLike() {
        getView()?.apply {
            this as CommentDetailsView
            showLoading()
            // sid is the view's id(), sent together with the comment id.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                ParameterUtils.newInstance()
                    .setParameter("sid", id())
                    .setParameter("cid", cid())
                    .gson()
            )

            model.schoolLike(body, object : RespondCallback<ServerDataRes<Any>> {
                override fun onComplete() {
                    stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // No response data is passed, so favNum works only from what the view
                        // already holds.
                        favNum()
                    } else {
                        errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    errorTip(errorTip)
                }
            })
        }
    }

    fun schoolReply() {
        getView()?.apply {
            this as CommentDetailsView
            showLoading()
            // pid is the comment id, so the reply attaches to this comment; sId carries the view's
            // id().
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                ParameterUtils.newInstance().setParameter("pid", cid())
                    .setParameter("replyMid", replyMid())
                    .setParameter("evaluation", evaluation())
                    .setParameter("sId", id())
                    .gson()
            )
            model.schoolReply(body, object : RespondCallback<ServerDataRes<CommentReplyInfo>> {
                override fun onComplete() {
                    stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                    if (t.success) {
                        // A success response must carry the new reply, otherwise the !! throws.
                        submitSuccess(t.data!!)
                    } else {
                        errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    errorTip(errorTip)
                }

                // a guest's reply is refused: the screen offers to log in
                override fun tokenLose() {
                    // Qualifying with this@apply sends the call to the view; an unqualified
                    // tokenLose() here would resolve to this callback's own method and call
                    // itself.
                    this@apply.tokenLose()
                }
            })
        }
    }

    fun getCommentReply() {
        getView()?.apply {
            this as CommentDetailsView
            showLoading()
            val map = HashMap<String, String>()
            // The page is reset before it is read, so a refresh always asks for page 1: after
            // scrolling to page 3, this request still sends pageNumber=1.
            setPageNum(1)
            map["id"] = cid().toString()
            map["pageNumber"] = pageNum().toString()
            map["pageSize"] = pageSize().toString()
            model.getCommentReplyInfo(
                map,
                object : RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>> {
                    override fun onComplete() {
                        stopLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                        if (t.success) {
                            // A first page goes to load, while further pages go to loadMore in the
                            // method below.
                            load(t.data!!)
                        } else {
                            errorTip(t.msg)
                        }
                    }

                    override fun onError(errorTip: String) {
                        errorTip(errorTip)
                    }
                })
        }
    }

    /**
     * Unlike the other requests it shows no loading indicator, yet onComplete still calls
     * stopLoading.
     */
    fun loadMore() {
        getView()?.apply {
            this as CommentDetailsView
            val map = HashMap<String, String>()
            map["id"] = cid().toString()
            // The page number is read exactly as the view left it, so if the view has not advanced
            // it, the same page is requested again.
            map["pageNumber"] = pageNum().toString()
            map["pageSize"] = pageSize().toString()
            model.getCommentReplyInfo(
                map,
                object : RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>> {
                    override fun onComplete() {
                        stopLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                        if (t.success) {
                            loadMore(t.data!!)
                        } else {
                            errorTip(t.msg)
                        }
                    }

                    override fun onError(errorTip: String) {
                        errorTip(errorTip)
                    }
                })
        }
    }

}
