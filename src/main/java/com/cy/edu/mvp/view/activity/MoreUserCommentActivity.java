/*
 * Shows the comments tied to one id as four swipeable tabs, each a list fragment that findViews
 * builds once, and refreshes the visible tab when a login broadcast arrives. findViews reads the
 * id from the Intent, fills the title and fragment lists in matching order, wires them to the
 * pager through MyPagerAdapter and then registers the receiver. onDestroy unregisters the
 * receiver. tokenLose clears the session and prepares a dialog whose handlers lead either to login
 * or to the main screen.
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

import com.debug.log.DebugLog;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.view.fragment.UserMoreAllCommentFragment;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.BaseListFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreUserCommentActivity extends BaseActivity  {

    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_TYPE = "KEY_TYPE";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseListFragment> mViewList = new ArrayList<>();
    /**
     * Static, so every instance of this screen shares the value; findViews resets it to 0 on each
     * setup.
     */
    public static int mCurrent;

    /**
     * Built on the first tokenLose call and reused afterwards, so repeated calls never create a
     * second dialog.
     */
    private MaterialDialog mTokenLoseDialog;

    /**
     * Registered only for the "com.cy.edu.login" action. It reads mViewPager, which findViews
     * assigns before registering, so the receiver cannot run while the pager is unset.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent ==null){
                return;
            }
            // instantiateItem returns the fragment the adapter already holds for the current
            // position, or otherwise obtains one through getItem, which here returns the prebuilt
            // list entry. The cast holds because every page is a UserMoreAllCommentFragment.
            if("com.cy.edu.login".equals(intent.getAction())){
                ((UserMoreAllCommentFragment)mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem())).refresh();
            }

        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so analytics count only the time this screen is in
        // the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("用户评论");

        mViewPager = (ViewPager) findViewById(R.id.vp);
        mTabLayout = (TabLayout) findViewById(R.id.tab);

        mTabLayout.setBackgroundColor(getResources().getColor(R.color.model_base_white));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tab labels in display order are all, multi-image, low score and latest. They pair by
        // index with the fragments added below, because the adapter reads both lists by position.
        mTitleList.add("全部");
        mTitleList.add("多图");
        mTitleList.add("低分");
        mTitleList.add("最新");

        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }


        // The id comes from the "id" extra and defaults to -1 when that extra is missing.
        int mSid = getIntent().getIntExtra("id",-1);
        DebugLog.log((Object) ("mSid:"+mSid));

        // The second argument differs per tab, and its four values match the four titles by index.
        // Moving one line without its partner mislabels a tab.
        mViewList.add(UserMoreAllCommentFragment.newInstance(mSid,-1));
        mViewList.add(UserMoreAllCommentFragment.newInstance(mSid,1));
        mViewList.add(UserMoreAllCommentFragment.newInstance(mSid,2));
        mViewList.add(UserMoreAllCommentFragment.newInstance(mSid,-2));


        mTabLayout.setupWithViewPager(mViewPager);
        FragmentManager fm = getSupportFragmentManager();
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(fm, mViewList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 4 covers every page, so no fragment is destroyed while swiping. This also
        // means the fragment that instantiateItem returns for the refresh is the live one.
        mViewPager.setOffscreenPageLimit(4);

        mCurrent = 0;

        // Registration runs last, after mViewPager is set. The unregister in onDestroy depends on
        // this call having run, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        myRegisterReceiver();

    }


    public void tokenLose() {
        // The session is cleared first, so the app is logged out no matter which handler the user
        // picks.
        UserSessionManager.getInstance().clearSession();
        ActivityHelper.onTokenLose(this);
        // Built only when no dialog exists yet. Later calls reshow the stored one, and only if it
        // is not already visible.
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
                        // Opens the login screen with a tokenLose extra set to "1".
                        ActivityJumper.jumpWithExtras(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                    })
                    .b((dialog1, which) -> {
                        dialog1.dismiss();
                        // This handler goes to the main screen instead of login.
                        ActivityJumper.jump(this, MainActivity.class);
                    })
                    .c();
        } else if (!mTokenLoseDialog.isShowing()) {
            mTokenLoseDialog.show();
        }
    }


    private void myRegisterReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.cy.edu.login");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void myUnregisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in findViews, so the receiver does not outlive this
        // screen.
        myUnregisterReceiver();
    }


    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_commit;
    }

    /**
     * Serves the fragments prebuilt in findViews by position instead of creating them in getItem.
     * It shares the activity's lists, so titles and fragments must stay the same length and order.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseListFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fm, List<BaseListFragment> viewList, List<String> titleList) {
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
