/*
 * Publishes a post made of a title, content, optional images and an optional video. submitAll
 * checks the text, then either uploads the view's files through UploadImgModel or goes straight to
 * submitComment. When files are uploaded, the returned addresses collect in mUrls, and the last
 * answer triggers submitComment, which posts everything as JSON. Two separate flows feed the view.
 * The first is getToken, which fetches an upload token. The second is uploadVideo, which puts the
 * video file straight to storage with the Qiniu UploadManager and reports progress and the
 * resulting address.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.QiNiuTokenInfo
import com.cy.edu.mvp.model.BrokeNewsPushModel
import com.cy.edu.mvp.model.QiNiuTokenModel
import com.cy.edu.mvp.model.UploadImgModel
import com.cy.edu.mvp.view.BrokePushView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ToastUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BrokeNewPushPresenter : BasePresenter() {
    private val model = BrokeNewsPushModel()
    /**
     * Counts the upload answers received in the current batch; uploadImg resets it to 0.
     */
    private var mUploadCount = 0
    /**
     * This is null when the post has no images. Otherwise it is the list of uploaded image
     * addresses, which submitComment later joins.
     */
    internal var mUrls: MutableList<String>? = null
    /**
     * Kept so that tokenLose can dispose the running upload stream.
     */
    private var mDisposable: Disposable? = null //七牛token Model
    private val mQiNiuTokenModel = QiNiuTokenModel()

    //上传文件Model
    private val uploadModel = UploadImgModel()
    // -Dqiniu.up.host=HOST:PORT sends the uploads over http to that host (e.g. a server on this machine); unset, the SDK's own zone.
    private val mUploadManager: UploadManager by lazy {
        System.getProperty("qiniu.up.host")?.let { UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(it))).useHttps(false).build()) } ?: UploadManager()
    }

    fun submitAll() {
        if (view != null) {
            val view = view as BrokePushView
            if (view.title().isEmpty()) {
                ToastUtils.show("标题还没写喔，亲~")
                return
            }
            if (view.content().isEmpty()) {
                ToastUtils.show("评论还没写喔，亲~")
                return
            }

            view.showLoading()
            // The files list is asserted non-null here. An empty list skips uploading, and
            // clearing mUrls to null tells submitComment to add no image field.
            if (view.files()!!.isNotEmpty()) {
                if (mUrls == null) {
                    mUrls = ArrayList()
                }
                // The list is reused across submits, so it is cleared to drop addresses from an
                // earlier attempt.
                mUrls!!.clear()
                uploadImg(view)
            } else {
                mUrls = null
                submitComment()
            }
        }
    }

    private fun uploadImg(view: BrokePushView) {
        mUploadCount = 0
        LogUtil.LogShow("BrokeNewPushPresenter", " view.files()!!.size:" + view.files()!!.size)
        uploadModel.upload(view.files()!!, object : RespondCallback<ServerDataRes<String?>> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<String?>) {
                //上传成功
                if (t.success) {
                    // When a video is attached, the first successful answer is the video's cover
                    // image and goes to submitSuccessVideoImg rather than into mUrls.
                    if (mUploadCount == 0 && view.videoFile() != null) {
                        view.submitSuccessVideoImg(t.data!!)
                    } else {
                        mUrls!!.add(t.data!!)
                    }
                } else {
                    getView()!!.errorTip(t.msg)
                }
                // Reaching size - 1 means this is the last answer. A failed answer still
                // advances the counter, and the last answer triggers the submit either way.
                if (mUploadCount == view.files()!!.size - 1) {
                    view.stopLoading()
                    submitComment()
                }
                mUploadCount++
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
                // Cancels the remaining file uploads after the session is lost.
                mDisposable?.dispose()
            }

            override fun onComplete() {}
        })
    }

    /**
     * 提交评论
     */
    private fun submitComment() {
        if (view != null) {
            val map = HashMap<String?, String?>()
            val view = view as BrokePushView
            // The addresses are joined with commas, so the list [a, b] becomes "a,b" in the image
            // field. An empty or null list leaves the field out.
            if (mUrls != null) {
                if (mUrls!!.size > 0) {
                    val s = StringBuilder()
                    for (i in mUrls!!.indices) {
                        if (s.isNotEmpty()) {
                            s.append(",")
                        }
                        s.append(mUrls!![i])
                    }
                    map["image"] = s.toString()
                }
            }
            // The video fields are sent only when the view has non-empty values for them.
            if (!TextUtils.isEmpty(view.videoImgUrl())) map["videoImg"] = view.videoImgUrl()
            if (!TextUtils.isEmpty(view.videoUrl())) map["video"] = view.videoUrl()
            map["content"] = view.content()
            map["title"] = view.title()
            val json: String = GSONUtil.toJson(map)
            LogUtil.LogShow("BrokeNewPushPresenter", json)
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            model.publishExpose(body, object : RespondCallback<ServerDataRes<Any?>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any?>) {
                    if (t.success) {
                        // When images were uploaded, uploadImg already stopped loading before
                        // calling here, so loading is stopped again only on the no-image path.
                        if (mUrls == null) {
                            getView()!!.stopLoading()
                        }
                        view.publishSuccess()
                    } else {
                        getView()!!.stopLoading()
                        getView()!!.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.stopLoading()
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * 上传视频
     */
    fun uploadVideo() {
        val view = view as BrokePushView
        // The key is the day formatted as yyyy/MM/dd, joined with no separator to the file name
        // and ".mp4". A file named clip therefore gets a key ending in "clip.mp4". The video file
        // is asserted non-null.
        val key: String = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(Date()) + view.videoFile()!!.name + ".mp4"
        view.uploadVideoStart()
        // The token comes from view.getQiNiuToken(). getToken is the method here that fetches a
        // token and hands it to view.qiNiuToken.
        mUploadManager.put(
                view.videoFile(), key, view.getQiNiuToken().token,
                object: UpCompletionHandler {
                    override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                        if(info!!.isOK) {
                            // The video's address as the upload answers it (info.path is only the request path "/").
                            view.submitSuccessVideo(response!!.optString("url", key))
                            LogUtil.LogShow("BrokeNewPushPresenter", "$info")
                        } else {
                            LogUtil.LogShow("BrokeNewPushPresenter",  info.error)
                            view.errorTip(info.error)
                        }
                    }
                }, UploadOptions(null, null, false,
                object: UpProgressHandler {
                    override fun progress(key: String?, percent: Double) {
                        view.progress(percent)
                        LogUtil.LogShow("BrokeNewPushPresenter", "key: " + key + "percent: " +percent)
                    }
                }, null)
        )
    }

    /**
     * 获得Token
     */
    fun getToken() {
        // Unlike the other methods, this casts the view without a null check.
        val view = view as BrokePushView
        view.showLoading()
        mQiNiuTokenModel.token(object : RespondCallback<ServerDataRes<QiNiuTokenInfo?>> {
            // Only the base behaviour runs here; the view is not told about the lost session,
            // unlike the other callbacks in this class.
            override fun tokenLose() {
                super.tokenLose()
            }

            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<QiNiuTokenInfo?>) {
                if (t.success) {
                    // The token data is asserted non-null when the server reports success.
                    view.qiNiuToken(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }
        })
    }
}
