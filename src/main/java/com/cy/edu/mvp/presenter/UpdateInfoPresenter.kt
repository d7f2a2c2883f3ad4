/*
 * Sends an SMS code to the phone number the view supplies, and submits one changed profile field
 * for a profile-editing screen. Each method first checks its input through the view and stops with
 * an error tip on failure, so no request is made. Each request's subscription goes to
 * addDisposable from BasePresenter. The view's start/end signals bracket each request:
 * getCodeStart/getCodeEnd for the SMS send and showLoading/stopLoading for the change, with the
 * end signal sent from onComplete. A reply with success false shows the server's msg, and token
 * loss runs the base handling before telling the view.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.SmsModel
import com.cy.edu.mvp.model.UpdateInfoModel
import com.cy.edu.mvp.view.UpdateInfoView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ValidatorUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class UpdateInfoPresenter : BasePresenter() {

    /**
     * Performs the profile change request; sendSmsModel is used only by getCode.
     */
    private val model = UpdateInfoModel()
    private val sendSmsModel = SmsModel()


    fun getCode() {
        // The nullable cast with an elvis return makes getCode do nothing when no view is
        // attached.
        val view = getView() as UpdateInfoView? ?: return
        if (!ValidatorUtils.isChinaPhoneLegal(view.phone())) {
            view.errorTip("请输入正确的手机号！")
            return
        }

        // Paired with getCodeEnd in onComplete, so the view can hold its code button state for the
        // whole send.
        view.getCodeStart()
        sendSmsModel.sendSms(view.phone(), object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }


            override fun onNext(t: ServerDataRes<Any>) {
                // A reply that arrives with success false is a server rejection shown with its
                // msg; failures reported through onError carry their own tip text.
                if (t.success) {
                    view.successSend("发送成功")
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
                view.getCodeEnd()
            }

            override fun tokenLose() {
                // Base token handling runs first, then the view is told.
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    /**
     * changeType is only passed through to model.chang; the field to send is chosen by
     * view.mUpdateType(), not by this argument.
     */
    fun change(changeType: Int) {
        val view = getView() as UpdateInfoView
        // Holds just the one field for the chosen type; its gson() output becomes the request
        // body.
        val utils = ParameterUtils.newInstance()
        // update types: 273 name, 275 nickname, 274 sex, 276 phone, anything else email
        when (view.mUpdateType()) {
            273 -> {
                if (TextUtils.isEmpty(view.getName())) {
                    view.errorTip("请填写真实名称")
                    return
                }
                utils.setParameter("truename", view.getName())
            }
            275 -> {
                if (TextUtils.isEmpty(view.getNickName())) {
                    view.errorTip("请填写昵称")
                    return
                }
                utils.setParameter("nickname", view.getNickName())
            }
            274 -> {
                // Sex has no check, so whatever getSex() returns is sent.
                utils.setParameter("sex", view.getSex())
            }
            276 -> {
                // A phone change needs both a legal number and a non-empty code; both go out
                // together as mobile and smsCode.
                if (!ValidatorUtils.isChinaPhoneLegal(view.getPhone())) {
                    view.errorTip("请填写正确的手机号")
                    return
                }
                if (TextUtils.isEmpty(view.code())) {
                    view.errorTip("请填写验证码")
                    return
                }
                utils.setParameter("smsCode", view.code())
                utils.setParameter("mobile", view.getPhone())
            }
            else -> {
                // Any type not matched above, such as 277 or 0, falls here and is checked as an
                // email.
                if (!ValidatorUtils.isEmail(view.getEmail())) {
                    view.errorTip("请填写正确的邮箱")
                    return
                }
                utils.setParameter("email", view.getEmail())
            }
        }
        // Loading starts only after validation passes, so the early returns above leave no
        // indicator to stop.
        view.showLoading()
        // For type 275 with a nickname entered, the body carries the single key nickname.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), utils.gson())
        model.chang(body, changeType, object : RespondCallback<ServerDataRes<Any>> {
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
                view.stopLoading()
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })

    }
}
