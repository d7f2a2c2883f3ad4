/*
 * Hosts the app's four main tabs as fragments in one container and switches between them from a
 * bottom navigation bar, by hiding the old fragment and showing or adding the new one. Each
 * fragment is added with the tag at its own index in fragmentTags, so after a recreation findViews
 * can find existing instances by tag instead of making duplicates. The activity also acts as the
 * presenter's view: it reacts to a lost session, to update info and to settings data. It also
 * shows a network error banner and exits the app on a second back press within two seconds.
 */
package com.cy.edu;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.session.ConfigManager;
import com.cy.edu.session.LocationService;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.AppUpdateInfo;
import com.cy.edu.mvp.bean.SettingInfo;
import com.cy.edu.mvp.presenter.MainControl;
import com.cy.edu.mvp.view.activity.LoginActivity;
import com.cy.edu.mvp.view.fragment.DiscoveryFragment;
import com.cy.edu.mvp.view.fragment.HomeFragment;
import com.cy.edu.mvp.view.fragment.OrgFragment;
import com.cy.edu.mvp.view.fragment.UserFragment;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.manager.Management;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.weight.MzpBottomNavView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MainActivity
 * <p/>
 * Description:应用主界面
 */
public class MainActivity extends BaseActivity implements MainControl.View {

    private RelativeLayout netErrorView;
    private MzpBottomNavView bottomNavView;


    //各个导航界面的fragment
    private BaseFragment orgFragment;
    private BaseFragment discoveryFragment;
    private BaseFragment userFragment;
    private HomeFragment homeFragment;
    private FragmentManager fragmentManager;
    /**
     * The fragment now on screen; switchFragment compares against it and hides it, so it must
     * always point at the visible tab.
     */
    private Fragment currentFragment;

    private MainControl.Presenter presenter;

    private AppUpdateInfo appUpdateInfo;

    /**
     * Built on the first tokenLose call and kept, so later calls reuse one dialog instead of
     * stacking new ones.
     */
    private MaterialDialog tokenLoseDialog;

    @Override
    public void setStatusBarColor() {
        super.setParentFitsSystemWindows(false);
        StatusBarUtil.a(this, Color.WHITE, 0);
        StatusBarUtil.a(this, 0, null);
    }

