/*
 * Hosts three organization tabs in a ViewPager and opens search from the header. findViews sizes a
 * fake status bar and fills parallel title and fragment lists. It then links the TabLayout to the
 * pager and sets a MyPagerAdapter that serves the prebuilt fragments by position. The static
 * mCurrent, reset to 0 here, is the value OrgClubFragment.isCurrent compares with its own KEY.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.view.activity.SearchActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.LazyFragment;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;

import java.util.ArrayList;
import java.util.List;

public class OrgFragment extends LazyFragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private View mStatusBar;
    private RelativeLayout mSearchRl;
    private List<String> mTitleList = new ArrayList<>();
    private List<LazyFragment> mViewList = new ArrayList<>();

    public static OrgFragment newInstance() {
        OrgFragment fragment = new OrgFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org;
    }

    @Override
    public boolean isCurrent() {
        // This fragment counts as current when the main activity's tab index equals KEY, which is
        // 0.
        return MainActivity.currentTabIndex == KEY;
    }

    @Override
    public void findViews(View v, Bundle savedInstanceState) {

        baseHidePro();

        mViewPager = baseGetView(R.id.school_vp);
        mTabLayout = baseGetView(R.id.tab);
        mStatusBar = baseGetView(R.id.fake_status_bar);
        mSearchRl = baseGetView(R.id.search_rl);

        // The placeholder view takes the exact status bar height, so the content below it starts
        // under the status bar.
        mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(getContext())));

        // 设置Tab的背景
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.model_base_white));
        // 设置Tab的模式，设置为fixd时，Tab标签不能滚动，这种模式下Tab标签会平分TabLayout的宽度
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTitleList.add("学校");
        mTitleList.add("培训机构");
        mTitleList.add("俱乐部");

        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }

        // Fragment order must match mTitleList, because the adapter indexes both lists by the same
        // position; OrgClubFragment sits at index 2, matching its KEY.
        mViewList.add(OrgSchoolFragment.newInstance());
        mViewList.add(OrgTrainFragment.newInstance());
        mViewList.add(OrgClubFragment.newInstance());

        // ViewPager和TabLayout联动
        mTabLayout.setupWithViewPager(mViewPager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        MyPagerAdapter adapter = new MyPagerAdapter(fragmentManager, mViewList, mTitleList);
        mViewPager.setAdapter(adapter);
        mViewPager.setAdapter(adapter);

        // With three pages, a limit of 3 keeps every page attached instead of recreating it on
        // swipe.
        mViewPager.setOffscreenPageLimit(3);

        mCurrent = 0;
    }

    @Override
    public void setListeners() {

        // Opens search with search_type 1.
        mSearchRl.setOnClickListener(v -> ActivityJumper.startActivity(getActivity(), SearchActivity.class, BundleBuilder.create().put("search_type",1).build(),false));
    }

    /**
     * Serves prebuilt fragments and titles by position; getCount uses the fragment list, so the
     * title list needs at least as many entries.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<LazyFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<LazyFragment> mViewList, List<String> mTitleList) {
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

    public static final int KEY = 0;

    /**
     * Static, so it is shared by all instances and child tabs can read it without a reference to
     * this fragment.
     */
    public static int mCurrent;
}
