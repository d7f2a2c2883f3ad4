/*
 * Supplies a common screen frame for activities. onCreate sets a shared base layout, inflates the
 * subclass layout from getLayoutId into its container, optionally inflates a title bar from a
 * ViewStub, then calls findViews and setListeners in that order. At most one presenter is created
 * by reflection through setPresenter; its flag decides whether onPause or onStop calls its
 * disposable, and onDestroy releases it. A connectivity receiver, registered in onResume and
 * unregistered in onPause, toggles a lazily inflated network error view. The class also offers
 * title bar setters, a loading dialog, RxPermissions requests and prompt dialogs.
 */
package com.melvara.lib.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Px;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.R;
import com.melvara.base.utils.DensityUtil;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.KeyboardUtil;
import com.melvara.base.utils.LogUtil;
import com.melvara.base.utils.NetWorkUtils;
import com.melvara.base.utils.ToastUtils;
import com.melvara.base.utils.ViewUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private static final String TAG = "BaseActivity";
    private RelativeLayout mNetErrorLayout;
    /**
     * Both stubs are looked up in initBase, and each is inflated at most once; after that, the
     * matching layout field holds the inflated view.
     */
    private ViewStub mNetErrorViewStub;
    private ViewStub mTitleViewStub;

    private BasePresenter mBasePresenter;//View进来的Presenter


    private FrameLayout mContainerLayout;


    private RxPermissions mRxPermissions;

    /**
     * These title bar children stay null until the title bar exists and either a toolbar setter or
     * setWhiteTitle has looked them up and cached them.
     */
    private TextView mCloseTv, mRightTv, mTitleTv;
    private ImageView mBackIv, mRightIv;
    /**
     * Looks up the back area on first call and caches it. The title bar must already be inflated,
     * because the lookup goes through mBaseTitleBar.
     */
    public RelativeLayout getBackLayout(){
        if (mBackRl == null) {
            mBackRl = mBaseTitleBar.findViewById(R.id.rl_back_layout);
        }
        return mBackRl;
    }
    private View mBlockV;
    private RelativeLayout mBackRl, mImageRightOperationRl;
    private RelativeLayout mTextRightOperationRl;
    private RelativeLayout mBaseTitleBar;
    private View mFakeStatusBar;


    /**
     * Replaced with a new instance on every onResume; onPause unregisters whichever instance is
     * current at that point.
     */
    private NetworkChangeReceiver myReceiver;

    /**
     * Gives the fake status bar view inside the title bar full width and the status bar height
     * reported by ViewUtil. The title bar must already be inflated.
     */
    public void showFakeStatusBar() {
        mFakeStatusBar = mBaseTitleBar.findViewById(R.id.fake_status_bar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this));
        mFakeStatusBar.setLayoutParams(layoutParams);
    }

    public View getFakeStatusBar() {
        return mFakeStatusBar;
    }


    /**
     * The loading dialog currently held, or null after baseHideDialog has dismissed it.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Read only once, in initBase during onCreate. A subclass must therefore call
     * setParentFitsSystemWindows before super.onCreate for the value to reach the container's
     * parent.
     */
    private boolean isParentFitsSystemWindows = true;
    /**
     * isClickHideKeyboard returns this value, and a subclass can override that method to stop
     * dispatchTouchEvent from hiding the keyboard.
     */
    private boolean isClickHideKeyboard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.base_activity_base);

        // initBase must run first: it looks up the title stub used just below and inflates the
        // subclass layout into the container.
        initBase();
        //判断是否显示toolbar
        setBaseTitleVisibility(isBaseTitleVisibility());
        // findViews runs after the title bar is inflated, so lookups and toolbar setters called
        // from it can already reach mBaseTitleBar.
        findViews(savedInstanceState);
        setListeners();

    }

    public void setParentFitsSystemWindows(boolean isParentFitsSystemWindows) {
        this.isParentFitsSystemWindows = isParentFitsSystemWindows;
    }

    public boolean isClickHideKeyboard() {
        return isClickHideKeyboard;
    }

    public abstract void findViews(Bundle savedInstanceState);

    public abstract void setListeners();

    /**
     * 逻辑处理完毕之后判断是否关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, when enabled, the keyboard helper receives the event and the
        // focused view before the event is dispatched to the view tree. Other actions pass
        // straight through.
        if (isClickHideKeyboard()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A subclass returning false skips inflating the title stub. mBaseTitleBar then stays null,
     * and the toolbar setters that check it do nothing.
     */
    public boolean isBaseTitleVisibility() {
        return true;
    }

    /**
     * Only true acts: the stub is inflated once and the result cached. False leaves any existing
     * bar as it is.
     */
    private void setBaseTitleVisibility(boolean f) {
        if (f) {
            if (mBaseTitleBar == null) {
                mBaseTitleBar = (RelativeLayout) mTitleViewStub.inflate();
            }
        }
    }

    /**
     * Elevation exists only from API 21, so older versions skip the call. The title bar must
     * already be inflated.
     */
    public void setTitleElevation(@Px int el) {
        if (Build.VERSION.SDK_INT >= 21) {
            mBaseTitleBar.setElevation(el);
        }

    }

    /**
     * Puts the status bar in light mode with a white color and recolors the title bar to match. It
     * inflates the title stub itself when needed, so it also works when isBaseTitleVisibility
     * returned false. Every title child is looked up again, replacing any cached reference.
     */
    public void setWhiteTitle() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getMyColor(R.color.base_white), 0);
        if (mBaseTitleBar == null) {
            mBaseTitleBar = (RelativeLayout) mTitleViewStub.inflate();
        }
        mCloseTv = mBaseTitleBar.findViewById(R.id.tv_web_close_text);
        mRightTv = mBaseTitleBar.findViewById(R.id.tv_operation_text);
        mTextRightOperationRl = mBaseTitleBar.findViewById(R.id.rl_operation_text_layout);
        mBackIv = mBaseTitleBar.findViewById(R.id.back_iv);
        mBackRl = mBaseTitleBar.findViewById(R.id.rl_back_layout);
        mTitleTv = mBaseTitleBar.findViewById(R.id.title_text_tv);

        mBaseTitleBar.setBackgroundColor(getMyColor(R.color.base_white));
        mTitleTv.setTextColor(getMyColor(R.color.base_app_normal_text_color));
        mRightTv.setTextColor(getMyColor(R.color.base_app_normal_text_color));
        mCloseTv.setTextColor(getMyColor(R.color.base_app_normal_text_color));
        mBackIv.setImageResource(R.drawable.base_ic_back_black);
        mBackRl.setBackgroundResource(R.drawable.base_item_click_selector);
        mTextRightOperationRl.setBackgroundResource(R.drawable.base_item_click_selector);

    }

    /**
     * The flag is stored in mFlag once creation succeeds. Here 18 makes onStop dispose the
     * presenter's work and 19 makes onPause do it; other values trigger neither.
     */
    public <T extends BasePresenter> T setPresenter(Class<? extends T> clazz, int flag) {
        return baseSet(clazz, flag);
    }

    public <T extends BasePresenter> T setPresenter(Class<? extends T> clazz) {
        // Uses the default flag 17, which triggers neither the onPause nor the onStop dispose in
        // this class.
        return baseSet(clazz, 17);
    }

    @Override
    public void showServerErrorView(String message, int errorCode) {
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {
        baseShowDialog();
    }

    @Override
    public void stopLoading() {
        baseHideDialog();
    }

    @Override
    public void showTip(String tip, int errorCode) {
        ToastUtils.show(tip);
    }

    /**
     * Empty by default; a subclass can override it to react to the flag it receives.
     */
    public void onFragmentInteractionCallBack(int flag) {
    }

    /**
     * This layout resource is inflated into the container by initBase during onCreate, before
     * findViews runs.
     */
    public abstract int getLayoutId();


    /**
     * Creates the presenter through its no-argument constructor by reflection and binds this
     * activity as its view. A second call throws, even for the same class. If reflection fails,
     * the exception is only printed, mFlag is left unchanged and the caller gets null from the
     * unchecked cast.
     */
    private <T extends BasePresenter> T baseSet(Class<? extends T> clazz, int flag) {
        if (mBasePresenter != null) {
            throw new RuntimeException("only one presenter can be bound");
        }
        try {
            mBasePresenter = (BasePresenter) Class.forName(clazz.getName()).newInstance();
            mFlag = flag;
            mBasePresenter.setView(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) mBasePresenter;
    }

    /**
     * The first call inflates the error stub and makes a tap on it open the airplane mode settings
     * screen. Later calls only make the inflated layout visible again.
     */
    public void baseShowNetErrorView() {

        if (mNetErrorLayout == null) {
            mNetErrorLayout = (RelativeLayout) mNetErrorViewStub.inflate();
            mNetErrorLayout.setOnClickListener(view -> startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)));
        } else {
            mNetErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void baseHideNetErrorView() {
        mNetErrorViewStub.setVisibility(View.GONE);
    }

    /**
     * 申请某一个权限
     */
    public void requestPermissions(String s, final PermissionCallback callback) {
        // Below API 23, permissions are granted at install time, so the callback succeeds at once
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RxPermissions emits true when the permission is granted. With a null callback the
            // result is ignored.
            mRxPermissions.request(s).subscribe(aBoolean -> {
                if (callback == null) {
                    return;
                }
                if (aBoolean) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * 申请多个权限
     */
    @SuppressLint("CheckResult")
    public void requestPermissions(String[] s, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only granted results pass the filter, and count emits once after all results arrive.
            // For example, with 3 requested and 2 granted, count is 2, which is below 3, so onFail
            // runs.
            mRxPermissions.requestEach(s)
                    .filter(permission -> permission.granted)
                    .count()
                    .subscribe(count -> {
                        if (callback == null) {
                            return;
                        }
                        if (count < s.length) {
                            callback.onFail();
                        } else {
                            callback.onSuccess();
                        }
                    });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the network error view reacts to connectivity
        // changes only while the activity is resumed.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.LogShow(TAG, "onPause");
        if (mBasePresenter != null) {
            // The presenter is released and cleared after super.onDestroy, so a later setPresenter
            // on this instance would no longer throw.
            mBasePresenter.release();
            mBasePresenter = null;
        }

    }

    /**
     * Listens for connectivity broadcasts. A new receiver object is created on each call, so each
     * onResume registration relies on the matching onPause to unregister it.
     */
    private void registerReceiver() {
        //创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //创建一个广播的接受者对象
        myReceiver = new NetworkChangeReceiver();
        //注册Receiver
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Skips unregistering when onResume has not yet created a receiver.
     */
    private void unregisterReceiver() {
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On every connectivity broadcast, shows or hides the error view according to
            // NetWorkUtils' connected check.
            if (NetWorkUtils.isConnectedByState(context)) {
                baseHideNetErrorView();
            } else {
                baseShowNetErrorView();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
        LogUtil.LogShow(TAG, "onPause");
        // Flag 19 ties disposal of the presenter's work to onPause. The null check covers a
        // presenter that was never set or failed to be created.
        if (mFlag == 19 && mBasePresenter != null) {
            disposableListener();
        }
    }

    /**
     * Lifecycle flag stored by setPresenter; it is public, so code outside this class can read or
     * change it too.
     */
    public int mFlag;

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.LogShow(TAG, "onStop");
        // Flag 18 ties disposal to onStop instead. With 17, neither lifecycle hook disposes.
        if (mFlag == 18 && mBasePresenter != null) {
            disposableListener();
        }
    }

    /**
     * Expects mBasePresenter to be non-null; both callers check this first.
     */
    protected void disposableListener() {
        mBasePresenter.disposable();
    }

    /**
     * Dark-mode status bar in the primary dark color with a status bar alpha of 0. initBase
     * applies it first, and setWhiteTitle can switch to the light version later.
     */
    public void setStatusBarColor() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getMyColor(R.color.base_colorPrimaryDark), 0);
    }

    /**
     * The lookups need the base layout that onCreate has just set. The subclass layout is inflated
     * last and attached to the container.
     */
    private void initBase() {
        setStatusBarColor();
        mRxPermissions = new RxPermissions(this);
        // The container's parent is cast to LinearLayout on the next line, so the base layout must
        // keep that structure.
        mContainerLayout = findViewById(R.id.container_layout);
        ((LinearLayout) mContainerLayout.getParent()).setFitsSystemWindows(isParentFitsSystemWindows);
        //网络错误布局
        mNetErrorViewStub = findViewById(R.id.net_error_vs);
        mTitleViewStub = findViewById(R.id.vs_main_title);
        mNetErrorLayout = findViewById(R.id.net_error_tip_layout);

        LayoutInflater.from(this).inflate(getLayoutId(), mContainerLayout, true);
    }

    public RelativeLayout getBaseTitleBar() {
        return mBaseTitleBar;
    }

    //region ToolBar相关的操作

    /**
     * show the toolbar title
     *
     * @param title the title string
     */
    public void setToolbarTitle(String title) {
        // Does nothing when there is no title bar or the title is null or empty; in those cases
        // the previous title stays.
        if (mBaseTitleBar != null && !TextUtils.isEmpty(title)) {
            if (mTitleTv == null) {
                mTitleTv = mBaseTitleBar.findViewById(R.id.title_text_tv);
            }
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        }
    }

    /**
     * show the toolbar navigation icon
     */
    public void setNavigationBack() {
        // The default back action finishes the activity. The overload that takes a listener also
        // hides the block view.
        if (mBaseTitleBar != null) {
            if (mBackRl == null) {
                mBackRl = mBaseTitleBar.findViewById(R.id.rl_back_layout);
            }
            mBackRl.setVisibility(View.VISIBLE);
            mBackRl.setOnClickListener(view -> finish());
        }
    }

    /**
     * show the image right operation
     *
     * @param imageId  the image icon resourceId
     * @param listener click listener
     */
    public void setImageRightOperation(int imageId, View.OnClickListener listener) {
        // Looks up the icon and its layout on first use. Each call replaces the click listener,
        // which is set on the outer layout rather than on the icon.
        if (mBaseTitleBar != null) {
            if (mRightIv == null) {
                mRightIv = mBaseTitleBar.findViewById(R.id.iv_operation_img);
            }
            if (mImageRightOperationRl == null) {
                mImageRightOperationRl = mBaseTitleBar.findViewById(R.id.rl_operation_img_layout);

            }
            mRightIv.setVisibility(View.VISIBLE);
            mImageRightOperationRl.setVisibility(View.VISIBLE);
            mRightIv.setImageResource(imageId);
            mImageRightOperationRl.setOnClickListener(listener);
        }
    }

    /**
     * Null until setWhiteTitle or a setTextRightOperation call has looked it up.
     */
    public RelativeLayout getTextRightOperationRl() {
        return mTextRightOperationRl;
    }

    /**
     * show the text right operation
     *
     * @param listener click listener
     */
    public void setTextRightOperation(String text, View.OnClickListener listener) {
        // The listener is set on the surrounding layout, so a tap anywhere in it triggers the
        // action, not only a tap on the text.
        if (mBaseTitleBar != null) {
            if (mRightTv == null) {
                mRightTv = mBaseTitleBar.findViewById(R.id.tv_operation_text);
            }
            if (mTextRightOperationRl == null) {
                mTextRightOperationRl = mBaseTitleBar.findViewById(R.id.rl_operation_text_layout);
            }
            mRightTv.setVisibility(View.VISIBLE);
            mTextRightOperationRl.setVisibility(View.VISIBLE);

            mRightTv.setText(text);
            mTextRightOperationRl.setOnClickListener(listener);
        }
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    /**
     * show the text right operation
     */

    public void setTextRightOperation(String text, int textColorRes, View.OnClickListener listener) {
        // Same as the two-argument form, plus a text color given as a color resource id and
        // resolved through getMyColor.
        if (mBaseTitleBar != null) {

            if (mRightTv == null) {
                mRightTv = mBaseTitleBar.findViewById(R.id.tv_operation_text);
            }
            if (mTextRightOperationRl == null) {
                mTextRightOperationRl = mBaseTitleBar.findViewById(R.id.rl_operation_text_layout);
            }
            mRightTv.setVisibility(View.VISIBLE);
            mTextRightOperationRl.setVisibility(View.VISIBLE);

            mRightTv.setText(text);
            mRightTv.setTextColor(getMyColor(textColorRes));
            mTextRightOperationRl.setOnClickListener(listener);
        }
    }

    /**
     * show the toolbar navigation icon
     *
     * @param listener click listener
     */
    public void setNavigationBack(View.OnClickListener listener) {
        // Runs the given back action and hides the block view, the view that setClosesBack shows
        // while the back area is GONE.
        if (mBaseTitleBar != null) {
            if (mBackRl == null) {
                mBackRl = mBaseTitleBar.findViewById(R.id.rl_back_layout);
            }
            if (mBlockV == null) {
                mBlockV = mBaseTitleBar.findViewById(R.id.v_block);
            }
            mBackRl.setVisibility(View.VISIBLE);
            mBlockV.setVisibility(View.GONE);
            mBackRl.setOnClickListener(listener);
        }
    }

    /**
     * show the close text
     *
     * @param listener click listener
     */
    public void setClosesBack(View.OnClickListener listener) {
        if (mBaseTitleBar != null) {
            if (mCloseTv == null) {
                mCloseTv = mBaseTitleBar.findViewById(R.id.tv_web_close_text);
            }
            if (mBlockV == null) {
                mBlockV = mBaseTitleBar.findViewById(R.id.v_block);
            }
            if (mBackRl == null) {
                mBackRl = mBaseTitleBar.findViewById(R.id.rl_back_layout);
            }
            // The block view is shown only when the back area is GONE; an INVISIBLE back area
            // counts as present. A later setNavigationBack hides the block view again, so call
            // order matters.
            if (mBackRl.getVisibility() == View.GONE) {
                mBlockV.setVisibility(View.VISIBLE);
            } else {
                mBlockV.setVisibility(View.GONE);
            }
            mCloseTv.setVisibility(View.VISIBLE);

            mCloseTv.setOnClickListener(listener);
        }
    }

    /**
     * 放置自己xml布局的layout
     */
    public FrameLayout getContainerLayout() {
        return mContainerLayout;
    }


    public int getMyDimensionPixelOffset(int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    /**
     * 获取颜色
     */
    public int getMyColor(int res) {
        return getResources().getColor(res);
    }

    public void baseShowDialog() {
        // A new dialog replaces mMaterialDialog on each call; an earlier one is dismissed first.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        mMaterialDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.base_view_load, false)
                .backgroundColorRes(R.color.base_load_bg)
                .build();
        // The dialog is shown only while the activity is not finishing, but its window width is
        // set either way.
        if (!isFinishing()) {
            mMaterialDialog.show();
        }
        WindowManager.LayoutParams lp = mMaterialDialog.getWindow().getAttributes();
        // The width is a third of the screen width by integer division; for example, a
        // 1080-pixel-wide screen gives a 360-pixel dialog window.
        lp.width = DensityUtil.getScreenSize(this).x / 3;
        mMaterialDialog.onWindowAttributesChanged(lp);

    }

    public void baseShowDialog(String message) {
        mMaterialDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.base_view_load, false)
                .backgroundColorRes(R.color.base_load_bg)
                .build();
        if (!isFinishing()) {
            mMaterialDialog.show();
        }
        WindowManager.LayoutParams lp = mMaterialDialog.getWindow().getAttributes();
        lp.width = DensityUtil.getScreenSize(this).x / 3;
        mMaterialDialog.onWindowAttributesChanged(lp);
    }


    /**
     * Synchronized on the activity. It dismisses the dialog and clears the reference only while
     * the activity is not finishing, so while finishing the reference is kept.
     */
    public synchronized void baseHideDialog() {
        if (mMaterialDialog != null && !isFinishing()) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    /**
     * 需要重新审核权限但是已经拒绝申请的dialog
     *
     * @param title
     * @param positiveCallback
     * @param negativeCallback
     */
    public void showPermissionsRejectDialog(String title, MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback
            negativeCallback) {
        // Two leading tabs indent the message. The neutral button dismisses the dialog, opens the
        // app settings through JumpUtil and finishes this activity; the other two buttons run the
        // caller's callbacks.
        title = "\t\t" + title;
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(title + "\n\t\t如无法再次授权请移步到手机设置界面-->应用授权管理")
                .positiveText("再次授权")
                .negativeText("残忍拒绝")
                .neutralText("去设置")
                .negativeColor(getMyColor(R.color.base_app_normal_text_color))
                .neutralColor(getMyColor(R.color.base_app_normal_text_color))
                .positiveColor(getMyColor(R.color.base_colorPrimary))
                .onNegative(negativeCallback)
                .onPositive(positiveCallback)
                .onNeutral((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    JumpUtil.openSetting(BaseActivity.this);
                    finish();
                })
                .show();
    }

    /**
     * The dialog is built in every case but shown only when a callback is given, so a null
     * callback shows nothing. Its negative button opens the wireless settings screen.
     */
    public void baseShowServerErrorDialog(String title, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                .title("温馨提示！")
                .titleColor(getMyColor(R.color.base_colorPrimary))
                .content(title)
                .positiveColorRes(R.color.base_colorPrimary)
                .negativeColorRes(R.color.base_app_normal_text_color)
                .negativeText("查看网络")
                .onNegative((dialog1, which) -> startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)));
        if (callback != null) {
            dialog.onPositive(callback)
                    .positiveText("刷新试试")
                    .show();
        }
    }

    /**
     * 核实权限的callback
     */
    public interface PermissionCallback {
        /**
         * Called with the overall outcome of a request; below API 23, only onSuccess is reached.
         */
        void onSuccess();

        void onFail();
    }

}
