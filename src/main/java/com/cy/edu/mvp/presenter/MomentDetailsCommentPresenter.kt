/*
 * Presenter for a comment-details screen: it reads ids and user input from the attached
 * CommentDetailsView, sends them through MomentModel, and passes results or error messages back to
 * that view. Every method follows the same pattern. It casts the base view and builds either a
 * query map or a JSON body, then calls the model with a callback. That callback registers its
 * Disposable through addDisposable, calls stopLoading on completion and sends failures to
 * errorTip. getData starts getCommentReply on each response, which resets paging to page 1, while
 * loadMore sends whatever page number the view currently holds.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.MomentsAllData
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.MomentModel
import com.cy.edu.mvp.view.CommentDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.ParameterUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class MomentDetailsCommentPresenter : BasePresenter() {

    /**
     * Single MomentModel instance used by every request in this presenter.
     */
    private val model = MomentModel()

    /**
     * Fetches the comment details and its report data in one combined MomentsAllData response,
     * then starts the first reply page.
     */
    fun getData() {
        // Nullable cast: with no view attached this yields null and the request is skipped, while
        // a view of another type would throw ClassCastException.
        val view = view as CommentDetailsView?
        if (view != null) {
            view.showLoading()
            val paramMap = HashMap<String, String>()
            // The comment id from the view is sent as a string query value under "id".
            paramMap["id"] = view.cid().toString()

            model.getCommentDetailsAndReport(paramMap, object : RespondCallback<MomentsAllData> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to BasePresenter so it is held alongside the
                    // presenter's other requests.
                    addDisposable(d)
                }

                override fun onNext(responseBody: MomentsAllData) {
                    // The first page of replies is requested alongside the details
                    getCommentReply()
                    // The report and commentDetails parts each carry their own success flag, so
                    // one can load while the other reports an error. Each calls a different
                    // view.load overload, chosen by the data's type.
                    val report = responseBody.report
                    if (report != null) {
                        if (report.success) {
                            val d = report.data
                            if (d != null) {
                                view.load(d)
                            }
                        } else {
                            if (view != null) {
                                view.errorTip(report.msg)
                            }
                        }

                    }
                    val commentDetails = responseBody.commentDetails
                    if (commentDetails != null) {
                        if (commentDetails.success) {
                            val d = commentDetails.data
                            if (d != null) {
                                view.load(d)
                            }
                        } else {
                            if (view != null) {
                                view.errorTip(commentDetails.msg)
                            }
                        }

                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * Sends a report built from the view's cid, rid and type, all read at call time.
     */
    fun commitReport() {
        val view = view as CommentDetailsView?
        if (view != null) {
            view.showLoading()
            // ParameterUtils serialises the collected parameters to a JSON string, which is sent
            // as the request body with a UTF-8 JSON media type.
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    ParameterUtils.newInstance()
                    .setParameter("cid", view.cid())
                    .setParameter("rid", view.rid())
                    .setParameter("type", view.type())
                    .gson());
            model.commitReport(requestBody, object : RespondCallback<ServerDataRes<Any>> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(responseBody: ServerDataRes<Any>) {
                    if (responseBody.success) {
                        // On success the server's message is passed on so the view can show its
                        // own confirmation.
                        view.commitReportSuccess(responseBody.msg)
                    } else {
                        view.errorTip(responseBody.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * Posts a like for the comment, sending only its cid.
     */
    fun circleLike() {
        val view = view as CommentDetailsView?
        if (view != null) {
            view.showLoading()
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    ParameterUtils.newInstance()
                    .setParameter("cid", view.cid())
                    .gson());
            model.circleLike(requestBody, object : RespondCallback<ServerDataRes<Any>> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(responseBody: ServerDataRes<Any>) {
                    if (responseBody.success) {
                        // favNum receives no data from the response, so any count change comes
                        // from the view's own state.
                        view.favNum()
                    } else {
                        view.errorTip(responseBody.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * Posts a reply: the comment id is sent under the key "pid", together with replyMid and the
     * text from view.evaluation().
     */
    fun circleReply() {
        val view = view as CommentDetailsView?
        if (view != null) {
            view.showLoading()
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    ParameterUtils.newInstance()
                    .setParameter("pid", view.cid())
                    .setParameter("replyMid", view.replyMid())
                    .setParameter("content", view.evaluation())
                    .gson());
            model.circleReply(requestBody, object : RespondCallback<ServerDataRes<CommentReplyInfo>> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(responseBody: ServerDataRes<CommentReplyInfo>) {
                    if (responseBody.success) {
                        // On success the created reply from the response data is handed to the
                        // view.
                        view.submitSuccess(responseBody.data!!)
                    } else {
                        view.errorTip(responseBody.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * Refresh path for replies: it always requests the first page and delivers the result through
     * view.load rather than view.loadMore.
     */
    fun getCommentReply() {
        val view = view as CommentDetailsView?
        if (view != null) {
            view.showLoading()
            val paramMap = HashMap<String, String>()
            // The page number is reset before it is read on the next lines. For example, if the
            // view has reached page 3 with pageSize 10, this request still sends pageNumber=1 and
            // pageSize=10.
            view.setPageNum(1)
            paramMap["id"] = view.cid().toString()
            paramMap["pageNumber"] = view.pageNum().toString()
            paramMap["pageSize"] = view.pageSize().toString()
            model.getCommentReplyInfo(paramMap, object : RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(responseBody: ServerDataRes<PagingData<CommentReplyInfo>>) {
                    if (responseBody.success) {
                        view.load(responseBody.data!!)
                    } else {
                        view.errorTip(responseBody.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * Fetches the page the view currently reports, without resetting it or calling showLoading.
     * For example, pageNum 2 and pageSize 10 send pageNumber=2 and pageSize=10, so the view
     * decides which page comes next.
     */
    fun loadMore() {
        val view = view as CommentDetailsView?
        if (view != null) {
            val paramMap = HashMap<String, String>()
            paramMap["id"] = view.cid().toString()
            paramMap["pageNumber"] = view.pageNum().toString()
            paramMap["pageSize"] = view.pageSize().toString()
            model.getCommentReplyInfo(paramMap, object : RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(responseBody: ServerDataRes<PagingData<CommentReplyInfo>>) {
                    if (responseBody.success) {
                        // Results go to view.loadMore instead of view.load, which keeps the
                        // first-page refresh and later pages apart on the view side.
                        view.loadMore(responseBody.data!!)
                    } else {
                        view.errorTip(responseBody.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }
            })
        }
    }
}
