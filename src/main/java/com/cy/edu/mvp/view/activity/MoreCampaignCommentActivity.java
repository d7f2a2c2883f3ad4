/*
 * Shows the comments for one campaign as four swipeable tabs, each backed by its own comment-list
 * fragment that findViews builds once. The campaign id comes from the launching Intent and is
 * passed to every fragment along with a value that differs per tab. The title list and the
 * fragment list are filled in the same order, so the adapter pairs title i with fragment i.
 * tokenLose clears the session and prepares a dialog whose two handlers either reopen login or go
 * to the main screen.
 */
package com.cy.edu.mvp.view.activity;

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
import com.cy.edu.mvp.view.fragment.ActivityUserMoreCommentFragment;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.BaseListFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreCampaignCommentActivity extends BaseActivity {
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_TYPE = "KEY_TYPE";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseListFragment> mViewList = new ArrayList<>();
    /**
     * Static, so every instance of this screen shares the value; findViews resets it to 0 each
     * time the screen is set up.
     */
    public static int mCurrent;

    /**
     * Built by the first tokenLose call and kept afterwards, so later calls reuse this dialog
     * instead of building another.
     */
    private MaterialDialog mTokenLoseDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics session spans only the
        // time this screen is in the foreground.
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

        // Tab labels in display order are all, multi-image, low score and latest. The adapter
        // looks up titles and fragments by the same position, so this order must match the order
        // of the fragments added below.
        mTitleList.add("全部");
        mTitleList.add("多图");
        mTitleList.add("低分");
        mTitleList.add("最新");

        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }

        // The id comes from the "aid" extra; if that extra is absent, every fragment receives -1.
        int mSid = getIntent().getIntExtra("aid",-1);
        DebugLog.log((Object) ("aid:"+mSid));

        // The second argument differs per tab, and the four values line up by index with the four
        // titles. Reordering one list without the other puts a label on the wrong list.
        mViewList.add(ActivityUserMoreCommentFragment.newInstance(mSid,-1));
        mViewList.add(ActivityUserMoreCommentFragment.newInstance(mSid,1));
        mViewList.add(ActivityUserMoreCommentFragment.newInstance(mSid,2));
        mViewList.add(ActivityUserMoreCommentFragment.newInstance(mSid,-2));

        // Linking the tabs to the pager keeps tab selection and swiping in step.
        mTabLayout.setupWithViewPager(mViewPager);
        FragmentManager fm = getSupportFragmentManager();
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(fm, mViewList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 4 covers all four pages, so once a fragment is created it is not torn down
        // while swiping and keeps its loaded list.
        mViewPager.setOffscreenPageLimit(4);

        mCurrent = 0;
    }

    public void tokenLose() {
        // The session is cleared before the dialog is handled, so the app is already logged out
        // whichever handler the user picks.
        UserSessionManager.getInstance().clearSession();
        ActivityHelper.onTokenLose(this);
        // The dialog is built only when none exists yet. On later calls the stored instance is
        // shown again, and only if it is not already visible, so repeated calls do not stack
        // dialogs.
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
                        // This handler sends the user to the main screen rather than to login.
                        ActivityJumper.jump(this, MainActivity.class);
                    })
                    .c();
        } else if (!mTokenLoseDialog.isShowing()) {
            mTokenLoseDialog.show();
        }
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
     * Returns the fragments already built in findViews instead of creating new ones in getItem. It
     * holds references to the activity's own lists, so both lists must keep the same length and
     * order.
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
            // The page count follows the fragment list, and getPageTitle assumes the title list is
            // at least that long.
            return mViewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

}
