/*
 * Drives a password reset by SMS: getCode sends a verification code to the view's phone, and
 * update posts phone, entered code and new password to the forget-password endpoint. Each method
 * checks one input, shows loading, and makes one request whose subscription goes to addDisposable;
 * onComplete stops loading. The code the user enters is expected to come from a prior getCode
 * call, though nothing here ties the two calls together.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.SmsModel
import com.cy.edu.mvp.model.UpdatePwdModel
import com.cy.edu.mvp.view.UpdatePwdView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ValidatorUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class UpdatePwdPresenter : BasePresenter() {
    private val model = UpdatePwdModel()
    private val sendSmsModel = SmsModel()

    fun update() {
        val view = getView() as UpdatePwdView
        // Only the password length is checked here; a 5-character password is rejected and a
        // 6-character one passes, while phone and code are sent as entered.
        if (view.pwd().length < 6) {
            view.errorTip("密码最少6位")
            return
        }
        view.showLoading()
        // btnState(false) here and btnState(true) in onComplete bracket the request.
        view.btnState(false)
        val instance = ParameterUtils.newInstance()
        instance.setParameter("mobile", view.phone())
        instance.setParameter("smsCode", view.code())
        instance.setParameter("passwd", view.pwd())
        // recType is the same fixed 1 on every call.
        instance.setParameter("recType", 1)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), instance.gson())
        model.forgetPassword(body, object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    view.updateSuccess()
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
                view.btnState(true)
                view.stopLoading()
            }

            override fun tokenLose() {
                // Only the base handling runs on token loss; this view gets no separate notice.
                super.tokenLose()
            }
        })
    }

    fun getCode() {
        val view = getView() as UpdatePwdView
        if (!ValidatorUtils.isChinaPhoneLegal(view.phone())) {
            view.errorTip("请输入正确的手机号！")
            return
        }
        // Unlike the profile screen, the SMS send here is bracketed with showLoading/stopLoading.
        view.showLoading()
        sendSmsModel.sendSms(view.phone(), object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }


            override fun onNext(t: ServerDataRes<Any>) {
                if (t.success) {
                    // Success triggers sendSuccess and also shows the success text through the
                    // errorTip channel.
                    view.sendSuccess()
                    view.errorTip("发送成功")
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
            }
        })
    }
}
