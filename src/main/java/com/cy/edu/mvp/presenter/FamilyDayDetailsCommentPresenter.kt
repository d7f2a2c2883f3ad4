/*
 * Drives a comment details screen: each public method reads its inputs from the attached
 * CommentDetailsView, sends one request through FamilyDayModel, and pushes the outcome back to
 * that view. Every request registers its Disposable with the base presenter through addDisposable,
 * and every onComplete calls stopLoading. getData fetches the comment details together with report
 * data and, whenever that combined result arrives, starts getCommentReply, which resets paging to
 * page 1. loadMore reuses whatever page number the view currently holds, so the view has to
 * advance it between calls. The report, like and reply requests send their fields as a JSON
 * request body.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.FamilyDayAllData
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.FamilyDayModel
import com.cy.edu.mvp.view.CommentDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ParameterUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyDayDetailsCommentPresenter: BasePresenter() {

    /**
     * A single model instance serves every request this presenter makes.
     */
    private val model: FamilyDayModel = FamilyDayModel()

    fun getData(){
        // Does nothing when no view is attached; the cast that follows throws ClassCastException
        // if the attached view does not implement CommentDetailsView.
        getView()?.let {
            val view = it as CommentDetailsView
            view.showLoading()
            val parameter = HashMap<String, String>()
            // The view's comment id is sent under the key id, the same key and value
            // getCommentReply uses to fetch this comment's replies.
            parameter["id"] = view.cid().toString()
            LogUtil.LogShow("FamilyDayDetailsCommentPresenter",view.cid().toString())
            model.getCommentDetailsAndReport(parameter,object : RespondCallback<FamilyDayAllData>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: FamilyDayAllData) {
                    // The reply list is requested as soon as the combined result arrives, before
                    // either part is checked, so replies are fetched even when the report or
                    // details part failed.
                    getCommentReply()
                    // Report and details are handled independently: a null part is skipped
                    // silently, a failed part shows its own msg, and a successful part with null
                    // data leaves the view untouched.
                    t.report?.let { report ->
                        if (report.success) {
                            report.data?.let { data ->
                                view.load(data)
                            }
                        } else {
                            view.errorTip(report.msg)
                        }
                    }
                    t.commentDetails?.let { details ->
                        if (details.success) {
                            details.data?.let { data ->
                                view.load(data)
                            }
                        } else {
                            view.errorTip(details.msg)
                        }
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                // The callback's inherited token handling runs first, then the view gets its own
                // chance to react to the lost token.
                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }
            })
        }
    }

    fun commitReport(){
        getView()?.let {
            val view = it as CommentDetailsView
            view.showLoading()
            // The JSON body carries cid, rid and type exactly as the view reports them at the
            // moment of the call.
            val path = ParameterUtils.newInstance()
                .setParameter("cid", view.cid())
                .setParameter("rid", view.rid())
                .setParameter("type", view.type())
                .gson()
            // The serialized parameters are posted as a UTF-8 JSON body rather than as query
            // parameters.
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), path)
            model.commitReport(requestBody,object : RespondCallback<ServerDataRes<Any>>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success){
                        // On success the server's msg is handed to the view as the confirmation
                        // text.
                        view.commitReportSuccess(t.msg)
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }
            })
        }
    }

    fun activityLike(){
        getView()?.let {
            val view = it as CommentDetailsView
            view.showLoading()
            val path = ParameterUtils.newInstance()
                .setParameter("aid", view.id())
                .setParameter("cid", view.cid())
                .gson()
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), path)
            model.activityLike(requestBody,object : RespondCallback<ServerDataRes<Any>>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // A successful like only tells the view to update its count; the response
                        // payload is not read.
                        view.favNum()
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }
            })
        }
    }

    fun activityReply(){
        getView()?.let {
            val view = it as CommentDetailsView
            view.showLoading()
            val path = ParameterUtils.newInstance()
                .setParameter("pid", view.cid()) // 评论id
                .setParameter("replyMid", view.replyMid()) // 回复人id
                .setParameter("evaluation", view.evaluation())
                .setParameter("activityId",view.id()) // 活动id
                .gson()
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), path)
            model.activityReply(requestBody,object : RespondCallback<ServerDataRes<CommentReplyInfo>>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                    if (t.success) {
                        // A successful response is expected to carry the created reply; the !!
                        // operator throws NullPointerException if data is null.
                        view.submitSuccess(t.data!!)
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }
            })
        }
    }

    fun getCommentReply() {
        getView()?.let {
            val view = it as CommentDetailsView
            view.showLoading()
            val parameter = HashMap<String, String>()
            // The page number is reset to 1 before it is read back, so this call always fetches
            // the first page; for example, after pages 1 to 3 were loaded, a refresh through
            // getData sends pageNumber=1 again.
            view.setPageNum(1)
            parameter["id"] = view.cid().toString()
            parameter["pageNumber"] = view.pageNum().toString()
            // pageSize is taken from the view unchanged, so the first page and later pages use the
            // same size.
            parameter["pageSize"] = view.pageSize().toString()
            model.getCommentReplyInfo(parameter,object : RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                    if (t.success){
                        // First-page results go to view.load, while loadMore routes later pages to
                        // view.loadMore; !! throws if a successful response has no data.
                        view.load(t.data!!)
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }
            })
        }
    }

    fun loadMore(){
        // Unlike getCommentReply, this neither shows loading nor changes the page number, so the
        // caller must set the next page on the view first; if it is still 1, page 1 is fetched
        // again.
        getView()?.let {
            val view = it as CommentDetailsView
            val parameter = HashMap<String, String>()
            parameter["id"] = view.cid().toString()
            parameter["pageNumber"] = view.pageNum().toString()
            parameter["pageSize"] = view.pageSize().toString()
            model.getCommentReplyInfo(parameter,object : RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                    if (t.success){
                        // Later pages go to view.loadMore so the view can add them after the
                        // replies it already shows.
                        view.loadMore(t.data!!)
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    // stopLoading is called here even though this method never calls showLoading.
                    view.stopLoading()
                }
            })
        }
    }

}
