/*
 * Publishes a moment with text and optional images for a MomentsPushView. submitAll rejects empty
 * content, shows loading, then either uploads the selected files first or publishes at once.
 * Upload replies add URLs to mUrls and count successes in mUploadCount; when the count equals the
 * file count, submitComment joins the URLs with commas and posts them together with the content as
 * JSON. Whether mUrls is null tells submitComment which path ran, and so whether it must still
 * stop the loading on success.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.MomentModel
import com.cy.edu.mvp.model.UploadImgModel
import com.cy.edu.mvp.view.MomentsPushView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.ToastUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class MomentsPushPresenter : BasePresenter() {
    private val model: MomentModel = MomentModel()
    /**
     * Null means no images were picked. Otherwise it holds the uploaded URLs in the order the
     * replies arrived.
     */
    var mUrls: MutableList<String>? = null
    private val uploadModel = UploadImgModel()
    private var mUploadCount = 0
    /**
     * Only the upload subscription is kept here, so tokenLose can cancel it. Other subscriptions
     * go only to addDisposable.
     */
    private var mDisposable: Disposable? = null

    fun submitAll() {
        if (getView() != null) {
            val momentsPushView = getView() as MomentsPushView
            // Empty content stops here with a toast, before any loading is shown.
            if (momentsPushView.content().isEmpty()) {
                ToastUtils.show("评论还没写喔，亲~")
                return
            }
            momentsPushView.showLoading()
            if (momentsPushView.files().isNotEmpty()) {
                if (mUrls == null) {
                    mUrls = mutableListOf()
                }
                // Clearing a reused list keeps URLs from an earlier attempt out of this post; a
                // retry after one of two uploads succeeded starts from an empty list.
                mUrls?.clear()
                uploadImg(momentsPushView)
            } else {
                // No URLs of an earlier attempt, and submitComment then stops the loading itself.
                mUrls = null
                submitComment()
            }
        }
    }

    private fun uploadImg(momentsPushView: MomentsPushView) {
        // Resetting before each run makes a retry count from zero against files().size.
        mUploadCount = 0
        uploadModel.upload(momentsPushView.files(), object : RespondCallback<ServerDataRes<String>> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
                addDisposable(d);
            }

            // All answers are in (or the uploads failed): a failed upload must not leave the loading up.
            override fun onComplete() {
                momentsPushView.stopLoading()
            }

            override fun onNext(t: ServerDataRes<String>) {
                // Counted only on success, so a failed upload keeps the total from being reached
                // and publishing is skipped.
                if (t.success) {
                    mUploadCount++
                    mUrls!!.add(t.data!!);
                    // Publish once every selected file has been uploaded
                    if (mUploadCount == momentsPushView.files().size) {
                        momentsPushView.stopLoading()
                        submitComment()
                    }
                } else {
                    getView()!!.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                momentsPushView.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                momentsPushView.tokenLose()
                // Disposing the upload stops further replies from being handled after the token is
                // lost.
                mDisposable?.dispose()
            }

        })
    }

    private fun submitComment() {
        if (getView() != null) {
            val parameters: MutableMap<String?, String?> = HashMap()
            val momentsPushView = getView() as MomentsPushView
            // With URLs "a" and "b", the loop sends url "a,b"; a null or empty list sends no url
            // key at all.
            if (mUrls != null) {
                if (mUrls!!.size > 0) {
                    val buffer = StringBuilder();
                    for (i in 0 until mUrls!!.size) {
                        if (buffer.isNotEmpty()) {
                            buffer.append(",")
                        }
                        buffer.append(mUrls!![i])
                    }
                    parameters["url"] = buffer.toString()
                }
            }
            // Content is always sent, whether or not there are images.
            parameters["content"] = momentsPushView.content()
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GSONUtil.toJson(parameters)
            )
            model.circlePublish(body, object : RespondCallback<ServerDataRes<Any>> {
                // Loading is already handled in onNext and onError, so nothing is left to do here.
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // A non-null mUrls means the upload path, where loading was stopped before
                        // publishing. Null means the direct path, where loading is still showing.
                        if (mUrls == null) {
                            getView()!!.stopLoading()
                        }
                        momentsPushView.publishSuccess()
                    } else {
                        // On a failed reply the loading is stopped on both paths before the
                        // message is shown.
                        getView()!!.stopLoading()
                        getView()!!.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    momentsPushView.stopLoading()
                    momentsPushView.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    momentsPushView.tokenLose()
                }

            })
        }
    }
}
