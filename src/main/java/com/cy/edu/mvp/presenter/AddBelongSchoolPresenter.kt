/*
 * Sends two separate requests to the server for the AddBelongSchoolView screen. The first uploads
 * the one file the view holds and passes the returned address to uploadSuccess. The second posts
 * sId, imgUrl and type from the view as JSON, and the server's message goes back to the view. Both
 * methods do nothing when no view is attached. They share one callback pattern: each shows
 * loading, registers its Disposable through addDisposable, and stops loading in onComplete.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.AddBelongSchoolModel
import com.cy.edu.mvp.model.UploadImgModel
import com.cy.edu.mvp.view.AddBelongSchoolView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class AddBelongSchoolPresenter : BasePresenter() {
    private val model = AddBelongSchoolModel()
    private val upModel = UploadImgModel()
    fun schoolBelongCommit() {
        if (getView() != null) {
            val view = getView() as AddBelongSchoolView
            // All values are read from the view at call time, so imgUrl holds whatever the view
            // returns when the commit runs; the keys become the JSON fields of the body.
            val map = HashMap<String?, String?>()
            map["sId"] = view.sId().toString()
            map["imgUrl"] = view.imgUrl()
            map["type"] = view.type().toString()
            // GSONUtil serialises the map into a JSON object, and the body is sent with an
            // explicit UTF-8 JSON media type.
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSONUtil.toJson(map))
            view.showLoading()
            model.schoolBelongCommit(body, object : RespondCallback<ServerDataRes<Any?>> {
                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any?>) {
                    // A response that reaches the server but reports failure is routed to errorTip
                    // with the server's msg, the same as a transport error in onError.
                    if (t.success) {
                        view.success(t.msg)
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

    fun uploadImg() {
        if (getView() != null) {
            val view = getView() as AddBelongSchoolView
            // Returning before showLoading means no spinner is started when there is nothing to
            // upload.
            if (view.file() == null) return
            view.showLoading()
            // The upload model takes a list, so the single file is wrapped in a one-element list.
            upModel.upload(listOf(view.file()!!), object : RespondCallback<ServerDataRes<String?>> {
                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<String?>) {
                    if (t.success) {
                        // On success, data is the uploaded file's address and is asserted
                        // non-null.
                        view.uploadSuccess(t.data!!)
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
}
