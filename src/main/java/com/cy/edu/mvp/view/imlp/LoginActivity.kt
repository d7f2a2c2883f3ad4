/*
 * Runs the login screen, with a password mode and an SMS-code mode, and hands the actual work to
 * LoginPresenter. The presenter reads input through phone(), code(), pwd() and type(). It reports
 * back through startLogin/stopLogin, sendSuccess, loginSuccess and the loading and error
 * callbacks. The toggle listener keeps mType, the visible input row and the fields watched by
 * mLoginMzp in step with each other. onDestroy releases the countdown subscription and both
 * MzpExaminer instances.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import com.cy.edu.R
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.mvp.presenter.LoginPresenter
import com.cy.edu.mvp.view.LoginView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.web.WebActivity
import com.jakewharton.rxbinding2.view.RxView
import com.melvara.base.BaseActivity
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.MzpExaminer
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.RxCountDown

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginView {

    private lateinit var mPresenter: LoginPresenter

    override fun setListener() {
        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap opens one page, not two.
        RxView.clicks(tvService)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    JumpUtil.jumpHasParamer(this, WebActivity::class.java,
                            ParameterUtils.newInstance().setParameter("url", "http://portal.example/signIn/agreement").map(), false)
                }

        RxView.clicks(tv_forget_pwd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    JumpUtil.jumpDefault(this, ForgetPwdActivity::class.java)
                }

        // Validation happens in the presenter, which reads the current mode from type() and the
        // matching field.
        btnNext.setOnClickListener { mPresenter.login() }

        tvChangeLoginType.setOnClickListener {
            // A hidden password row means code mode is active, so this branch switches to password
            // mode.
            if (llPwd.visibility == View.GONE) {
                llPwd.visibility = View.VISIBLE
                llCode.visibility = View.GONE
                // mLoginMzp watches only the credential field that is shown, so the hidden field's
                // content cannot affect btnNext.
                mLoginMzp.deleteEditText(etCode)
                mLoginMzp.watch(etPwd)
                mType = 0
                // Both fields are cleared on every switch, so a value typed in the other mode is
                // never carried into the next login attempt.
                etCode.setText(null)
                etPwd.setText(null)
                tvChangeLoginType.setText("验证码登录")
            } else {
                llPwd.visibility = View.GONE
                llCode.visibility = View.VISIBLE
                mLoginMzp.deleteEditText(etPwd)
                mLoginMzp.watch(etCode)
                mType = 1
                etCode.setText(null)
                etPwd.setText(null)
                tvChangeLoginType.setText("密码登录")
            }
        }

        getCode.setOnClickListener {
            mPresenter.getCode()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setBack()
        setTitleText("登录")
        mPresenter = baseSetPresenter(LoginPresenter::class.java)
        // mVCodeMzp is tied to getCode and watches only the phone field; mLoginMzp starts with
        // etPwd because mType starts at 0 (password mode).
        mVCodeMzp = MzpExaminer.with(getCode).watch(etPhone)
        mLoginMzp = MzpExaminer.with(btnNext)
                .watch(cbService)
                .watch(etPwd)
                .watch(etPhone)
    }

    /**
     * 登录成功
     */
    override fun loginSuccess(userInfo: UserInfo) {
        // The !! throws if the returned user has no mobile number.
        UserHandler.getInstance().saveUser(userInfo.mobile!!, userInfo)
        // If the launching intent carries "tokenLose" = "1", login leads to HomeActivity. A
        // missing or different extra instead broadcasts "com.cy.edu.login" so existing screens can
        // react. Both paths then close this screen.
        if (LOGIN_FLAG == intent.getStringExtra(LOGIN_TOKEN_LOSE_KEY)) {
            startActivity(Intent(this, HomeActivity::class.java))
        } else {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("com.cy.edu.login"))
        }
        finish()
    }

    /**
     * 显示 Loading
     */
    override fun showLoading() {
        baseShowLoading()
    }

    /**
     * 关闭 Loading
     */
    override fun stopLoading() {
        baseStopLoading()
    }

    /**
     * 错误提示
     */
    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    override fun tokenLose() {
        super.tokenLose()
    }

    /**
     * 开始登录，关闭页面点击
     */
    override fun startLogin() {
        // Locks input while a request is in flight; stopLogin must be called to undo it.
        btnNext.isEnabled = false
        etPhone.isEnabled = false
        etCode.isEnabled = false
        etPwd.isEnabled = false
    }

    /**
     * 关闭登录，打开页面点击
     */
    override fun stopLogin() {
        btnNext.isEnabled = true
        etPhone.isEnabled = true
        etCode.isEnabled = true
        etPwd.isEnabled = true
    }

    /**
     * 获取手机号
     */
    override fun phone(): String = etPhone
            .text
            .toString()
            .replace(" ", "")

    /**
     * 获取验证码
     */
    override fun code(): String = etCode.text
            .toString()
            .replace(" ", "")

    /**
     * 获取密码
     */
    override fun pwd(): String = etPwd.text
            .toString()
            .replace(" ", "")

    override fun Ip(): String = "11.11.11.11"

    /**
     * 获取登录类型（验证码/密码）
     */
    override fun type() = mType

    /**
     * 发送验证码成功，开始倒计时
     */
    override fun sendSuccess() {
        // The countdown drives the button text. For example, 59 shows "59（秒）" and keeps the button
        // disabled with no background. At 0 the button is re-enabled and its selector background
        // is restored.
        mCodeDisposable = RxCountDown.countdown(60, TimeUnit.SECONDS)
                .subscribe { integer ->
                    if (integer == 0) {
                        getCode.text = "重新获取"
                        getCode.isEnabled = true
                        getCode.setBackgroundResource(R.drawable.get_code_text_selector)
                    } else {
                        getCode.text = "$integer（秒）"
                        getCode.isEnabled = false
                        getCode.background = null
                    }
                }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops countdown ticks from touching getCode after the activity is gone.
        if (null != mCodeDisposable && !mCodeDisposable!!.isDisposed) mCodeDisposable!!.dispose()
        mLoginMzp.clear()
        mVCodeMzp.clear()
    }

    override fun getLayoutId() = R.layout.activity_login

    companion object {
        private const val LOGIN_TOKEN_LOSE_KEY = "tokenLose"
        private const val LOGIN_FLAG = "1"
    }

    private lateinit var mLoginMzp: MzpExaminer
    private lateinit var mVCodeMzp: MzpExaminer
    private var mCodeDisposable: Disposable? = null
    private var mType: Int = 0 //0表示密码登录，1表示验证码登录
}