    /**
     * Clears the cached user and finishes every activity through ActivityHelper before dealing
     * with the dialog, so no screen keeps running with the old session.
     */
    @Override
    public void tokenLose() {
        //清空缓存的用户信息
        UserSessionManager.getInstance().clearUser();
        //将所有的activity从任务栈移除
        ActivityHelper.finishAll(this);


        // The first call only builds the dialog; each later call shows it again, but only while
        // this activity is not finishing and the dialog is not already visible.
        if (tokenLoseDialog == null) {
            tokenLoseDialog = new MaterialDialog.Builder(this)
                    .a(false)
                    .a("温馨提示")
                    .b("您的会话已失效，请重新登录")
                    .a(getResources().getDrawable(R.mipmap.ic_launcher))
                    .c("重新登录")
                    .e("退出")
                    .b(getMyColor(R.color.model_base_colorPrimary))
                    .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                    .a((dialog, which) -> {
                        dialog.dismiss();
                        // The extra "tokenLose" = "1" goes to LoginActivity, and this activity
                        // finishes right after the jump.
                        ActivityJumper.jumpWithExtras(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), false);
                        finish();
                    })
                    .b((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .c();
        } else {
            if (!isFinishing() && !tokenLoseDialog.isShowing()) {
                tokenLoseDialog.show();
            }
        }
    }

    /**
     * 显示网络异常界面
     */
    @Override
    public void baseShowNetErrorView() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏网络异常界面
     */
    @Override
    public void baseHideNetErrorView() {
        netErrorView.setVisibility(View.GONE);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {

        bottomNavView = (MzpBottomNavView) findViewById(R.id.mbn);

        // Nav items are listed home, 幼学, 发现, 我的, which is not the order of the fragments list
        // (org, home, discovery, user); the nav listener maps by title, not by position, for this
        // reason.
        List<MzpBottomNavView.NavItem> navData = new ArrayList<MzpBottomNavView.NavItem>();
        navData.add(new MzpBottomNavView.NavItem("首页", R.drawable.bottom_nav_home_nor, R.drawable.bottom_nav_home_pre, R.color.model_base_app_normal_text_color, R.color.model_base_colorPrimary));
        navData.add(new MzpBottomNavView.NavItem("幼学", R.drawable.bottom_nav_school_nor, R.drawable.bottom_nav_school_pre, R.color.model_base_app_normal_text_color, R.color.model_base_colorPrimary));
        navData.add(new MzpBottomNavView.NavItem("发现", R.drawable.bottom_nav_yq_nor, R.drawable.tad_found_pre, R.color.model_base_app_normal_text_color, R.color.model_base_colorPrimary));
        navData.add(new MzpBottomNavView.NavItem("我的", R.drawable.bottom_nav_user_nor, R.drawable.bottom_nav_user_pre, R.color.model_base_app_normal_text_color, R.color.model_base_colorPrimary));
        bottomNavView.setClickStartAnim(true);
        //初始化网络异常view
        netErrorView = (RelativeLayout) findViewById(R.id.net_error);
        // The banner spans the full width with a fixed height, and its top margin is the title
        // height plus the status bar height, so it sits just under the title area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getMyDimensionPixelOffset(R.dimen.model_base_net_error_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, getMyDimensionPixelOffset(R.dimen.model_base_title_height) + ScreenUtil.getStatusBarHeight(this), 0, 0);
        netErrorView.setLayoutParams(params);
        bottomNavView.setData(navData);

        // Each tab first looks for a fragment already registered under its tag, as happens after a
        // recreation; a new instance is made only when none is found, which keeps two copies out
        // of the container.
        fragmentManager = getSupportFragmentManager();
        //初始化页面
        Fragment restored = fragmentManager.findFragmentByTag(fragmentTags[1]);
        homeFragment = restored != null ? (HomeFragment) restored : HomeFragment.newInstance();
        restored = fragmentManager.findFragmentByTag(fragmentTags[0]);
        orgFragment = restored != null ? (BaseFragment) restored : OrgFragment.newInstance();
        restored = fragmentManager.findFragmentByTag(fragmentTags[2]);
        discoveryFragment = restored != null ? (BaseFragment) restored : DiscoveryFragment.newInstance();
        restored = fragmentManager.findFragmentByTag(fragmentTags[3]);
        userFragment = restored != null ? (BaseFragment) restored : UserFragment.newInstance();

        // Index 0 is org, 1 home, 2 discovery, 3 user, the same order as fragmentTags, so
        // fragments.get(i) and fragmentTags[i] always describe the same tab.
        fragments.add(0, orgFragment);
        fragments.add(1, homeFragment);
        fragments.add(2, discoveryFragment);
        fragments.add(3, userFragment);

        // Home is the first tab shown; it is added with its tag, like the fragments added later
        // in switchFragment.
        currentFragment = homeFragment;
        // A home fragment that is not yet added means a fresh start: it is added with its tag and
        // becomes the visible tab.
        if (!homeFragment.isAdded()) {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.add(R.id.container_fl, currentFragment, fragmentTags[1]);
            trx.commitAllowingStateLoss();
        } else {
            // If home was restored, the last added and non-hidden fragment in list order becomes
            // current, so switchFragment hides the tab the user really sees.
            for (BaseFragment f : fragments) {
                if (f.isAdded() && !f.isHidden()) {
                    currentFragment = f;
                }
            }
        }

        presenter = setPresenter(MainControl.Presenter.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationService.getInstance().stop();
    }

    /**
     * When the activity comes back to the front, the home title is refreshed with the location
     * text from the session, which may have changed meanwhile.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        homeFragment.setTitleLoc(UserSessionManager.getInstance().getTitleLocation());
    }

    @Override
    public void setListeners() {

        // Tapping the error banner opens the system network settings.
        netErrorView.setOnClickListener(v -> ActivityJumper.openNetworkSettings(MainActivity.this));

        // The title decides the target. For example, tapping "发现" sets index 2 and switches to
        // fragments.get(2), the discovery fragment, tagged "DiscoveryFragment". Any title other
        // than the first three goes to index 3.
        bottomNavView.setOnNavListener((position, navItem) -> {
            switch (navItem.title) {
                case "首页":
                    currentTabIndex = 1;
                    switchFragment(currentFragment, fragments.get(1), 1);
                    break;
                case "幼学":
                    currentTabIndex = 0;
                    switchFragment(currentFragment, fragments.get(0), 0);
                    break;
                case "发现":
                    currentTabIndex = 2;
                    switchFragment(currentFragment, fragments.get(2), 2);
                    break;
                default:
                    currentTabIndex = 3;
                    switchFragment(currentFragment, fragments.get(3), 3);
                    break;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        restoreFragments(outState);
    }

    /**
     * Static, so it holds the last chosen tab index across instances of this activity; it is
     * written on every nav click, even when the tab does not change.
     */
    public static int currentTabIndex = 0;

    /**
     * The from argument is hidden and to is shown; callers pass currentFragment as from, so the
     * hidden fragment is the visible one.
     */
    public void switchFragment(Fragment from, Fragment to, int showIndex) {

        // Tapping the tab that is already shown does nothing and starts no transaction.
        if (currentFragment != to) {
            currentFragment = to;

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                // A fragment added for the first time gets the tag at showIndex, which is how
                // findViews finds it after a recreation; commitAllowingStateLoss lets this commit
                // go through even after state has been saved.
                transaction.hide(from).add(R.id.container_fl, to, fragmentTags[showIndex]).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Tags by fragment index: 0 org, 1 home, 2 discovery, 3 user, matching the fragments list.
     */
    private String[] fragmentTags = {
            "OrgFragment",
            "HomeFragment",
            "DiscoveryFragment",
            "UserFragment"
    };

    private List<BaseFragment> fragments = new ArrayList<>();
    private long lastBackPressTime = 0;

    /**
     * Back needs two presses within two seconds. lastBackPressTime starts at 0, so the first press
     * always shows the toast; if the second comes at 11500 ms after one at 10000 ms, the 1500 ms
     * gap is not over 2000, so the app exits.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            // The first press is consumed by returning true; after a quick second press, the key
            // event still goes on to super.onKeyUp.
            if (curTime - lastBackPressTime > 2 * 1000) {
                ToastUtil.show("再按一次退出app");
                lastBackPressTime = curTime;
                return true;
            } else {
                Management.getInstance().exitApp();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With a null bundle a new home fragment is put into R.id.container without a tag; otherwise
     * the four fragments are looked up by tag, home is shown and the other three are hidden in one
     * transaction.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction trx = fragmentManager.beginTransaction();
            currentFragment = HomeFragment.newInstance();
            trx.add(R.id.container, currentFragment);
            trx.commit();
        } else { // 判断内存重启
            //获取系统保存的fragment对象
            HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
            OrgFragment org = (OrgFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
            DiscoveryFragment found = (DiscoveryFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
            UserFragment user = (UserFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);

            getSupportFragmentManager().beginTransaction()
                    .show(home)
                    .hide(org)
                    .hide(found)
                    .hide(user)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * presenter.execute(18) is issued first, so it runs even when no update dialog follows.
     */
    @Override
    public void load(AppUpdateInfo appUpdate) {
        presenter.execute(18);

        // The update info is kept in a field because the dialog's click handlers read the channel
        // URL from it later. An update is offered only when the reported version is above 678; for
        // example 680 shows the dialog, while 678 or lower returns here.
        this.appUpdateInfo = appUpdate;
        //不需要升级
        if (678 >= appUpdateInfo.getAppVersion()) {
            return;
        }

        // 显示更新弹框
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.a("温馨提示")
                .b(appUpdateInfo.getUpdateContent())
                .a(!appUpdateInfo.isForceUpdate())
                .a(getResources().getDrawable(R.mipmap.ic_launcher));

        // A forced update gets only an update button; its handler does not dismiss the dialog, so
        // the dialog stays after the browser is opened.
        if (appUpdateInfo.isForceUpdate()) {
            builder
                    .c("更新")
                    .b(getMyColor(R.color.model_base_colorPrimary))
                    .a((dialog, which) -> {
                        //跳转到渠道地址更新
                        if (!TextUtils.isEmpty(appUpdateInfo.getChannelUrl())
                                && (appUpdateInfo.getChannelUrl().startsWith("http") || appUpdateInfo.getChannelUrl().startsWith("https"))) {
                            // The channel URL is opened with ACTION_VIEW only when it is non-empty
                            // and starts with "http"; any other value leaves the click with no
                            // effect.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateInfo.getChannelUrl()));
                            startActivity(intent);
                        }
                    }).c();
        } else {
            builder.c("更新")
                    .e("取消")
                    .b(getMyColor(R.color.model_base_colorPrimary))
                    .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                    .a((dialog, which) -> {
                        //跳转到渠道地址更新
                        if (!TextUtils.isEmpty(appUpdateInfo.getChannelUrl())
                                && (appUpdateInfo.getChannelUrl().startsWith("http") || appUpdateInfo.getChannelUrl().startsWith("https"))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateInfo.getChannelUrl()));
                            startActivity(intent);
                        }
                    })
                    .b((dialog, which) -> {
                        dialog.dismiss();
                    }).c();
        }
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
    public void showServerErrorView(String msg, int code) {
        ToastUtil.showTip(msg, code);
    }

    @Override
    public void showTip(String msg, int type) {
        ToastUtil.showTip(msg, type);
    }

    /**
     * Settings from the presenter are kept in the ConfigManager singleton for the rest of the app
     * to read.
     */
    @Override
    public void load(SettingInfo obj) {
        ConfigManager.getInstance().setSettingInfo(obj);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }
}
