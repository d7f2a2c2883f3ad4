/*
 * Shows four news categories as swipeable tabs. findViews fills a title list and a fragment list
 * in the same order, hands both to the inner FragmentStatePagerAdapter, and the TabLayout is bound
 * to the ViewPager so that adapter feeds the tabs. Resume and pause are also reported to the
 * analytics agent. When the session expires, tokenLose logs the user out, finishes the open
 * activities and shows one reusable dialog that leads either to login or to the main screen.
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
import com.cy.edu.mvp.view.fragment.PopularRecommendFragment;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.PagerFragment;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:热门推荐界面
 */
public class PopularRecommendActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private MaterialDialog mTokenLoseDialog;

    /**
     * Titles and fragments are parallel lists: the adapter reads both by the same position, so
     * they must keep the same length and order.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<PagerFragment> mViewList = new ArrayList<>();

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
    public int getLayoutId() {
        return R.layout.activity_popular_recommend;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("热门推荐");
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.model_base_white));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTitleList.add("周边新闻");
        mTitleList.add("活动资讯");
        mTitleList.add("学校资讯");
        mTitleList.add("培训资讯");

        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }

        // The argument runs 1 to 4 in the same order as the titles above, so fragment i shows the
        // category named by title i.
        mViewList.add(PopularRecommendFragment.newInstance(1));
        mViewList.add(PopularRecommendFragment.newInstance(2));
        mViewList.add(PopularRecommendFragment.newInstance(3));
        mViewList.add(PopularRecommendFragment.newInstance(4));

        mTabLayout.setupWithViewPager(mViewPager);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MyPagerAdapter adapter = new MyPagerAdapter(fragmentManager, mViewList, mTitleList);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, 4, so every page stays attached and switching tabs
        // never recreates a fragment.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
    }

    /**
     * Holds references to the activity's own lists rather than copies, so later changes to those
     * lists show up here.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<PagerFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fragmentManager, List<PagerFragment> mViewList, List<String> mTitleList) {
            super(fragmentManager);
            this.mViewList = mViewList;
            this.mTitleList = mTitleList;
        }

        @Override
        public BaseFragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list only, so getPageTitle would go out of
            // range if the title list were shorter.
            return mViewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    /**
     * Token失效
     */
    public void tokenLose() {
        // The session is cleared and the other screens are closed before the dialog appears, so
        // neither button can lead back to a logged-in page.
        UserSessionManager.getInstance().logout();
        ActivityHelper.finishAll(this);

        // The dialog is built only once and then kept. Later expiry calls just show it again if it
        // is hidden, so repeated failures never stack dialogs.
        if (mTokenLoseDialog == null) {
            mTokenLoseDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title("温馨提示")
                    .content("您的会话已失效，请重新登录")
                    .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                    .positiveText("重新登录")
                    .negativeText("退出")
                    .positiveColor(getMyColor(R.color.model_base_colorPrimary))
                    .negativeColor(getMyColor(R.color.model_base_hint_enabled_text_color))
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        // Passes tokenLose = "1" to the next screen, the same key and value that
                        // RegisterActivity checks in registerSuccess.
                        ActivityJumper.jump(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                        ActivityJumper.jump(this, MainActivity.class);
                    })
                    .show();
        } else {
            if (!mTokenLoseDialog.isShowing()) {
                mTokenLoseDialog.show();
            }
        }
    }
}
