/*
 * An Android screen that edits one field of the signed-in user's account, chosen by the
 * "update_type" intent extra. initView shows only that field's section, prefills it from
 * UserHandler's userBean, and attaches MzpExaminer watchers to the relevant inputs. The presenter
 * pulls the input back through the UpdateInfoView getters and reports through showLoading,
 * successSend, getCodeStart/getCodeEnd, updateSuccess and tokenLose. A successful code send starts
 * a 60-second countdown on the code button, and onDestroy clears the watchers and disposes that
 * countdown.
 */
package com.cy.edu.mvp.view.imlp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.presenter.UpdateInfoPresenter
import com.cy.edu.mvp.view.UpdateInfoView
import com.cy.edu.singleton.UserHandler
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.MzpExaminer
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.RxCountDown
import com.melvara.base.utils.ToastUtils

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_account_info_update.*

import java.util.concurrent.TimeUnit

/**
 * Implements UpdateInfoView so the presenter can both read the field values and drive the UI state
 * of this screen.
 */
class AccountInfoUpdateActivity : TokenLoseActivity(), UpdateInfoView {

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    /**
     * Assigned in initView for every type except UPDATE_SEX, so it stays null on the sex screen;
     * onDestroy null-checks it for that reason.
     */
    private var mMzpExaminer: MzpExaminer? = null
    /**
     * Only assigned for UPDATE_PHONE, where it watches phoneEt against the get-code button.
     */
    private var mVCodeMzp: MzpExaminer? = null
    /**
     * Lazy, so the presenter is built on first use, which is the first tap on submit or on the
     * get-code button.
     */
    private val mPresenter by lazy { baseSetPresenter(UpdateInfoPresenter::class.java) }
    /**
     * 1 and 2 come from the first two option rows, and 0 is the "不显示" row; also the default when
     * nothing is picked.
     */
    private var mSexType = 0
    /**
     * Holds -1 when the extra is absent, which lands in initView's else branch and shows the email
     * section.
     */
    private var mUpdateType = 0
    private var mCodeDisposable: Disposable? = null

    override fun successSend(msg: String) {
        ToastUtils.show(msg)
        // The subscriber treats each emitted value as seconds left: non-zero shows "N（秒）" and
        // disables the button, and 0 restores the retry text and re-enables it.
        mCodeDisposable = RxCountDown.countdown(60, TimeUnit.SECONDS)
                .subscribe {
                    if (it == 0) {
                        tvGetVCode.text = "重新获取"
                        tvGetVCode.isEnabled = true
                    } else {
                        tvGetVCode.text = "${it}（秒）"
                        tvGetVCode.isEnabled = false
                        tvGetVCode.background = null
                    }
                }
    }

    override fun getName(): String {
        // The trim predicate drops every character up to a space at both ends, including tabs and
        // newlines, and replace then removes inner spaces, so " a b\n" becomes "ab".
        return nameEt.text.toString().trim { it <= ' ' }.replace(" ", "")
    }

    override fun mUpdateType(): Int {
        return mUpdateType
    }

    override fun getNickName(): String {
        return nickNameEt.text.toString().trim { it <= ' ' }.replace(" ", "")
    }

    override fun getSex(): Int {
        return mSexType
    }

    override fun getPhone(): String {
        return phoneEt.text.toString().trim { it <= ' ' }.replace(" ", "")
    }

    override fun getEmail(): String {
        return emailEt.text.toString().trim { it <= ' ' }.replace(" ", "")
    }

    /**
     * Unlike getPhone this does not trim, so only spaces are removed and a leading tab or newline
     * stays in the value.
     */
    override fun phone(): String {
        return phoneEt.text.toString().replace(" ", "")
    }

    override fun code(): String {
        return codeEt.text.toString().replace(" ", "")
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("修改信息")
        initView()
    }

    override fun setListener() {
        setBack()
        setTextRightOperation("提交", View.OnClickListener {
            // Passes 1 only for the phone screen; name, nickname, sex and email all send 2.
            mPresenter.change(
                    if (mUpdateType == UPDATE_PHONE) 1 else 2
            )
        })
        /*男*/
        findViewById<RelativeLayout>(R.id.manRl).setOnClickListener {
            findViewById<ImageView>(R.id.manIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.womIv).visibility = View.GONE
            findViewById<ImageView>(R.id.noneIv).visibility = View.GONE
            mSexType = 1
        }
        /*女*/
        findViewById<RelativeLayout>(R.id.womRl).setOnClickListener {
            findViewById<ImageView>(R.id.manIv).visibility = View.GONE
            findViewById<ImageView>(R.id.womIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noneIv).visibility = View.GONE
            mSexType = 2
        }
        /*不显示*/
        findViewById<RelativeLayout>(R.id.noneRl).setOnClickListener {
            findViewById<ImageView>(R.id.manIv).visibility = View.GONE
            findViewById<ImageView>(R.id.womIv).visibility = View.GONE
            findViewById<ImageView>(R.id.noneIv).visibility = View.VISIBLE
            mSexType = 0
        }
        /*获取验证码*/
        findViewById<TextView>(R.id.tvGetVCode).setOnClickListener {
            // Progress and button visibility during the request are handled by getCodeStart and
            // getCodeEnd, which the presenter calls.
            mPresenter.getCode()
        }
    }

