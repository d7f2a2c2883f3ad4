/*
 * Drives the family-day details screen: it loads the activity details and images, then the banner,
 * marks the activity as a favourite, and posts a comment with optional uploaded images. Each
 * request goes through a model with a RespondCallback whose results are passed back to the
 * attached FamilyDayDetailsView, and every subscription is registered with addDisposable.
 * Commenting is a chain: submitAll checks the text, uploadImg uploads the picked images and
 * collects their URLs, and submitComment joins those URLs into the request before posting it.
 * mUrls and mUploadCount are shared by these three steps, so each new comment resets them before
 * it starts.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.FamilyDayAllData
import com.cy.edu.mvp.model.BannerModel
import com.cy.edu.mvp.model.FamilyDayModel
import com.cy.edu.mvp.model.UploadImgModel
import com.cy.edu.mvp.view.FamilyDayDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyDayDetailsPresenter : BasePresenter() {
    private val model = FamilyDayModel()
    private val uploadModel = UploadImgModel()
    private val bannerModel = BannerModel()
    /**
     * Subscription of the current image upload, kept so that tokenLose can dispose it.
     */
    private var mDisposable: Disposable? = null
    /**
     * Number of upload responses received in the current upload, failed ones included.
     */
    private var mUploadCount = 0
    /**
     * URLs returned by successful uploads, in the order the responses arrive; null means the
     * current comment has no images.
     */
    private var mUrls: MutableList<String>? = null

    /**
     * 获取详细数据
     */
    fun getData() {
        (getView() as FamilyDayDetailsView?)?.run {
            val map = hashMapOf<String, String>()
            map["id"] = id().toString()
            showLoading()
            model.getYxwActivity(map, object : RespondCallback<FamilyDayAllData> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: FamilyDayAllData) {
                    // The banner is requested only once details arrive, and getBanner shows
                    // loading again; each request stops loading in its own onComplete.
                    this@FamilyDayDetailsPresenter.getBanner()
                    val info = t.familyDayInfo
                    // Details and images are checked separately, so a failure in one part still
                    // lets the other load; a null part is skipped without any message.
                    if (info != null) {
                        if (info.success) {
                            val data = info.data
                            if (data != null) {
                                loadData(data)
                            }
                        } else this@run.errorTip(info.msg)
                    }
                    val img = t.img
                    if (img != null) {
                        if (img.success) {
                            val data = img.data
                            if (data != null) {
                                // Images go to the loadData overload that takes a mutable list,
                                // built from the returned data.
                                loadData(data.toMutableList())
                            }
                        } else this@run.errorTip(img.msg)
                    }
                }

                override fun onComplete() {
                    stopLoading()
                }

                override fun onError(errorTip: String) {
                    errorTip(errorTip)
                }

                override fun tokenLose() {
                    // After the callback's own tokenLose handling, the view's tokenLose is called
                    // too.
                    super.tokenLose()
                    this@run.tokenLose()
                }

            })
        }
    }

    /**
     * 获取Banner图
     */
    fun getBanner() {
        (getView() as FamilyDayDetailsView?)?.run {
            val map = hashMapOf<String, String>()
            map["id"] = id().toString()
            map["type"] = 4.toString()
            showLoading()
            bannerModel.banner(map, object : RespondCallback<ServerDataRes<MutableList<BannerInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<MutableList<BannerInfo>>) {
                    if (t.success) {
                        this@run.loadBanner(t.data!!)
                    } else {
                        this@run.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    this@run.errorTip(errorTip)
                }

                override fun onComplete() {
                    stopLoading()
                }

            })
        }
    }

    /**
     * 收藏
     */
    fun favActivity() {
        (getView() as FamilyDayDetailsView?)?.run {
            // The JSON body has a single field, activityId, taken from the view's id.
            val gson = ParameterUtils.newInstance()
                    .setParameter("activityId", id())
                    .gson()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson)
            model.favActivity(body, object : RespondCallback<ServerDataRes<Any>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // No loading indicator is shown for this request; only success or the error
                // message reaches the view.
                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        favSchoolSuccess()
                    } else {
                        this@run.errorTip(t.msg)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(errorTip: String) {
                    errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    this@run.tokenLose()
                }
            })
        }
    }

    /**
     * 评论
     */
    fun submitAll() {
        (getView() as FamilyDayDetailsView?)?.run {
            // The comment text is required: with an empty or null evaluation a toast is shown and
            // nothing is uploaded or sent.
            if (TextUtils.isEmpty(getReq().evaluation)) {
                ToastUtils.show("评论还没写喔，亲~")
                return
            }
            showLoading()
            val imgs = imgs()
            if (imgs.isNullOrEmpty()) {
                // No upload this time: the URLs of an earlier comment must not go with this one.
                mUrls = null
                this@FamilyDayDetailsPresenter.submitComment()
            } else {
                // The list is kept and cleared rather than replaced, so URLs from an earlier
                // upload are not sent again.
                if (mUrls == null) mUrls = arrayListOf()
                mUrls!!.clear()
                uploadImg(this)
            }
        }
    }

    private fun uploadImg(view: FamilyDayDetailsView) {
        // The counter must restart here, because the upload counts as done when it equals the
        // number of picked images.
        mUploadCount = 0
        uploadModel.upload(view.imgs(), object : RespondCallback<ServerDataRes<String>> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<String>) {
                // Every response counts, failures included, so a failed image does not stall the
                // chain: with 3 images and the second failing, the count reaches 3 after the third
                // response and the comment goes out with 2 URLs.
                mUploadCount++
                if (t.success) {
                    mUrls!!.add(t.data!!)
                } else getView()!!.run { errorTip(t.msg) }
                //单张/多张图片上传完成
                if (mUploadCount == view.imgs().size) {
                    view.stopLoading()
                    // view.imgs() is read again for this check, so the picked image list must not
                    // change while the upload runs.
                    this@FamilyDayDetailsPresenter.submitComment()
                }
            }

            override fun onComplete() {
            }

            override fun onError(errorTip: String) {
                // An upload error only shows the message; no comment is sent and the counter stays
                // where it is.
                view.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
                //取消下一步请求
                mDisposable?.dispose()
            }

        })
    }

    private fun submitComment() {
        (getView() as FamilyDayDetailsView?)?.run {
            // Uploaded URLs are joined with commas, for example ["a", "b"] gives "a,b". With no
            // URLs, req.evaUrl is cleared (the request object is reused across comments).
            getReq().evaUrl = null
            if (!mUrls.isNullOrEmpty()) {
                val urlBuilder = java.lang.StringBuilder()
                // The separator is added before every URL except the first; index is not used.
                mUrls!!.forEachIndexed { index, s ->
                    if (urlBuilder.isNotEmpty()) urlBuilder.append(",")
                    urlBuilder.append(s)
                }
                getReq().evaUrl = urlBuilder.toString()
            }
            // The whole request object from the view is serialized, including the evaUrl just set
            // or cleared.
            val json = GSONUtil.toJson(getReq())
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            model.commitActivityComment(body, object : RespondCallback<ServerDataRes<Any>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // mUrls is null when this comment had no images. After an upload, loading
                        // was already stopped when the last image finished.
                        if (mUrls == null)
                            getView()!!.run { stopLoading() };
                        submitCommentSuccess()
                    } else {
                        // On failure loading is stopped whether or not images were uploaded,
                        // before the message is shown.
                        getView()!!.run { stopLoading() };
                        getView()!!.run { errorTip(t.msg) }
                    }
                }

                override fun onComplete() {
                }

                override fun onError(errorTip: String) {
                    // stopLoading and errorTip here resolve on the view through the enclosing run
                    // block.
                    stopLoading()
                    errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    this@run.tokenLose()
                }

            })
        }
    }
}
