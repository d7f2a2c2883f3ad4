/*
 * Common parent for screens. onCreate registers the activity with ActivityManager, inflates a
 * shared shell layout and places the subclass layout from getLayoutId inside it, optionally
 * wrapped in a SwipeRefreshLayout. It then calls initViews and then setListener. The title bar is
 * a ViewStub inflated lazily on first access, and its child views are looked up lazily from it, so
 * every title setter inflates it on demand. Loading shows either the refresh spinner or a lazily
 * built MaterialDialog, depending on isSetRefreshing. One presenter can be bound; it gets this
 * activity as its view and is released in onDestroy.
 */
package com.melvara.base

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.jaeger.library.StatusBarUtil
import com.melvara.base.manager.ActivityManager
import com.melvara.base.utils.DensityUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.KeyboardUtil
import com.melvara.base.utils.NetWorkUtils
import com.melvara.base.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

@Suppress("LeakingThis")
abstract class BaseActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host for the subclass layout, found in initBase. Its parent must be a LinearLayout because
     * initBase casts it.
     */
    private var mContainerLayout: FrameLayout? = null
    /**
     * Created only when isSetRefreshing returns true and null otherwise, which is why the loading
     * methods use safe calls on it.
     */
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Inflated from mNetErrorViewStub the first time the receiver needs it. Later calls only
     * toggle visibility, since a ViewStub can be inflated only once.
     */
    private var mNetErrorLayout: RelativeLayout? = null
    private var mNetErrorViewStub: ViewStub? = null
    private var mTitleRl: RelativeLayout? = null
    /**
     * At most one presenter per activity; it is set by baseSetPresenter and released in onDestroy.
     */
    private var mBasePresenter: BasePresenter? = null
    private var mTitleViewStub: ViewStub? = null
    /**
     * Created on the first permission request and reused for later ones.
     */
    private val mRxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }
    /**
     * Built on first use by baseShowLoading or baseStopLoading and reused afterwards, so both
     * methods act on the same dialog instance.
     */
    private val mMaterialDialog: MaterialDialog by lazy {
        MaterialDialog.Builder(this)
                .customView(R.layout.base_view_load, false)
                .backgroundColorRes(R.color.base_load_bg)

                .build()
    }
    /**
     * Checked in dispatchTouchEvent and changed through isClickHideKeyboard(Boolean).
     */
    private var isClickHideKeyboard = true//是否支持点击空白处收起键盘

    /**
     * Read once, by initBase during onCreate, so a later change has no effect on the layout.
     */
    private var isParentFitsSystemWindows = true

    /**
     * The order matters: initBase inflates the subclass layout before initViews runs, so views
     * looked up there exist, and setListener runs last so listeners attach to initialized views.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.getInstance().addActivity(this)
        setContentView(R.layout.base_activity_base)
        initBase()
        //设置标题栏
        setBaseTitleVisibility(isShowBaseTitle())
        initViews(savedInstanceState)
        setListener()
    }

    //获取子类布局id
    abstract fun getLayoutId(): Int
    /**
     * Backing value returned by isShowBaseTitle; subclasses change the behavior by overriding that
     * method.
     */
    private var isShowBaseTitle = true


    open fun isShowBaseTitle(): Boolean = isShowBaseTitle

    /**
     * 设置标题的阴影大小 必须是5.0以上的版本
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setTitleElevation(elevation: Float) {
        // The check reads mBaseTitleBar, which inflates the title ViewStub if it is not inflated
        // yet.
        checkBaseTitleBarInit()
        mBaseTitleBar!!.elevation = elevation
    }

    /**
     * 设置 父布局fitsSystemWindows属性 默认是 true
     */
    fun setParentFitsSystemWindows(isParentFitsSystemWindows: Boolean) {
        // Only stored here. initBase applies it to the container's parent during onCreate.
        this.isParentFitsSystemWindows = isParentFitsSystemWindows

    }

    //初始化子类视图
    abstract fun initViews(savedInstanceState: Bundle?)

    //是否需要下拉刷新 默认不需要
    open fun isSetRefreshing(): Boolean = false

    //设置点击事件 (自定义点击事件都在这个方法中)
    abstract fun setListener()

    /**
     * 设置标题颜色为白色
     */
    fun setWhiteTitle() { //设置状态栏为白色
        // Sets the status bar to white and restyles the title bar, text, back icon, close text and
        // click backgrounds for a white background. Touching these lazy views inflates the title
        // stub.
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        mBaseTitleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.base_white))
        mTitleTv!!.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
        mBackIv!!.setImageResource(R.drawable.base_ic_back_black)
        mCloseTv!!.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
        mBackRl!!.setBackgroundResource(R.drawable.base_item_click_selector)
        mOperationTextLayout!!.setBackgroundResource(R.drawable.base_item_click_selector)
        mOperationImgLayout!!.setBackgroundResource(R.drawable.base_item_click_selector)

    }

    /**
     * 设置状态栏颜色
     */
    open fun setStatusBarColor() {
        // Called from initBase before the subclass layout is inflated. Subclasses override it to
        // change the status bar color.
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, baseGetColor(R.color.base_colorPrimaryDark), 0)
    }

    /**
     * 获取颜色
     */
    @ColorInt
    fun baseGetColor(@ColorRes colorInt: Int): Int {
        return ContextCompat.getColor(this, colorInt)
    }

    /**
     *  申请权限
     */
    fun requestPermissions(permission: String, rxPermissionsCallBack: RxPermissionsCallBack?) {

        // Below Android 6.0, permissions are granted at install time, so the callback reports
        // success without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback is optional; the grant result is dropped when it is null.
            mRxPermissions.request(permission)
                    .subscribe { aBoolean ->
                        rxPermissionsCallBack?.apply {
                            if (aBoolean) {
                                onSuccess()
                            } else {
                                onFail()

                            }
                        }
                    }
        } else {
            rxPermissionsCallBack?.onSuccess()
        }
    }

    /**
     *  申请权限列表
     */
    @SuppressLint("CheckResult")
    fun requestPermissions(permission: Array<String>, rxPermissionsCallBack: RxPermissionsCallBack?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only granted results are counted, and count emits once after all results arrive, so
            // the callback fires a single time. Success needs every permission granted: asking for
            // 3 and getting 2 grants gives 2 < 3, which calls onFail.
            mRxPermissions.requestEach(*permission).filter { it.granted }.count().subscribe { aLong: Long ->
                if (aLong < permission.size) {
                    rxPermissionsCallBack?.onFail()
                } else {
                    rxPermissionsCallBack?.onSuccess()

                }

            }

        } else {
            rxPermissionsCallBack?.onSuccess()
        }
    }


    private fun initBase() {
        setStatusBarColor()
        mContainerLayout = findViewById(R.id.container_layout)
        (mContainerLayout!!.parent as LinearLayout).fitsSystemWindows = isParentFitsSystemWindows
        //网络连接错误布局显示

        mNetErrorViewStub = findViewById(R.id.net_error_vs)

        // Only looked up here; the lazy mBaseTitleBar inflates it later.
        mTitleViewStub = findViewById(R.id.vs_main_title)
        // With refreshing enabled, the subclass layout goes inside a new SwipeRefreshLayout added
        // to the container; otherwise it is inflated straight into the container. In both cases
        // attachToRoot is true, so the views become children at once.
        if (isSetRefreshing()) {
            mSwipeRefreshLayout = SwipeRefreshLayout(this)
            mContainerLayout!!.addView(mSwipeRefreshLayout)

            // This activity is the listener, so a pull gesture calls onRefresh, which subclasses
            // override.
            mSwipeRefreshLayout!!.setOnRefreshListener(this)
            LayoutInflater.from(this).inflate(getLayoutId(), mSwipeRefreshLayout, true)
        } else {
            LayoutInflater.from(this).inflate(getLayoutId(), mContainerLayout, true)
        }
    }

    /**
     * Inflating replaces the stub in the hierarchy. The lazy delegate runs this once, and every
     * title view below is looked up from the result.
     */
    private val mBaseTitleBar: RelativeLayout by lazy {
        (mTitleViewStub!!.inflate() as RelativeLayout)
    }
    private val mOperationTextLayout: RelativeLayout by lazy {
        mBaseTitleBar.findViewById<RelativeLayout>(R.id.rl_operation_text_layout)
    }
    private val mOperationImgLayout: RelativeLayout by lazy {

        mBaseTitleBar.findViewById<RelativeLayout>(R.id.rl_operation_img_layout)
    }
    private val mTitleTv: TextView by lazy {
        mBaseTitleBar.findViewById<TextView>(R.id.title_text_tv)
    }
    private val mRightTextTv: TextView by lazy {
        mBaseTitleBar.findViewById<TextView>(R.id.tv_operation_text)
    }
    private val mRightImgTv: ImageView by lazy {
        mBaseTitleBar.findViewById<ImageView>(R.id.iv_operation_img)
    }

    private val mBackIv: ImageView by lazy {
        mBaseTitleBar.findViewById<ImageView>(R.id.back_iv)
    }
    private val mCloseTv: TextView by lazy {
        mBaseTitleBar.findViewById<TextView>(R.id.tv_web_close_text)
    }
    private val mBackRl: RelativeLayout by lazy {
        mBaseTitleBar.findViewById<RelativeLayout>(R.id.rl_back_layout)

    }
    /**
     * Uses the same id as mOperationTextLayout, so both properties hold the same view.
     */
    private val mRightTextRl: RelativeLayout by lazy {
        mBaseTitleBar.findViewById<RelativeLayout>(R.id.rl_operation_text_layout)
    }


    /**
     * 设置是否需要点击空白处隐藏键盘 默认true
     */
    fun isClickHideKeyboard(isClickHideKeyboard: Boolean) {
        this.isClickHideKeyboard = isClickHideKeyboard
    }

    /**
     * On each touch down, while enabled, KeyboardUtil gets the event and the focused view. The
     * event is then dispatched as usual, so taps still reach their targets.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isClickHideKeyboard) {
            // 隐藏软键盘
            if (ev.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtil.hideKeyboard(ev, currentFocus, this@BaseActivity)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    interface RxPermissionsCallBack {
        fun onSuccess()
        fun onFail()
    }

    /**
     * Empty by default. It is only called when isSetRefreshing is true, since only then is a
     * listener registered.
     */
    override fun onRefresh() {

    }

    fun baseShowLoading() {
        if (isSetRefreshing()) {
            mSwipeRefreshLayout?.isRefreshing = true

        } else {
            // The dialog is shown only if the activity is not finishing and the dialog is not
            // already showing.
            if (!isFinishing && !mMaterialDialog.isShowing)
                mMaterialDialog.show()
            // The width step runs even when show was skipped.
            val window = mMaterialDialog.window
            val attributes = window!!.attributes
            // The width is a third of the screen width: 1080 px gives 360 px.
            attributes.width = DensityUtil.getScreenSize(this).x / 3
            mMaterialDialog.onWindowAttributesChanged(attributes)
        }
    }

    /**
     * Ends the spinner, or dismisses the dialog only while the activity is not finishing and the
     * dialog is showing.
     */
    fun baseStopLoading() {
        if (isSetRefreshing()) {
            mSwipeRefreshLayout?.isRefreshing = false
        } else {
            if (!isFinishing) {
                if (mMaterialDialog.isShowing) {
                    mMaterialDialog.dismiss()
                }
            }
        }
    }

    fun baseErrorTip(tip: String) {
        ToastUtils.show(tip)
    }


    fun setTitleText(text: String) {
        checkBaseTitleBarInit()
        mTitleTv!!.text = text

    }

    /**
     * Fills the right text slot, sets its click listener and makes it visible. Nothing here hides
     * it again.
     */
    fun setTextRightOperation(text: String, click: View.OnClickListener) {
        checkBaseTitleBarInit()
        mRightTextTv!!.text = text
        mOperationTextLayout!!.setOnClickListener(click)
        mOperationTextLayout!!.visibility = View.VISIBLE
    }

    fun setImgRightOperation(res: Int, click: View.OnClickListener) {
        checkBaseTitleBarInit()

        mRightImgTv!!.setImageDrawable(ContextCompat.getDrawable(this, res))
        mOperationImgLayout!!.setOnClickListener(click)
        mOperationImgLayout!!.visibility = View.VISIBLE
    }


    /**
     * Exposes the right text slot so subclasses can adjust it directly.
     */
    val rightTextRl: RelativeLayout
        get() = mRightTextRl

    /**
     * The default back action just finishes this activity; the overload below takes a custom
     * handler.
     */
    fun setBack() {
        checkBaseTitleBarInit()
        mBackRl!!.visibility = View.VISIBLE
        mBackRl!!.setOnClickListener { finish() }
    }

    fun setBack(click: View.OnClickListener) {
        checkBaseTitleBarInit()
        mBackRl!!.visibility = View.VISIBLE
        mBackRl!!.setOnClickListener(click)
    }

    fun setClose() {
        checkBaseTitleBarInit()
        mCloseTv!!.visibility = View.VISIBLE
        mCloseTv!!.setOnClickListener { finish() }
    }

    /**
     * Reading mBaseTitleBar triggers the lazy inflation, so every setter that calls this works on
     * an inflated title bar.
     */
    private fun checkBaseTitleBarInit() {
        if (mBaseTitleBar == null) {
            throw RuntimeException("标题栏没有初始化！")
        }
    }

    /**
     * When isShow is true, title_rl is looked up, which inflates the title bar. When it is false
     * nothing happens, and the stub stays uninflated until a title setter runs.
     */
    private fun setBaseTitleVisibility(isShow: Boolean) {
        if (isShow) {
            mTitleRl = mBaseTitleBar.findViewById(R.id.title_rl)
        }
    }

    /**
     * Undoes the addActivity call from onCreate, then releases the bound presenter, if there is
     * one.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.getInstance().removeActivity(this)
        if (mBasePresenter != null) {
            mBasePresenter!!.release()
        }
    }


    /**
     * A second call throws. The presenter receives this activity as its view, which requires the
     * activity to implement BaseView. Reflection errors are only printed, which leaves
     * mBasePresenter null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BasePresenter> baseSetPresenter(clazz: Class<out T>): T {
        if (mBasePresenter != null) {
            throw RuntimeException("only one presenter can be bound")
        }
        try {
            // The class is loaded again by its name, and newInstance needs a public no-argument
            // constructor.
            mBasePresenter = Class.forName(clazz.name).newInstance() as T
            if (mBasePresenter != null) {
                if (this is BaseView) {
                    (mBasePresenter as T).setView(this)
                } else {
                    throw RuntimeException("请实现BaseView接口")
                }
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return mBasePresenter as T
    }


    private inner class ConnectionChangeReceiver : BroadcastReceiver() {

        /**
         * When isConnectedByState returns true, the error layout is inflated on first use or made
         * visible again; otherwise it is hidden if it exists.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (NetWorkUtils.isConnectedByState(context)) {
                if (mNetErrorLayout == null) {
                    mNetErrorLayout = mNetErrorViewStub!!.inflate() as RelativeLayout
                    // Tapping the error layout opens the system airplane mode settings.
                    mNetErrorLayout!!.setOnClickListener {
                        //点击进入手机中的飞行模式设置界面
                        val settingsIntent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                        startActivity(settingsIntent)
                    }
                } else {
                    mNetErrorLayout!!.visibility = View.VISIBLE
                }
            } else {
                mNetErrorLayout?.visibility = View.GONE
            }
        }
    }


    /**
     * Shows a three-button dialog. The positive and negative buttons go to the caller's callbacks,
     * while the neutral button dismisses the dialog, opens settings through JumpUtil and finishes
     * this activity.
     */
    fun showPermissionsRejectDialog(desc: String, negative: MaterialDialog.SingleButtonCallback, positive: MaterialDialog.SingleButtonCallback) {

        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("\t\t$desc\n\t\t如无法再次授权请移步到手机设置界面-->应用授权管理")
                .positiveText("再次授权")
                .negativeText("残忍拒绝")
                .neutralText("去设置")
                .negativeColor(resources.getColor(R.color.base_app_normal_text_color))
                .neutralColor(resources.getColor(R.color.base_app_normal_text_color))
                .positiveColor(resources.getColor(R.color.base_colorPrimary))
                .onPositive(positive)
                .onNegative(negative)
                .onNeutral { dialog, _ ->
                    dialog.dismiss()
                    JumpUtil.openSetting(this)
                    finish()
                }.show()
    }
}
