package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.mvp.presenter.CheckUpdatePresenter
import com.cy.edu.mvp.view.AboutView
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils

class AboutActivity : TokenLoseActivity(), AboutView {

    /**
     * Created lazily, so the check() call in initViews is what first builds it through
     * baseSetPresenter.
     */
    private val mPresenter: CheckUpdatePresenter by lazy {
        baseSetPresenter(CheckUpdatePresenter::class.java)
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("关于我们")

        val year = DateTimeUtil.getCurrentYear()
        val companyTv = findViewById<TextView>(R.id.companyTv)
        companyTv.text = "Copyright\t$year\tExample Corp"

        // Starts the update check once per initViews; load() is the AboutView callback that
        // receives an AppUpdateInfo.
        mPresenter.check()
    }

    override fun setListener() {
        setBack()
    }

    override fun load(appUpdateInfo: AppUpdateInfo) {
        // Only a strictly greater appVersion gets past this: a value equal to or below the
        // constant returns early with no dialog.
        val filterResult = "2019021615".toInt() >= appUpdateInfo.appVersion
        if (filterResult) {
            //无最新版本
            return
        }

        // Nothing here tracks an open dialog, so each load() call with a newer version builds and
        // shows a new one.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(appUpdateInfo.updateContent)
                .icon(resources.getDrawable(R.mipmap.icon_logo))
                .positiveText("更新")
                .negativeText("取消")
                .positiveColor(ContextCompat.getColor(this,
                        R.color.base_colorPrimary))
                .negativeColor(ContextCompat.getColor(this,
                        R.color.base_hint_enabled_text_color))
                .onPositive { _, _ ->
                    if (!TextUtils.isEmpty(appUpdateInfo.channelUrl)
                            && (appUpdateInfo.channelUrl.startsWith(HTTP_STR)
                                    || appUpdateInfo.channelUrl.startsWith(HTTPS_STR))) {
                        // Reached only after the non-empty and http/https prefix checks, so any
                        // other channelUrl makes the update button do nothing.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateInfo.channelUrl))
                        startActivity(intent)
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * Choosing to log in again opens LoginActivity with the parameter tokenLose set to "1".
     */
    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(
                        this@AboutActivity,
                        LoginActivity::class.java,
                        ParameterUtils.newInstance()
                                .setParameter("tokenLose", "1").map(),
                        true)
            }

            override fun exit() {

            }
        })
    }


    /**
     * The loading and error methods below only forward to the matching base activity helpers.
     */
    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    /**
     * Prefixes channelUrl must start with before the update button will open it.
     */
    companion object {
        private val HTTP_STR = "http"
        private val HTTPS_STR = "https"
    }
}
