/*
 * Shows two ranking pages, this week's ranking and the historical award ranking, in a ViewPager
 * driven by a TabLayout. findViews reads a toolbar title and an int "type" from the launching
 * Intent and builds both fragments with that same type. It then hands the fragment list and the
 * title list to MyPagerAdapter, which serves both by position. tokenLose clears the stored login
 * and shows a dialog that leads either to LoginActivity or to HomeActivity.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.mvp.view.fragment.AllRankHistoryFragment;
import com.cy.edu.mvp.view.fragment.AllRankThisWeakFragment;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜：本周排行与历史获奖排行
 */
public class AllRankingsActivity extends BaseActivity {
    private TabLayout                  mTabLayout;
    private ViewPager                  mViewPager;
    /**
     * Parallel to mTitleList. Index 0 is the weekly page and index 1 the history page, and the
     * adapter reads both lists by the same position, so they must keep the same order.
     */
    private List<BaseFragment>      mViewList = new ArrayList<>();
    private List<String>               mTitleList = new ArrayList<>();

    private int mType;

    @Override
    public void findViews(Bundle savedInstanceState) {
        //标题
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(title);
        // Defaults to -1 when the Intent has no "type" extra, and that -1 is then passed unchanged
        // to both fragments.
        mType = getIntent().getIntExtra("type", -1);
        mViewPager = findViewById(R.id.vp);
        mTabLayout = findViewById(R.id.tab);
        //默认来的 tablayout就行了
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTitleList.add("本周排行");
        mTitleList.add("历史获奖排行");
        //TabLayout添加tab必须写，否则不显示
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        // The order of these adds must match the order of the titles above, since tab 0 shows
        // "本周排行" and page 0 must be the weekly fragment.
        mViewList.add(AllRankThisWeakFragment.newInstance(mType));
        mViewList.add(AllRankHistoryFragment.newInstance(mType));

        mTabLayout.setupWithViewPager(mViewPager);//必须先设置TabLayout，否则失效
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(fragmentManager, mViewList, mTitleList);
        mViewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild the other page.
        mViewPager.setOffscreenPageLimit(2);

    }

    private MaterialDialog mTokenLoseDialog;

    /**
     * Login info is cleared on every call; the dialog is built and shown on the first call, and
     * later calls (both pages may lose the session) show the same dialog again.
     */
    public void tokenLose() {
        // Login state is wiped from the user singleton and from SharedPreferences before any
        // dialog appears, so the session is gone whichever button the user later presses.
        UserHandler.Companion.getInstance().quit();
        SPUtil.clear(this);
        if (mTokenLoseDialog == null) {
            mTokenLoseDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title("温馨提示")
                    .content("您的会话已失效，请重新登录")
                    .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                    .positiveText("重新登录")
                    .negativeText("退出")
                    .positiveColor(getMyColor(R.color.base_colorPrimary))
                    .negativeColor(getMyColor(R.color.base_hint_enabled_text_color))
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        // The map carries "tokenLose" = "1" to LoginActivity, and the trailing
                        // true is passed through to JumpUtil.
                        JumpUtil.jumpHasParamer(this, LoginActivity.class, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true);
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                        // The login data was already cleared above, so leaving via HomeActivity
                        // does not restore it.
                        JumpUtil.jumpDefault(this, HomeActivity.class);
                    })
                    .show();
        }else {
            // A dialog must not be shown on an activity that is finishing, and an already visible
            // dialog is left alone, so repeat calls never show it twice.
            if (!isFinishing() && !mTokenLoseDialog.isShowing()) {
                mTokenLoseDialog.show();
            }
        }
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_rankings;
    }

    //ViewPager适配器
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment>      mViewList;
        private List<String>               mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> mViewList, List<String> mTitleList) {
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
