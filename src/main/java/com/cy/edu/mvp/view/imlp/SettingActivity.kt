/*
 * Builds a settings screen whose rows depend on whether UserHandler reports a logged-in user, and
 * wires each row to navigation, cache clearing or logout. initViews reads the login state once to
 * show or hide the account, feedback and exit rows and their two divider lines, then fills in the
 * version and the current cache size. setListener attaches the click handlers. clearCache swaps
 * the size text for a progress bar while the cache is cleared. Logout goes through a confirmation
 * dialog that clears the stored user and preferences before closing the screen.
 */
package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.singleton.UserHandler
import com.jakewharton.rxbinding2.view.RxView
import com.melvara.base.BaseActivity
import com.melvara.base.utils.CacheUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.RxSchedulers
import com.melvara.base.utils.SPUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SettingActivity: BaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("设置")

        // Login state is checked only here, so rows shown or hidden stay that way until the
        // activity is created again.
        if (UserHandler.getInstance().alreadyLogin()) {
            findViewById<RelativeLayout>(R.id.rlExit).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlAccount).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlSuggestion).visibility = View.VISIBLE
            findViewById<View>(R.id.oneLine).visibility = View.VISIBLE
            findViewById<View>(R.id.twoLine).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlExit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlAccount).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlSuggestion).visibility = View.GONE
            findViewById<View>(R.id.oneLine).visibility = View.GONE
            findViewById<View>(R.id.twoLine).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvVersion).text = "v1.3.0"

        // A failure while measuring the cache is only logged, and the size text stays as the
        // layout defines it.
        try {
            findViewById<TextView>(R.id.tvCache).text = CacheUtil.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun setListener() {
        setBack()

        // throttleFirst passes the first tap and drops any further taps within one second, so a
        // quick double tap opens only one screen.
        RxView.clicks(findViewById(R.id.rlAbout))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object: Consumer<Any?>{
                    override fun accept(t: Any?) {
                        JumpUtil.jumpDefault(this@SettingActivity, AboutActivity::class.java)
                    }
                })

        RxView.clicks(findViewById(R.id.rlSuggestion))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object: Consumer<Any?>{
                    override fun accept(t: Any?) {
                        JumpUtil.jumpDefault(this@SettingActivity, FeedbackActivity::class.java)
                    }
                })

        RxView.clicks(findViewById(R.id.rlAccount))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object: Consumer<Any?>{
                    override fun accept(t: Any?) {
                        // The account row is visible only when logged in, but the login state is
                        // checked again at tap time, and a logged-out user is sent to the login
                        // screen instead.
                        if(UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(this@SettingActivity, AccountInfoActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(this@SettingActivity, LoginActivity::class.java)
                        }
                    }
                })

        RxView.clicks(findViewById(R.id.rlClear))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object: Consumer<Any?>{
                    override fun accept(t: Any?) {
                        clearCache()
                    }
                })

        findViewById<RelativeLayout>(R.id.rlExit).setOnClickListener {
            MaterialDialog.Builder(this)
                    .content("是否确定退出登录")
                    .negativeText("取消")
                    .positiveText("确定")
                    .negativeColor(resources.getColor(R.color.base_colorPrimary))
                    .positiveColor(resources.getColor(R.color.base_hint_enabled_text_color))
                    .onPositive { dialog, _ ->
                        dialog.dismiss()

                        // Only the positive button logs out: the user state is quit, then
                        // SPUtil.clear wipes the stored preferences, and the screen closes. Cancel
                        // only dismisses the dialog.
                        UserHandler.getInstance().quit()

                        SPUtil.clear(this)

                        finish()
                    }
                    .onNegative { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }

    // Clears the cache off the main thread, then shows the new cache size
    @SuppressLint("CheckResult")
    private fun clearCache() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCache).visibility = View.GONE
        // Disabling the row stops a second clear from starting while one is running; the
        // subscriber below turns it back on.
        findViewById<RelativeLayout>(R.id.rlClear).isEnabled = false

        Observable.create(ObservableOnSubscribe<Int> { t ->

            CacheUtil.clearAllCache(this)
            // The emitted value only signals that clearing has finished; the subscriber ignores
            // it.
            t.onNext(1)
            t.onComplete()

        }).compose(RxSchedulers.io_main()).subscribe(object : Consumer<Int> {
            override fun accept(t: Int?) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.tvCache).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlClear).isEnabled = true
                // The size is measured again after clearing so the row shows what is left; errors
                // are logged and the old text stays.
                try {
                    findViewById<TextView>(R.id.tvCache).text = CacheUtil.getTotalCacheSize(this@SettingActivity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }
}
