/*
 * Loads the current user's info into the view and uploads one image picked in the view. getData
 * reads the view from getView and does nothing when none is attached, while uploadImg takes the
 * view as a parameter. Both register their subscriptions with addDisposable; the upload
 * subscription is also kept in a field so token loss can dispose it.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.mvp.model.GetUserInfoModel
import com.cy.edu.mvp.model.UploadImgModel
import com.cy.edu.mvp.view.UserView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class UserPresenter : BasePresenter() {

    private val model: GetUserInfoModel = GetUserInfoModel()
    private val upload = UploadImgModel()

    fun getData() {
        val view = getView() as UserView? ?: return
        view.showLoading()
        model.getData(object : RespondCallback<ServerDataRes<UserInfo>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<UserInfo>) {
                if (t.success) {
                    // A success reply is expected to carry data; the !! throws if data is null.
                    view.loadData(t.data!!)
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
                view.stopLoading()
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    /**
     * Holds the latest upload subscription and is overwritten by each uploadImg call.
     */
    private var mDisposable: Disposable? = null

    fun uploadImg(view: UserView) {
        view.showLoading()
        // img() must be non-null; it is wrapped into a one-element list for the upload.
        upload.upload(listOf(view.img()!!), object : RespondCallback<ServerDataRes<String>> {
            override fun onSubscribe(d: Disposable) {
                mDisposable = d
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<String>) {
                if (t.success) {
                    view.uploadSuccess()
                } else {
                    // This path uses getView() rather than the passed view, so it needs a view
                    // still attached.
                    getView()!!.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
                // Disposing stops the upload stream once the token is lost.
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                }
            }

        })
    }


}
