/*
 * Shows the user page with either a logged-in header or a login prompt, and routes taps on its
 * menu rows to other screens. Each onResume calls checkIsLogin. Once initViews has run, it picks
 * which header to show and, when logged in, asks UserPresenter for fresh user data. The presenter
 * answers through the UserView callbacks loadData, errorTip and tokenLose. loadData stores the
 * returned user in UserHandler and fills in the nickname and avatar. Most menu rows check the
 * login state at tap time and send a logged-out user to the login screen.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cy.edu.R
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.mvp.presenter.UserPresenter
import com.cy.edu.mvp.view.UserView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.web.WebActivity
import com.jakewharton.rxbinding2.view.RxView
import com.melvara.base.BaseFragment
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class UserFragment : BaseFragment(), UserView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on first use through baseSetPresenter, so the first getData call, from checkIsLogin
     * or onRefresh, builds it.
     */
    private val mPresenter: UserPresenter by lazy {
        baseSetPresenter(UserPresenter::class.java)
    }

    /**
     * Set by initViews; until then checkIsLogin does nothing, so no view lookups are tried before
     * the views are set up.
     */
    private var isInit: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    /**
     * These UserView callbacks have no loading indicator here; both are no-ops.
     */
    override fun showLoading() {

    }

    override fun stopLoading() {

    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        isInit = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    override fun onResume() {
        super.onResume()

        checkIsLogin()
    }

    /**
     * Public, so the host can run the check again; it also runs on every resume, so coming back
     * from login or settings refreshes the header and the data.
     */
    fun checkIsLogin() {
        if (isInit) {
            // Logged in: request data, show the user header and give the avatar a white 2dp
            // border. Logged out: hide the header, show the login prompt and set the border width
            // to 0 so the placeholder avatar has no border.
            if (UserHandler.getInstance().alreadyLogin()) {
                mPresenter.getData()
                view.findViewById<LinearLayout>(R.id.loginUserLl).visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.noLoginUserLl).visibility = View.GONE

                view.findViewById<CircleImageView>(R.id.headImg).borderColor = resources.getColor(R.color.base_white)
                view.findViewById<CircleImageView>(R.id.headImg).borderWidth = resources.getDimensionPixelOffset(R.dimen.base_dp_2)
            } else {
                view.findViewById<CircleImageView>(R.id.headImg).borderColor = resources.getColor(R.color.base_white)
                view.findViewById<CircleImageView>(R.id.headImg).borderWidth = 0

                view.findViewById<LinearLayout>(R.id.loginUserLl).visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.noLoginUserLl).visibility = View.VISIBLE
            }
        }
    }

    override fun setListener() {

        // Each row uses throttleFirst, so taps within one second of an accepted tap are dropped
        // and duplicate screens are not opened.
        RxView.clicks(view.findViewById(R.id.noLoginUserLl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                    }
                })

        // Settings opens without a login check, as do the login prompt and the business row.
        RxView.clicks(view.findViewById(R.id.setRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        JumpUtil.jumpDefault(activity, SettingActivity::class.java)
                    }
                })

        RxView.clicks(view.findViewById(R.id.myBrokeNewRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        if (UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(activity, MyBrokeNewActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                        }
                    }
                })

        RxView.clicks(view.findViewById(R.id.myOrderRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        if (UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(activity, MyOrderActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                        }
                    }
                })

        RxView.clicks(view.findViewById(R.id.myWalletRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        if (UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(activity, MyWalletActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                        }
                    }
                })

        RxView.clicks(view.findViewById(R.id.bizRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {

                        // Opens WebActivity with the page address passed under the "url" key, with
                        // no login check.
                        JumpUtil.jumpHasParamer(activity,
                                WebActivity::class.java,
                                ParameterUtils.newInstance().setParameter("url", "https://www.edu-app.example/joiner").map(),
                                false)
                    }
                })

        RxView.clicks(view.findViewById(R.id.followSchoolRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        if (UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(activity, MyFollowSchoolActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                        }
                    }
                })

        RxView.clicks(view.findViewById(R.id.belongSchoolRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        if (UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(activity, BelongActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                        }
                    }
                })

        RxView.clicks(view.findViewById(R.id.activityEnrollRl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        if (UserHandler.getInstance().alreadyLogin()) {
                            JumpUtil.jumpDefault(activity, EventRegistrationActivity::class.java)
                        } else {
                            JumpUtil.jumpDefault(activity, LoginActivity::class.java)
                        }
                    }
                })
    }

    /**
     * When already logged in, the existing record is updated. Otherwise the user is saved keyed by
     * mobile, which must be non-null here because !! throws on null.
     */
    override fun loadData(data: UserInfo) {
        if (UserHandler.getInstance().alreadyLogin()) {
            UserHandler.getInstance().updateUserInfo(data)
        } else {
            UserHandler.getInstance().saveUser(data.mobile!!, data)
        }

        view.findViewById<TextView>(R.id.nameTv).text = data.nickname

        // The avatar is loaded from data.qrcodeImg through ImageLoad and falls back to
        // default_head if loading fails.
        val config = ImageConfig<Any>()
        config.setImageView(view.findViewById<CircleImageView>(R.id.headImg))
        config.setUrl(data.qrcodeImg)
        config.setErrorImg(R.drawable.default_head)
        ImageLoad.getImageLoad().load(config)
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    /**
     * Pull-to-refresh only requests the data again; it does not re-check login or switch headers.
     */
    override fun onRefresh() {
        mPresenter.getData()
    }

    /**
     * The cast requires the host activity to be HomeActivity; any other host throws
     * ClassCastException. The UserView default runs first, then the home screen shows its
     * token-lost handling.
     */
    override fun tokenLose() {
        super<UserView>.tokenLose()
        (activity as HomeActivity).showTokenLose()
    }
}
