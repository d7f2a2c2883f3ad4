/*
 * Drives phone login and SMS code requests for a LoginView. Each public method first stores the
 * attached view in its own lateinit field, and the callbacks read that field. login builds a JSON
 * body through ParameterUtils, containing either the SMS code or the password, and posts it
 * through LoginModel. getCode checks the phone number locally before asking SmsModel to send a
 * code. Disposables go to the base presenter, and successful results go to loginSuccess or
 * sendSuccess.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.mvp.model.LoginModel
import com.cy.edu.mvp.model.SmsModel
import com.cy.edu.mvp.view.LoginView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ValidatorUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginPresenter : BasePresenter() {
    private val model: LoginModel = LoginModel()
    private val sendSmsModel: SmsModel = SmsModel()
    /**
     * This field shadows the base presenter's view, so getView() reads the base one. It is
     * assigned in login and getCode before any use, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view:LoginView

    fun login() {
        if (getView() != null) {
            view = getView() as LoginView
            view.showLoading()
            // startLogin is paired with stopLogin in onComplete.
            view.startLogin()
            val parameterUtils = ParameterUtils.newInstance()
            parameterUtils.setParameter("mobile", view.phone())
            // A type of 1 sends the SMS code; any other value sends the password instead.
            if (view.type() == 1) {
                parameterUtils.setParameter("smsCode", view.code())
            } else {
                parameterUtils.setParameter("passwd", view.pwd())
            }
            // The same IP fills both lastLoginIp and regIp, and recType is always 1; setParameter
            // returns the builder, which allows the chain.
            parameterUtils.setParameter("lastLoginIp", view.Ip()).setParameter(
                "regIp",
                view.Ip()
            )
                .setParameter("recType", 1)
            // The body is the gathered parameters serialised to JSON and labelled as UTF-8 JSON.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                parameterUtils.gson()
            )

            model.login(body, object : RespondCallback<ServerDataRes<UserInfo>> {
                override fun onComplete() {
                    view.stopLoading()
                    view.stopLogin()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<UserInfo>) {
                    if (t.success) {
                        view.loginSuccess(t.data!!)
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

    fun getCode() {

        if (getView() != null) {
            view = getView() as LoginView
            // An invalid number shows a tip and returns before showLoading, so there is no loading
            // indicator left to stop.
            if (!ValidatorUtils.isChinaPhoneLegal(view.phone())) {
                view.errorTip("请输入正确的手机号！")
                return
            }
            view.showLoading()
            sendSmsModel.sendSms(view.phone(), object : RespondCallback<ServerDataRes<Any>> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // On success, the view is told the code was sent and is also shown a fixed
                        // tip text.
                        view.sendSuccess()
                        view.errorTip("发送成功")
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
