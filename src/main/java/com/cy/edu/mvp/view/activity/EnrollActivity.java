/*
 * Shows two tabs, "已关注" and "已报名", each an EnrollFragment created with argument 1 and 0
 * respectively. findViews builds the fragments and titles into parallel lists, hands them to
 * MyPagerAdapter and links the TabLayout to the ViewPager. onRestart refreshes whichever tab is
 * visible, and tokenLose reuses one stored dialog.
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
import com.cy.edu.mvp.view.fragment.EnrollFragment;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.BasePageFragment;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EnrollActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Parallel to mViewList: index 0 is the "已关注" page and index 1 the "已报名" page, and
     * MyPagerAdapter reads both lists by the same position.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<BasePageFragment> mViewList = new ArrayList<>();
    private EnrollFragment mWatchEnrollFragment, mEnrollEnrollFragment;
    private MaterialDialog mTokenLoseDialog;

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
        setToolbarTitle("活动报名");
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.model_base_white));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTitleList.add("已关注");
        mTitleList.add("已报名");
        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }
        mViewList.add((mWatchEnrollFragment = EnrollFragment.newInstance(1)));
        mViewList.add((mEnrollEnrollFragment = EnrollFragment.newInstance(0)));
        // Tab labels come from getPageTitle of the adapter attached to this ViewPager.
        mTabLayout.setupWithViewPager(mViewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fragmentManager, mViewList, mTitleList);
        mViewPager.setAdapter(myPagerAdapter);
        // A limit equal to the page count keeps both fragments alive while switching, so a swipe
        // does not rebuild either page.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
    }

    /**
     * Serves the pre-built fragments by position instead of creating new ones, so getItem hands
     * back the same instance each time for a page.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<BasePageFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<BasePageFragment> myViewList, List<String> titleList) {
            super(fm);
            mViewList = myViewList;
            mTitleList = titleList;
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

    /**
     * Logs out and calls ActivityHelper.clear on every call; the dialog is built and stored the
     * first time, and later calls show it again only while the activity is not finishing and the
     * dialog is not already showing. Its buttons open LoginActivity with a "tokenLose" extra or go
     * to MainActivity.
     */
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clear(this);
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
                        //重新登录
                        ActivityJumper.startWithBundle(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);;
                    })
                    .b((dialog, which) -> {
                        dialog.dismiss();
                        //返回首页
                        ActivityJumper.start(this, MainActivity.class);
                    })
                    .c();
        } else if (!this.isFinishing()) {
            if (!mTokenLoseDialog.isShowing()) {
                mTokenLoseDialog.show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // instantiateItem returns the fragment the adapter currently holds for that position,
        // which can be a restored instance rather than the one in mViewList, so the visible tab's
        // own fragment is the one refreshed.
        if (mViewPager.getCurrentItem() == 0) {
            ((EnrollFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0)).refresh();
        } else {
            ((EnrollFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1)).refresh();
        }
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activite_enroll;
    }

}
