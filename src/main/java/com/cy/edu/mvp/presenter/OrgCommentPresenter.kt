/*
 * Drives an OrgMoreCommentView through OrgModel: paged comments for an organization, its tag list,
 * and sending a like. schoolComments starts again at page 1 with the same filters that loadMore
 * sends for later pages. In schoolComments the view's loadData receives the data, and in loadMore
 * the view's loadMore does. Every request reads its ids and filters from the view at call time and
 * passes its subscription to addDisposable. Each one reports a response with success false, or an
 * error string, through errorTip.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.OrgModel
import com.cy.edu.mvp.view.OrgMoreCommentView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.ParameterUtils
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody

class OrgCommentPresenter : BasePresenter() {

    private val model = OrgModel()

    fun schoolComments () {
        // Returns silently when no view is attached; the cast below throws if the view is not an
        // OrgMoreCommentView.
        val view = view ?: return
        view.let {
            it as OrgMoreCommentView
            // Sets the view's page number to 1 before the page number and page size are
            // read, so each full reload starts over.
            it.setPageNum(1)
            val map = HashMap<String, String>()
            map["sId"] = it.orgId().toString()
            map["pageNumber"] = it.pageNum().toString()
            // TextUtils.isEmpty is true for both null and "", so the !! below runs only on a
            // non-empty tag name; otherwise "tagName" is left out of the query.
            if (!TextUtils.isEmpty(it.tagName()))
                map["tagName"] = it.tagName()!!
            // Only types 1 and 2 are sent; any other value, for example 0, leaves the "type" key
            // out of the query.
            if (it.type() == 1 || it.type() == 2)
                map["type"] = it.type().toString()
            map["pageSize"] = it.pageSize().toString()
            it.showLoading()
            model.schoolComments(map, object : RespondCallback<ServerDataRes<PagingData<CommentInfo>>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                    if (t.success)
                        it.loadData(t.data!!)
                    else it.errorTip(t.msg)
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

    /**
     * Shows loading, then posts a like with the view's orgId() and cid() as a JSON body instead of
     * a query map.
     */
    fun schoolLike () {
        val view = view ?: return
        view.let {
            it as OrgMoreCommentView
            it.showLoading()
            // The body uses the key "sid", while the query maps in this class use "sId"; each
            // request keeps its own spelling.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                ParameterUtils.newInstance()
                    .setParameter("sid", it.orgId())
                    .setParameter("cid", it.cid())
                    .gson()
            )
            model.schoolLike(body, object : RespondCallback<ServerDataRes<Any>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success)
                        // On success only favNum() is called on the view; nothing from the
                        // response data is read.
                        it.favNum()
                    else it.errorTip(t.msg)
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

    /**
     * Requests the tag list for the organization with loading shown while it runs.
     */
    fun getTag () {
        val view = view ?: return
        view.let {
            it as OrgMoreCommentView
            it.showLoading()
            val map = HashMap<String, String>()
            // The tag request sends only "sId", with no paging, tag or type keys.
            map["sId"] = it.orgId().toString()
            model.getTag(map, object :
                RespondCallback<ServerDataRes<ArrayList<OrgTagInfo>>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<ArrayList<OrgTagInfo>>) {
                    if (t.success)
                        it.loadTag(t.data!!)
                    else it.errorTip(t.msg)
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

    /**
     * Builds the same query as schoolComments but keeps the view's current pageNum(), so later
     * pages use the same tag and type filters as the first. It does not call showLoading, but
     * onComplete below still calls stopLoading.
     */
    fun loadMore () {
        val view = view ?: return
        view.let {
            it as OrgMoreCommentView
            val map = HashMap<String, String>()
            map["sId"] = it.orgId().toString()
            map["pageNumber"] = it.pageNum().toString()
            if (!TextUtils.isEmpty(it.tagName()))
                map["tagName"] = it.tagName()!!
            if (it.type() == 1 || it.type() == 2)
                map["type"] = it.type().toString()
            map["pageSize"] = it.pageSize().toString()
            model.schoolComments(map, object : RespondCallback<ServerDataRes<PagingData<CommentInfo>>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                    if (t.success)
                        it.loadMore(t.data!!)
                    else it.errorTip(t.msg)
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                // The callback's own tokenLose runs first, then the view's tokenLose.
                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

}
