/*
 * Lists the user's orders in three swipeable tabs, each an OrderListFragment that findViews builds
 * once with its own argument. The title and fragment lists are filled in matching order, and
 * MyPagerAdapter serves them by position. tokenLose clears the session and prepares a dialog whose
 * handlers either open login or close this screen.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.view.fragment.OrderListFragment;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseFragment> mViewList = new ArrayList<>();

    /**
     * Created on the first tokenLose call and kept, so later calls reuse one dialog instead of
     * stacking new ones.
     */
    private MaterialDialog mTokenLoseDialog;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("我的订单");

        mViewPager = (ViewPager) findViewById(R.id.vp_my_order);
        mTabLayout = (TabLayout) findViewById(R.id.tab);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tab labels in display order are all, awaiting payment and paid. They pair by index with
        // the fragments added below.
        mTitleList.add("全部");
        mTitleList.add("待支付");
        mTitleList.add("已付款");

        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        // Arguments 9, 0 and 1 go to the first, second and third tab in that order. Moving a title
        // means moving its fragment line too, or a tab shows the wrong list.
        mViewList.add(OrderListFragment.newInstance(9));
        mViewList.add(OrderListFragment.newInstance(0));
        mViewList.add(OrderListFragment.newInstance(1));

        mTabLayout.setupWithViewPager(mViewPager);
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mViewList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 keeps all three pages alive once created, so switching tabs never rebuilds
        // a list.
        mViewPager.setOffscreenPageLimit(3);
    }

    public void tokenLose() {
        // The session is cleared before the dialog is handled, so either choice leaves the app
        // logged out.
        UserSessionManager.getInstance().clearSession();
        ActivityHelper.onTokenLose(this);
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
                    .a((dialog1, which) -> {
                        dialog1.dismiss();
                        // Opens login with a tokenLose extra set to "1".
                        ActivityJumper.jumpWithExtras(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                    })
                    .b((dialog1, which) -> {
                        dialog1.dismiss();
                        // Unlike the comment screens, this second handler only finishes the
                        // current screen.
                        finish();
                    })
                    .c();
        } else if (!isFinishing() && !mTokenLoseDialog.isShowing()) {
            mTokenLoseDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        // Only delegates to the base class; this screen registers nothing that needs releasing.
        super.onDestroy();
    }


    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    /**
     * Returns the fragments built in findViews by position and shares the activity's lists, so
     * titles and fragments must keep matching length and order.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> viewList, List<String> titleList) {
            super(fm);
            mViewList = viewList;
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


}