    override fun updateSuccess() {
        // RESULT_OK with an empty Intent tells the caller the update went through, with no data
        // attached.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun initView() {
        // Must run before any getter that reads mUpdateType, since setListener's submit lambda and
        // the presenter both depend on it.
        mUpdateType = intent.getIntExtra("update_type", -1)
        when (mUpdateType) {
            UPDATE_NAME -> {
                findViewById<LinearLayout>(R.id.nameUpdateLl).visibility = View.VISIBLE
                findViewById<EditText>(R.id.nameEt).setText(UserHandler.getInstance().userBean.truename)
                // The second argument is the initial non-empty state of the prefilled text,
                // computed after setText so existing values count.
                mMzpExaminer = MzpExaminer.with(rightTextRl, !TextUtils.isEmpty(nameEt.text.toString()))
                        .watch(nameEt)
            }
            UPDATE_NICK_NAME -> {
                findViewById<LinearLayout>(R.id.nickNameUpdateLl).visibility = View.VISIBLE
                findViewById<EditText>(R.id.nickNameEt).setText(UserHandler.getInstance().userBean.nickname)
                mMzpExaminer = MzpExaminer.with(rightTextRl, !TextUtils.isEmpty(nickNameEt.text.toString()))
                        .watch(nickNameEt)
            }
            UPDATE_PHONE -> {
                findViewById<LinearLayout>(R.id.phoneLl).visibility = View.VISIBLE
                // The code button is enabled by phone input, starting from the phone field's state.
                mVCodeMzp = MzpExaminer.with(tvGetVCode, !TextUtils.isEmpty(phoneEt.text.toString()))
                        .watch(phoneEt)
                // The submit control starts from true only when both phone and code are non-empty,
                // and both fields are watched.
                mMzpExaminer = MzpExaminer
                        .with(rightTextRl, !(TextUtils.isEmpty(phoneEt.text.toString()) || TextUtils.isEmpty(codeEt.text.toString())))
                        .watch(phoneEt)
                        .watch(codeEt)
            }
            UPDATE_SEX -> {
                // The !! throws if the stored sex is null; any value other than 1 or 2 falls to
                // the "none" option below.
                mSexType = UserHandler.getInstance().userBean.sex!!
                when (mSexType) {
                    1 -> {
                        findViewById<ImageView>(R.id.manIv).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.womIv).visibility = View.GONE
                        findViewById<ImageView>(R.id.noneIv).visibility = View.GONE
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.manIv).visibility = View.GONE
                        findViewById<ImageView>(R.id.womIv).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.noneIv).visibility = View.GONE
                    }
                    else -> {
                        findViewById<ImageView>(R.id.manIv).visibility = View.GONE
                        findViewById<ImageView>(R.id.womIv).visibility = View.GONE
                        findViewById<ImageView>(R.id.noneIv).visibility = View.VISIBLE
                    }
                }
                findViewById<LinearLayout>(R.id.sexLl).visibility = View.VISIBLE
            }
            else -> {
                // Reached for UPDATE_EMAIL, UPDATE_THE_ACCOUNT and the -1 default alike, all of
                // which show the email section.
                findViewById<LinearLayout>(R.id.emailLl).visibility = View.VISIBLE
                findViewById<EditText>(R.id.emailEt).setText(UserHandler.getInstance().userBean.email)
                mMzpExaminer = MzpExaminer.with(rightTextRl, !TextUtils.isEmpty(emailEt.text.toString()))
                        .watch(emailEt)
            }
        }
    }

    override fun getCodeStart() {
        // Swaps the code button for the progress bar so it cannot be tapped again while a request
        // is running.
        progressBar.visibility = View.VISIBLE
        tvGetVCode.visibility = View.GONE
    }

    override fun getCodeEnd() {
        progressBar.visibility = View.GONE
        tvGetVCode.visibility = View.VISIBLE
    }

    override fun tokenLose() {
        // The dialog offers two paths: log in again, or sign out and return home.
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // Opens the login screen with a "tokenLose" parameter set to "1" so it can tell
                // why it was opened.
                JumpUtil.jumpHasParamer(this@AccountInfoUpdateActivity, LoginActivity::class.java,
                        ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                // Clears the local user before navigating, so HomeActivity starts signed out.
                UserHandler.getInstance().quit()
                val intent = Intent(this@AccountInfoUpdateActivity, HomeActivity::class.java)
                // CLEAR_TOP removes activities above an existing HomeActivity in the task instead
                // of stacking a new one over this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_info_update
    }

    /**
     * Clears the watchers and stops the countdown so no callback touches tvGetVCode after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMzpExaminer != null) {
            mMzpExaminer!!.clear()
        }
        if (mVCodeMzp != null) {
            mVCodeMzp!!.clear()
        }
        if (mCodeDisposable != null && !mCodeDisposable!!.isDisposed) {
            mCodeDisposable!!.dispose()
        }
    }

    companion object {
        /**
         * Callers pass one of these as the "update_type" extra; only the first five have their own
         * branch or checks in this class.
         */
        const val UPDATE_NAME = 273
        const val UPDATE_SEX = 274
        const val UPDATE_NICK_NAME = 275
        const val UPDATE_PHONE = 276
        const val UPDATE_EMAIL = 277
        const val UPDATE_THE_ACCOUNT = 278
    }
}
