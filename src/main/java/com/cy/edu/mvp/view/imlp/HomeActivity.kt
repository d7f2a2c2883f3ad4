/*
 * Hosts the app's main screen: a bottom navigation bar with four labelled tabs, each mapped to one
 * of four fragments that share a single container. `initViews` builds the tabs, asks the presenter
 * to check for updates, and adds the home fragment. After that, `switchFragment` hides and shows
 * fragments, with `mContent` tracking the one currently visible. The presenter's result comes back
 * through `load(AppUpdateInfo)`, which may show a forced or optional update dialog. A second back
 * press within two seconds exits the app, and `showTokenLose` offers a re-login or logout when the
 * session is lost.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.mvp.bean.SettingInfo
import com.cy.edu.mvp.presenter.MainPresenter
import com.cy.edu.mvp.view.MainView
import com.cy.edu.singleton.UserHandler
import com.jaeger.library.StatusBarUtil
import com.melvara.base.BaseFragment
import com.melvara.base.manager.ActivityManager
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.MzpBottomNavView.MzpBottomNavInfo
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : TokenLoseActivity(), MainView {



    override fun tokenLose() {
        super.tokenLose()
    }

    // These labels are both the tab texts given to the nav view and the values `setListener`
    // matches against, so changing one without the other breaks routing.
    companion object {
        private const val HOME_TXT_FIRST = "首页"
        private const val HOME_TXT_SCHOOL = "优学"
        private const val HOME_TXT_FIND = "发现"
        private const val HOME_TXT_MY = "我的"
    }

    // Assigned in `initViews`; the safe calls in `switchFragment` do nothing while it is still
    // null.
    private var mFragmentManager: FragmentManager? = null
    // The fragment currently shown. It is set to the home fragment in `initViews`, and any read
    // before that throws `UninitializedPropertyAccessException`.
    private lateinit var mContent: BaseFragment

    // Created on first use, which is the `check()` call in `initViews`.
    private val mPresenter: MainPresenter by lazy { baseSetPresenter(MainPresenter::class.java) }

    override fun setListener() {
        // Routes by label text; any label other than the first three, including the fourth tab's,
        // falls through to the user fragment.
        mzpBottomNavView.setOnNavListener { view, mzpBottomNavInfo ->
            when (mzpBottomNavInfo.text) {
                HOME_TXT_FIRST -> switchFragment(mContent, "HomeFragment")
                HOME_TXT_SCHOOL -> switchFragment(mContent, "OrgFragment")
                HOME_TXT_FIND -> switchFragment(mContent, "FindFragment")
                else -> switchFragment(mContent, "UserFragment")
            }
        }
    }

    // Each fragment is created once, when the activity is constructed; the keys double as the tags
    // passed to `switchFragment` and to the fragment transaction.
    private val mFragments: Map<String, BaseFragment> = mapOf(
        Pair("HomeFragment", HomeFragment.newInstance()),
        Pair("OrgFragment", OrgFragment.newInstance()),
        Pair("FindFragment", FindFragment.newInstance()),
        Pair("UserFragment", UserFragment.newInstance())
    )

    override fun getLayoutId(): Int = R.layout.activity_home

    // Re-login opens `LoginActivity` with `tokenLose` set to "1"; exit logs the user out and makes
    // the user fragment re-check its login state, which needs that map entry to be a
    // `UserFragment`.
    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(
                    this@HomeActivity,
                    LoginActivity::class.java,
                    ParameterUtils.newInstance().setParameter("tokenLose", "1").map(),
                    false
                )
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                (mFragments["UserFragment"] as UserFragment).checkIsLogin()
            }
        })
    }

    override fun setStatusBarColor() {
        setParentFitsSystemWindows(false)
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun isShowBaseTitle(): Boolean = false

    // Order matters here: the tabs are set before the first fragment is added, and `mContent` must
    // hold the home fragment before the transaction below uses it.
    override fun initViews(savedInstanceState: Bundle?) {
        mPresenter.check()
        val infos: MutableList<MzpBottomNavInfo> = mutableListOf()
        mFragmentManager = supportFragmentManager
        infos.add(
            MzpBottomNavInfo(
                HOME_TXT_FIRST,
                R.drawable.bottom_nav_home_nor,
                R.drawable.bottom_nav_home_pre,
                R.color.base_bottom_view_text_color,
                R.color.base_colorPrimary
            )
        )
        infos.add(
            MzpBottomNavInfo(
                HOME_TXT_SCHOOL,
                R.drawable.bottom_nav_school_nor,
                R.drawable.bottom_nav_school_pre,
                R.color.base_bottom_view_text_color,
                R.color.base_colorPrimary
            )
        )
        infos.add(
            MzpBottomNavInfo(
                HOME_TXT_FIND,
                R.drawable.bottom_nav_yq_nor,
                R.drawable.tad_found_pre,
                R.color.base_bottom_view_text_color,
                R.color.base_colorPrimary
            )
        )
        infos.add(
            MzpBottomNavInfo(
                HOME_TXT_MY,
                R.drawable.bottom_nav_user_nor,
                R.drawable.bottom_nav_user_pre,
                R.color.base_bottom_view_text_color,
                R.color.base_colorPrimary
            )
        )
        mzpBottomNavView.setClickStartAnim(true)
        // The four entries appear in the order they were added.
        mzpBottomNavView.setData(infos)
        (mFragments["HomeFragment"])?.let {
            mContent = it
        }
        //添加第一个类
        val transaction = mFragmentManager!!.beginTransaction()
        // On recreation the fragment manager already holds fragments restored by the system, not
        // the instances in `mFragments`. Removing every one of them in the same transaction keeps
        // them from stacking under the newly added home fragment.
        savedInstanceState?.let { mFragmentManager!!.fragments.forEach { f -> transaction.remove(f) } }
        transaction.add(R.id.container_fl, mContent)
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved.
        transaction.commitAllowingStateLoss()
    }

    // Compares by identity, so tapping the visible tab does nothing. `from` is the caller's
    // `mContent`, evaluated before the reassignment below, so it is the outgoing fragment.
    // Example: with Home shown, a first tap on the third tab adds FindFragment and hides Home;
    // tapping Home again just hides Find and shows Home, because Home is already added.
    private fun switchFragment(from: BaseFragment, tag: String) {
        if (mContent !== mFragments[tag]!!) {
            mContent = mFragments[tag]!!
            val transaction = mFragmentManager?.beginTransaction()
            // A fragment not yet in the manager is added with its tag; one added earlier is only
            // shown, which keeps its view state.
            if (!mFragments[tag]!!.isAdded) {
                transaction
                    ?.hide(from)
                    ?.add(
                        R.id.container_fl,
                        mFragments[tag]!!, tag
                    )
                    ?.commitAllowingStateLoss()
            } else {
                transaction
                    ?.hide(from)!!
                    .show(mFragments[tag]!!)
                    .commitAllowingStateLoss()
            }
        }
    }

    // Settings are requested on every update result, before the version test. If `appVersion` is
    // less than or equal to the fixed threshold, for example equal to it, no dialog is shown.
    override fun load(appUpdateInfo: AppUpdateInfo) {
        mPresenter.getSetting()
        if (2019021615 >= appUpdateInfo.appVersion) return
        // The dialog can be cancelled by back or an outside tap only when the update is not
        // forced.
        val builder = MaterialDialog.Builder(this)
            .title("温馨提示")
            .content(appUpdateInfo.updateContent)
            .cancelable(!appUpdateInfo.forceUpdate)
            .icon(resources.getDrawable(R.mipmap.icon_logo))

        // With `autoDismiss` off and no negative button, tapping update leaves the dialog on
        // screen, so a forced update cannot be closed from the dialog.
        if (appUpdateInfo.forceUpdate) {
            builder
                .autoDismiss(false)
                .positiveText("更新")
                .positiveColor(
                    ContextCompat.getColor(
                        this,
                        R.color.base_colorPrimary
                    )
                )
                .onPositive { _, _ ->
                    if (!TextUtils.isEmpty(appUpdateInfo.channelUrl) && (appUpdateInfo.channelUrl.startsWith(
                            "http"
                        ) || appUpdateInfo.channelUrl.startsWith("https"))
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateInfo.channelUrl))
                        startActivity(intent)
                    }
                }
                .show()
        } else {
            // Optional update: cancel closes the dialog explicitly, while update uses the
            // builder's default dismissal.
            builder
                .positiveText("更新")
                .negativeText("取消")
                .positiveColor(
                    ContextCompat.getColor(
                        this,
                        R.color.base_colorPrimary
                    )
                )
                .negativeColor(
                    ContextCompat.getColor(
                        this,
                        R.color.base_hint_enabled_text_color
                    )
                )
                .onPositive { _, _ ->
                    if (!TextUtils.isEmpty(appUpdateInfo.channelUrl) && (appUpdateInfo.channelUrl.startsWith(
                            "http"
                        ) || appUpdateInfo.channelUrl.startsWith("https"))
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateInfo.channelUrl))
                        startActivity(intent)
                    }
                }
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    override fun load(settingInfo: SettingInfo) {
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    // Time of the last back press that showed the hint. It starts at 0, so the first press always
    // shows the hint rather than exiting.
    private var firstTime: Long = 0
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val secondTime = System.currentTimeMillis()
                // Example: a press at t shows the hint; another at t+1500 exits, while one at
                // t+2500 shows the hint again and resets the time.
                if (secondTime - firstTime > 2000) {
                    ToastUtils.show("再按一次退出app")
                    firstTime = secondTime;
                    return true;
                } else {
                    // After the exit call, control falls through to the superclass handler.
                    ActivityManager.getInstance().appExit();
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
