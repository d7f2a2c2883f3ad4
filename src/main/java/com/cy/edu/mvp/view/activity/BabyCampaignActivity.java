/*
 * Lists baby campaigns in three tabs: all, signing up, and ended. Each tab is a
 * BabyCampaignFragment built with its own int code, and all three share one adapter that reads
 * them by position. A broadcast receiver is registered when the views are set up and removed in
 * onDestroy. On a "com.cy.edu.login" broadcast it refreshes only the page currently on screen.
 * tokenLose clears the session and offers a dialog leading to LoginActivity or MainActivity. The
 * custom back and search rows are wired in setListeners.
 */
package com.cy.edu.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.view.fragment.BabyCampaignFragment;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.BasePageFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝活动：全部、报名中、已结束
 */
public class BabyCampaignActivity extends BaseActivity {
    private TabLayout                  mTabLayout;
    private ViewPager                  mViewPager;
    private RelativeLayout mBackRl;
    private RelativeLayout mSearchRl;
    /**
     * Kept in the same order as mTitleList, and read by index both by the adapter and by the
     * broadcast receiver through the current ViewPager item.
     */
    private List<BasePageFragment>      mViewList = new ArrayList<>();
    private List<String>               mTitleList = new ArrayList<>();

    public static int mCurrent = 0;
    private TextView mSearchTv;
    private String mKeyword;
    private int mType;
    @Override
    public void onResume() {
        super.onResume();
        // Umeng needs onResume and onPause called in pairs for each activity so it can measure the
        // time the page is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.a(this);
        StatusBarUtil.a(this, getMyColor(R.color.model_base_white), 0);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mBackRl = (RelativeLayout)findViewById(R.id.rl_back_layout);
        mSearchTv = (TextView)findViewById(R.id.search_tv);
        mSearchRl = (RelativeLayout)findViewById(R.id.search_rl);

        mViewPager = (ViewPager) findViewById(R.id.vp);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.model_base_white));
        //默认来的 tablayout就行了
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTitleList.add("全部");
        mTitleList.add("报名中");
        mTitleList.add("已结束");

        // Adds one empty tab per title, giving three for the three titles above.
        for (int i = 0; i < mTitleList.size(); i++) {
            //TabLayout添加tab必须写，否则不显示
            mTabLayout.addTab(mTabLayout.newTab());
        }
        // Each int pairs with the title at the same index: "全部" gets 4, "报名中" gets 1, and "已结束"
        // gets 3. Reordering either list would mismatch a tab and its content.
        mViewList.add(BabyCampaignFragment.newInstance(4));
        mViewList.add(BabyCampaignFragment.newInstance(1));
        mViewList.add(BabyCampaignFragment.newInstance(3));

        mTabLayout.setupWithViewPager(mViewPager);//必须先设置TabLayout，否则失效
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(fragmentManager, mViewList, mTitleList);
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the title count (3), so all pages stay attached and the one the
        // receiver looks up is already created.
        mViewPager.setOffscreenPageLimit(mTitleList.size());

        // Registered once per activity instance and matched by the unregister in onDestroy, so the
        // receiver only listens while this screen exists.
        myRegisterReceiver();

    }

    private MaterialDialog mTokenLoseDialog;

    public void tokenLose() {
        // Login info is cleared on every call, even when the dialog already exists and only needs
        // to be shown again.
        UserSessionManager.getInstance().clearLoginInfo();
        ActivityHelper.handleTokenLose(this);
        // The dialog is built only on the first call and then kept. Later calls only call show()
        // when it is not already visible.
        if (mTokenLoseDialog == null) {
            mTokenLoseDialog = new MaterialDialog.Builder(this)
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
                        // Passes "tokenLose" = "1" in the bundle to LoginActivity, together with a
                        // true flag for the jumper.
                        ActivityJumper.startActivityWithBundle(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                    })
                    .b((dialog, which) -> {
                        dialog.dismiss();
                        // Declining goes to MainActivity, and the login info has already been
                        // cleared by this point.
                        ActivityJumper.startActivity(this, MainActivity.class);
                    })
                    .c();
        }else {
            if (!mTokenLoseDialog.isShowing()) {
                mTokenLoseDialog.show();
            }
        }
    }


    /**
     * Only the "com.cy.edu.login" action is handled, and a null intent or any other action is
     * ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.cy.edu.login".equals(intent.getAction())) {
                // The cast works because every entry added in findViews is a BabyCampaignFragment.
                // For example, if the user is on tab 1 ("报名中"), only the fragment built with 1
                // refreshes, and the other two keep their current data.
                BabyCampaignFragment fragment = (BabyCampaignFragment) mViewList.get(mViewPager.getCurrentItem());
                fragment.refresh();
            }
        }
    };

    private void myRegisterReceiver(){ //注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cy.edu.login");
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }
    private void myUnregisterReceiver(){ //销毁
        this.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();
    }

    @Override
    public void setListeners() {
        // The layout's own back row finishes the activity, because the base title bar is turned
        // off below.
        mBackRl.setOnClickListener(view -> {
            finish();
        });
        mSearchRl.setOnClickListener(view -> {
            // Opens SearchActivity with search_type 2. The false flag is passed through to the
            // jumper unchanged.
            ActivityJumper.startActivityWithBundle(this, SearchActivity.class,
                    BundleBuilder.create()
                            .put("search_type", 2)
                            .build(),
                    false);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_campaign;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        // Returning false opts out of the base title, so the back and search rows inside
        // activity_baby_campaign serve as the header.
        return false;
    }

    //ViewPager适配器
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<BasePageFragment>      mViewList;
        private List<String>               mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<BasePageFragment> mViewList, List<String> mTitleList) {
            super(fm);
            this.mViewList = mViewList;
            this.mTitleList = mTitleList;
        }

        @Override
        public BaseFragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
