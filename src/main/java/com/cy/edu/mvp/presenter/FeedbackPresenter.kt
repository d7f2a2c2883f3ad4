/*
 * Sends user feedback. It reads the contact, the feedback text and app info from a FeedbackView,
 * serialises them into a JSON request body and posts it through FeedbackModel, then reports the
 * server message or an error back to the view.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.FeedbackModel
import com.cy.edu.mvp.view.FeedbackView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class FeedbackPresenter : BasePresenter() {
    private val model = FeedbackModel()
    fun feedback() {
        // This is a non-null cast with no view check, so it throws if no view is attached.
        val view = getView() as FeedbackView
        view.showLoading()
        val map: MutableMap<String, String> = HashMap()
        // The contact is sent only when non-empty; content and deviceInfo are always sent.
        if (view.contact().length > 0) {
            map["contact"] = view.contact()
        }
        map["content"] = view.feedback()
        // The app info is serialised to a JSON string first, so the body holds it as a string
        // value, not a nested object.
        map["deviceInfo"] = GSONUtil.toJson(view.feedbackAppInfo())
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSONUtil.toJson(map))
        model.feedback(body, object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    view.feedbackSuccess(t.msg)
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

            // Unlike the family-day presenter, this does not call super.tokenLose, so only the
            // view handles token loss.
            override fun tokenLose() {
                view.tokenLose()
            }
        })
    }
}
