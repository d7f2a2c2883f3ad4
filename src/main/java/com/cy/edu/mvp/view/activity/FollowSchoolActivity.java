/*
 * Shows followed items in four tabs. Each tab is a FollowOrgFragment made with its own type code
 * and held in a ViewPager that a TabLayout is tied to. The titles and fragments sit in two
 * parallel lists and are passed to MyPagerAdapter, which returns them by position. tokenLose
 * clears the session and keeps a single dialog that it re-shows on later calls.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.view.fragment.FollowOrgFragment;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注学校的主Activity
 */

public class FollowSchoolActivity extends BaseActivity {

    /**
     * Tab titles, matched by index to the fragments in mViewList.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseFragment> mViewList = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MaterialDialog mTokenLoseDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_school;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("关注学校");
        mViewPager = findViewById(R.id.vp_my_order);
        mTabLayout = findViewById(R.id.tab);

        // The four addTab calls match the four titles and fragments below. Once the TabLayout is
        // tied to the pager, the tab text comes from getPageTitle.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        String[] titleArray = {"全部", "学校", "机构", "俱乐部"};
        mTitleList.add(titleArray[0]); //全部
        mTitleList.add(titleArray[1]); //学校
        mTitleList.add(titleArray[2]); //机构
        mTitleList.add(titleArray[3]); //俱乐部

        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        // The type codes 4, 1, 2 and 3 pair by index with the titles 全部, 学校, 机构 and 俱乐部, so the
        // two lists must stay in the same order.
        mViewList.add(FollowOrgFragment.newInstance(4));
        mViewList.add(FollowOrgFragment.newInstance(1));
        mViewList.add(FollowOrgFragment.newInstance(2));
        mViewList.add(FollowOrgFragment.newInstance(3));


        mTabLayout.setupWithViewPager(mViewPager);

        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every tab's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(mViewList.size());
    }

    /**
     * The login info is cleared and logout runs on every call, even when the dialog already
     * exists.
     */
    public void tokenLose() {
        UserSessionManager.getInstance().clearLoginInfo();
        ActivityHelper.onLogout(this);

        // The first call builds and keeps the dialog. Later calls show it again only when it is
        // not already on screen.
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
                        ActivityJumper.startWithExtras(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                    })
                    .b((dialog, which) -> {
                        // Unlike the other screens, this choice opens MainActivity without
                        // finishing this activity.
                        dialog.dismiss();
                        ActivityJumper.start(this, MainActivity.class);
                    })
                    .c();
        }else {

            if (!mTokenLoseDialog.isShowing()){
                mTokenLoseDialog.show();
            }
        }
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }


    /**
     * Works directly on the activity's list objects. getItem returns the ready-made fragment at a
     * position, and getPageTitle returns the title at the same index.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> al, List<String> tal) {

            super(fm);
            mViewList = al;
            mTitleList = tal;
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
