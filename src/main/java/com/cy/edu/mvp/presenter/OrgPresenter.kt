/*
 * Drives the organisation screens: paged lists, the detail page with banners, tags, comments and
 * info, favouriting, posting a comment with images, the photo list and the profile. Each public
 * method fetches the view from getView(), returns silently when there is none, and casts it to the
 * view interface for its screen. It then builds a query map or a JSON body and hands a
 * RespondCallback to OrgModel or UploadImgModel, and every callback passes its Disposable to
 * addDisposable. mUrls and mUploadCount carry one comment submission through submitAll, then
 * uploadImg, then submitComment.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.OrgDetailsGroupInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.OrgModel
import com.cy.edu.mvp.model.UploadImgModel
import com.cy.edu.mvp.view.BelongSchoolView
import com.cy.edu.mvp.view.OrgDetailsView
import com.cy.edu.mvp.view.OrgElegantView
import com.cy.edu.mvp.view.OrgSynopsisView
import com.cy.edu.mvp.view.OrgView
import com.cy.edu.net.data.ServerDataRes
import com.google.gson.Gson
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class OrgPresenter : BasePresenter() {
    /**
     * Subscription of the image upload, kept so tokenLose can dispose it directly as well as
     * registering it through addDisposable.
     */
    private var mDisposable: Disposable? = null
    /**
     * Number of upload results received for the current batch, failures included; uploadImg resets
     * it to 0 and compares it with imgs().size.
     */
    private var mUploadCount = 0
    /**
     * Image URLs returned by uploads, in arrival order; stays null until a submission with images
     * first creates it, and submitComment joins it into evaUrl.
     */
    private var mUrls: MutableList<String>? = null
    private val model = OrgModel()
    private val uploadModel = UploadImgModel()

    /**
     * Reloads the list from page 1; type is passed through to model.getData and also decides
     * whether coordinates are sent.
     */
    fun getData(type: Int) {
        val view = (getView() ?: return) as OrgView
        // setPageNum(1) runs before pageNum() and pageSize() are read, so the request below
        // carries whatever the view reports after that call.
        view.setPageNum(1)
        val params = HashMap<String, String>()
        // Coordinates are sent only for type 2, and each only when positive, so a latitude of 0 or
        // -33.9 adds no latitude key.
        if (type == 2) {
            if (view.latitude() > 0) params["latitude"] = view.latitude().toString()
            if (view.longitude() > 0) params["longitude"] = view.longitude().toString()
        }
        params["pageNumber"] = view.pageNum().toString()
        params["pageSize"] = view.pageSize().toString()
        // A view type of 4 sends no "type" key at all; any other value, for example 1, is sent as
        // "type"="1".
        if (view.type() != 4) {
            params["type"] = view.type().toString()
        }
        LogUtil.LogShow("OrgPresenter", Gson().toJson(params))
        view.showLoading()
        model.getData(params, type, object : RespondCallback<ServerDataRes<PagingData<OrgInfo>>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                if (t.success) {
                    // On success the page replaces the list through loadData; a failed response
                    // only shows its msg.
                    view.loadData(t.data!!)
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
                // Loading is stopped only here, so it depends on the callback reaching onComplete;
                // onError shows the tip without stopping it.
                view.stopLoading()
            }
        })
    }

    /**
     * Builds the same parameters as getData but leaves the page number alone and shows no loading
     * indicator, and the results go to view.loadMore instead of view.loadData.
     */
    fun loadMore(type: Int) {
        // Nothing here advances the page, so the request asks for whatever pageNum() reports at
        // this moment.
        val view = (getView() ?: return) as OrgView
        val params = HashMap<String, String>()
        if (type == 2) {
            if (view.latitude() > 0) params["latitude"] = view.latitude().toString()
            if (view.longitude() > 0) params["longitude"] = view.longitude().toString()
        }
        params["pageNumber"] = view.pageNum().toString()
        params["pageSize"] = view.pageSize().toString()
        if (view.type() != 4) {
            params["type"] = view.type().toString()
        }
        model.getData(params, type, object : RespondCallback<ServerDataRes<PagingData<OrgInfo>>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                if (t.success) {
                    view.loadMore(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            // No loading indicator was shown for paging, so there is nothing to stop.
            override fun onComplete() {}

            override fun tokenLose() {
                // Only the base token handling runs; the view is not told.
                super.tokenLose()
            }
        })
    }

    /**
     * The organisation id is sent twice, as query "id" and header "sId", and one response carries
     * both the banner result and the tag result.
     */
    fun getBannerAndTag() {
        val view = getView() ?: return
        val v = view as OrgDetailsView
        val parameter = HashMap<String, String>()
        parameter["id"] = v.orgId().toString()
        parameter["type"] = v.type().toString()
        val header = HashMap<String, String>()
        header["sId"] = v.orgId().toString()
        model.getOrgTagAndBanner(parameter, header, object : RespondCallback<OrgDetailsGroupInfo> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: OrgDetailsGroupInfo) {
                // The two results are checked independently, so a failed banner still lets tags
                // load, and each failure raises its own errorTip.
                if (t.bannerList!!.success) {
                    v.loadBanner(t.bannerList!!.data!!.toMutableList())
                } else {
                    v.errorTip(t.bannerList!!.msg)
                }
                if (t.tagList!!.success) {
                    v.loadTag(t.tagList!!.data!!)
                } else {
                    v.errorTip(t.tagList!!.msg)
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }

            // stopLoading runs here even though this method never calls showLoading.
            override fun onComplete() {
                v.stopLoading()
            }
        })
    }

    /**
     * Takes no parameters; the list is copied into a MutableList before reaching the view.
     */
    fun getBelongSchool() {
        val view = (getView() ?: return) as BelongSchoolView
        model.getBelongSchool(object : RespondCallback<ServerDataRes<List<OrgInfo>>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<List<OrgInfo>>) {
                if (t.success) {
                    view.loadData(t.data!!.toMutableList())
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    fun favSchool(sid: Int) {
        val view = getView() ?: return
        val v = view as OrgView
        // ParameterUtils turns sId and the view's type into a JSON string, sent as an
        // application/json body.
        val params = ParameterUtils.newInstance().setParameter("sId", sid).setParameter("type", v.type()).gson()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        model.favSchool(body, object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    v.favSchoolSuccess()
                } else {
                    v.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }
        })
    }

    /**
     * Sends the same request as favSchool, but against the detail screen, which is told through
     * favOrgSuccess.
     */
    fun favSchoolDetails(sid: Int) {
        val view = getView() ?: return
        val v = view as OrgDetailsView
        val params = ParameterUtils.newInstance().setParameter("sId", sid).setParameter("type", v.type()).gson()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        model.favSchool(body, object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    v.favOrgSuccess()
                } else {
                    v.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }
        })
    }

    /**
     * Entry point for posting a comment: an empty evaluation shows a toast and returns before
     * loading is shown, otherwise images are uploaded first or the comment goes straight out.
     */
    fun submitAll(){
        val view = getView() ?: return
        val v = view as OrgDetailsView

        if (TextUtils.isEmpty(v.getReq().evaluation)) {
            ToastUtils.show("评论还没写喔，亲~")
            return
        }

        v.showLoading()
        // With no images, mUrls is emptied so submitComment cannot attach URLs left from an
        // earlier submission; if it was never created it stays null.
        if (v.imgs() == null || v.imgs().isEmpty()) {
            mUrls?.clear()
            submitComment()
            return
        }
        if (mUrls == null) {
            mUrls = ArrayList()
        }
        // Cleared before uploading so URLs from a previous attempt do not mix with this batch.
        mUrls!!.clear()
        uploadImg(v)
    }

    /**
     * The whole list goes to one upload call, and each result arrives through onNext. With 3
     * images where the second fails, mUploadCount reaches 3 after the third result, mUrls holds 2
     * URLs, and the comment is submitted with those two.
     */
    private fun uploadImg(v: OrgDetailsView) {
        mUploadCount = 0
        uploadModel.upload(v.imgs(), object : RespondCallback<ServerDataRes<String>> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<String>) {
                // Counted before the success check, so a failed upload still moves the count
                // towards imgs().size.
                mUploadCount++
                if (t.success) {
                    mUrls!!.add(t.data!!)
                } else {
                    getView()!!.errorTip(t.msg)
                }
                // the comment is submitted once every image has been uploaded
                if (mUploadCount == v.imgs().size) {
                    // Loading stops before submitComment runs, which is why submitComment's
                    // success path skips stopLoading when URLs are held.
                    v.stopLoading()
                    submitComment()
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
                // Disposes the stored upload subscription after the view has been told.
                mDisposable?.dispose()
            }
        })
    }

    /**
     * Always asks for the first 10 comments; the organisation id goes in the query as "sId" and in
     * the header as "id".
     */
    fun getDetailsOrgInfo() {
        val view = getView() ?: return
        val v = view as OrgDetailsView
        val params = HashMap<String, String>()
        params["sId"] = v.orgId().toString()
        params["pageNumber"] = 1.toString()
        params["pageSize"] = 10.toString()
        val header = HashMap<String, String>()
        header["id"] = v.orgId().toString()

        model.getOrgDetails(header, params, object : RespondCallback<OrgDetailsGroupInfo> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: OrgDetailsGroupInfo) {
                // The banner and tag request starts only once the details response has arrived,
                // and runs alongside the handling below.
                getBannerAndTag()
                // Comments and organisation info are checked separately, so either can load while
                // the other reports its msg.
                if (t.commentList!!.success) {
                    v.load(t.commentList!!.data!!)
                } else {
                    v.errorTip(t.commentList!!.msg)
                }
                if (t.orgInfo!!.success) {
                    v.loadOrgDetails(t.orgInfo!!.data!!)
                } else {
                    v.errorTip(t.orgInfo!!.msg)
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }
        })
    }

    private fun submitComment() {
        val view = getView() ?: return
        val v = view as OrgDetailsView
        // The URLs are joined with commas into evaUrl; for example ["a.jpg", "b.jpg"] becomes
        // "a.jpg,b.jpg". With no URLs, evaUrl is cleared (the request object is reused across
        // comments).
        v.getReq().evaUrl = null
        if (mUrls != null) {
            if (mUrls!!.size > 0) {
                val sb = StringBuilder()
                for (i in 0 until mUrls!!.size) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(mUrls!![i])
                }
                v.getReq().evaUrl = sb.toString()
            }
        }

        // The whole request object from the view is serialised with GSONUtil, so evaUrl as set
        // above travels with the comment text.
        val params = GSONUtil.toJson(v.getReq())
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params)
        model.commitSchoolComment(body, object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    // Loading is stopped here only when no image URLs are held, meaning no image
                    // was uploaded for this comment. After uploads, stopLoading was
                    // already called before submitComment ran.
                    if (mUrls == null || mUrls!!.isEmpty())
                        getView()!!.stopLoading()
                    v.submitCommentSuccess()
                } else {
                    // On a failed response loading is always stopped, whether or not images were
                    // uploaded.
                    getView()!!.stopLoading()
                    getView()!!.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                // A request error also stops loading before showing the tip.
                v.stopLoading()
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }
        })
    }

    /**
     * Requests the photo list by the view's sId and type; a failed response reports its msg
     * through a fresh getView() call.
     */
    fun schoolPics() {
        val view = getView() ?: return
        val v = view as OrgElegantView
        val params = HashMap<String, String>()
        params["sId"] = v.sId().toString()
        params["type"] = v.type().toString()
        model.schoolPics(params, object : RespondCallback<ServerDataRes<List<OrgInfo.OrgSynopsis>>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<List<OrgInfo.OrgSynopsis>>) {
                if (t.success) {
                    v.loadData(t.data!!)
                } else {
                    getView()!!.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }
        })
    }

    /**
     * Requests the profile with the view's id as the single "id" query parameter.
     */
    fun schoolProfile() {
        val view = getView() ?: return
        val v = view as OrgSynopsisView
        val params = HashMap<String, String>()
        params["id"] = v.id().toString()
        model.schoolProfile(params, object : RespondCallback<ServerDataRes<OrgInfo>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<OrgInfo>) {
                if (t.success) {
                    v.loadData(t.data!!)
                } else {
                    getView()!!.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                v.errorTip(errorTip)
            }

            override fun onComplete() {}

            override fun tokenLose() {
                super.tokenLose()
                v.tokenLose()
            }
        })
    }
}
