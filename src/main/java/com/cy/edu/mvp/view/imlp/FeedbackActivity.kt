/*
 * Screen where the user sends feedback text and contact details along with a DeviceInfo record
 * built in initViews. Tapping submit calls the presenter, which reads feedback(), contact() and
 * feedbackAppInfo(). The presenter brackets the request with showLoading and stopLoading, and on
 * success feedbackSuccess shows a dialog that closes the screen. The MzpExaminer links btnSubmit
 * to feedbackEt and is cleared in onDestroy. When the token is lost, a dialog offers to log in
 * again.
 */
package com.cy.edu.mvp.view.imlp

import android.Manifest
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.bean.DeviceInfo
import com.cy.edu.mvp.presenter.FeedbackPresenter
import com.cy.edu.mvp.view.FeedbackView
import com.melvara.base.BaseActivity
import com.melvara.base.utils.DeviceInfoUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.MzpExaminer
import com.melvara.base.utils.ParameterUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : TokenLoseActivity(), FeedbackView {


    private val mPresenter by lazy { baseSetPresenter(FeedbackPresenter::class.java) }
    // Created in initViews; feedbackAppInfo() uses !!, so it must not be called before initViews
    // runs.
    private var mDeviceInfo: DeviceInfo? = null
    private var mMzpExaminer: MzpExaminer? = null
    override fun tokenLose() {
        super.tokenLose()
        showTokenLose()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("意见反馈")
        mDeviceInfo = DeviceInfo()

        // Fixed app identifiers are combined with values from DeviceInfoUtil.
        mDeviceInfo?.run {

            this.appBuildVersion = 2019021615
            this.appVersion = "1.3.0"
            this.carrier = DeviceInfoUtil.getDeviceBrand()
            this.deviceModel = DeviceInfoUtil.getSystemModel()
            this.locale = DeviceInfoUtil.getSystemLanguage()
            this.systemName = "ANDROID"
            this.systemVersion = DeviceInfoUtil.getSystemVersion()

        }

        // The uuid is filled only if READ_PHONE_STATE is granted; if it is refused, the record is
        // sent without it.
        requestPermissions(Manifest.permission.READ_PHONE_STATE, object : BaseActivity.RxPermissionsCallBack {
            override fun onSuccess() {
                mDeviceInfo!!.uuid = DeviceInfoUtil.getMyUUID(this@FeedbackActivity)

            }

            override fun onFail() {

            }

        })


        // Links the submit button to the feedback field; the link is released in onDestroy.
        mMzpExaminer = MzpExaminer.with(btnSubmit).watch(feedbackEt)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMzpExaminer?.clear()
    }

    override fun setListener() {
        setBack()
        btnSubmit.setOnClickListener {
            mPresenter.feedback()
        }
    }

    override fun feedbackSuccess(msg: String) {
        // The dialog cannot be cancelled, so the screen closes only when its positive button is
        // tapped.
        MaterialDialog.Builder(this).content("非常感谢您的反馈！").cancelable(false)
                .positiveColor(ContextCompat.getColor(this, R.color.base_colorPrimary)).positiveText("好的")
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.show()
    }

    override fun feedback(): String {
        return feedbackEt.text.toString()
    }

    override fun contact(): String {
        return concatEt.text.toString()
    }

    override fun feedbackAppInfo(): DeviceInfo = mDeviceInfo!!

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
        // The button is disabled while the request runs so it cannot be submitted twice;
        // stopLoading turns it back on and restores its label.
        btnSubmit.isEnabled = false
        btnSubmit.setText(null)
    }

    override fun stopLoading() {
        progressBar.visibility = View.GONE
        btnSubmit.isEnabled = true
        btnSubmit.setText("立即提交")
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // Opens LoginActivity with tokenLose set to "1".
                JumpUtil.jumpHasParamer(this@FeedbackActivity, LoginActivity::class.java, ParameterUtils.newInstance()
                        .setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
            }
        })
    }
}
