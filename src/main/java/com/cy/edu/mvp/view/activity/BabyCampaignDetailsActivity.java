/*
 * Shows the details of one parent-child activity and lets the user enroll, favourite, comment on
 * it, open its location on a map and call its consult phone. findViews builds the header views, a
 * banner pager and three tab pages (description, images, comments), then asks the presenter for
 * data with execute(1). The presenter answers through the two load callbacks, which fill the
 * header and hand data to the page fragments. Clicks on favourite and comment store state in
 * fields, such as mDetailsInfo or the comment text, score and files, and then call the presenter
 * again. The presenter reads that state back through id(), evaluation(), score(), files() and
 * favBtn().
 */
package com.cy.edu.mvp.view.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.BabyCampaignDetailsHandler;
import com.cy.edu.mvp.bean.BabyCampaignDetailsInfo;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.presenter.BabyCampaignDetailsControl;
import com.cy.edu.mvp.view.adapter.BabyCompaignDetailsSonerAdapter;
import com.cy.edu.mvp.view.adapter.SchoolBannerAdapter;
import com.cy.edu.mvp.view.fragment.CampaignCommentFragment;
import com.cy.edu.mvp.view.fragment.CampaignDescFragment;
import com.cy.edu.mvp.view.fragment.CampaignImgFragment;
import com.cy.edu.mvp.view.fragment.CommentSubmitFragment;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.base.PageFragment;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.DateUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.listener.AppBarStateChangeListener;
import com.melvara.lib.weight.SpaceItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description:亲子活动详情
 */
public class BabyCampaignDetailsActivity extends BaseActivity implements BabyCampaignDetailsControl.View
        , CommentSubmitFragment.Callback {
    /**
     * Tab titles in page order; index i must describe the fragment at index i of mViewList,
     * because MyPagerAdapter reads both lists by the same position.
     */
    private List<String> mTitleList = new ArrayList<String>();
    private List<PageFragment> mViewList = new ArrayList<PageFragment>();

    private ViewPager mViewPager;
    /**
     * Read from the intent extra "aid", with -1 when the extra is missing. It is handed to the
     * comment page, passed to enrollment as "aId" and returned as text by id().
     */
    private int mActiviteId;
    private TextView mStatusTv;
    private BabyCampaignDetailsControl.Presenter mPresenter;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private TextView mTitleTv;
    private TabLayout mTabLayout;
    private RelativeLayout mBackRl, mFavRl, mShareRl, mCallPhoneRl, mNowCommentRl, mLoveRl;
    private RelativeLayout mBackBgRl, mFavBgRl, mShareBgRl;
    private ImageView mLoveIv;
    private TextView mNameTv;
    private TextView mWatchNumTv;
    private TextView mCommentNumTv;
    private TextView mStartDateNumTv;
    private TextView mEndDateNumTv;
    private RecyclerView mSponsorRv;
    private TextView mLocTv;
    private RelativeLayout mOnlineEnrollRl;

    private RollPagerView mRollPagerView;
    private TextView mPhoneTv;
    private TextView mMoneyTv;
    /**
     * Stays null until load(handler) receives non-null details. The favourite click does nothing
     * while it is null, and the map click passes it on as it is.
     */
    private BabyCampaignDetailsInfo mDetailsInfo;
    private CommentSubmitFragment mCommentSubmitFragment;
    /**
     * mEvaluation, mScore and mFileList are set only by submit(), just before execute(2), and are
     * handed back to the presenter by evaluation(), score() and files().
     */
    private String mEvaluation;
    private float mScore;
    private List<File> mFileList;
    private CampaignImgFragment mCampaignImgFragment;
    private CampaignCommentFragment mCampaignCommentFragment;
    private CampaignDescFragment mCampaignDescFragment;
    /**
     * Image URL from the intent extra "img"; load() copies it onto the details object, so the copy
     * sent to the map screen carries it.
     */
    private String mImgUrl;

    /**
     * Rating changes are ignored here; the rating is taken only as the score passed to submit().
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }

    /**
     * Called when the session has expired. It logs the user out and calls ActivityHelper.clear
     * first. It then shows a dialog that the user cannot simply dismiss, whose message asks them
     * to log in again, and which offers a re-login button and an exit button.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clear(BabyCampaignDetailsActivity.this);
        new MaterialDialog.Builder(BabyCampaignDetailsActivity.this)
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
                    // The re-login path opens LoginActivity with the extra "tokenLose" set to "1"
                    // and passes true to the jumper.
                    ActivityJumper.startActivity(BabyCampaignDetailsActivity.this, LoginActivity.class, BundleBuilder.create()
                            .put("tokenLose", "1")
                            .build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    // The exit path goes back to MainActivity and finishes this screen, so
                    // returning does not land on a page whose session is gone.
                    ActivityJumper.startActivity(BabyCampaignDetailsActivity.this,
                            MainActivity.class);
                    finish();
                }).c();
    }

    @Override
    public void setStatusBarColor() {
        // Turning off fitsSystemWindows lets the collapsing header draw under the status bar; the
        // two StatusBarUtil calls that follow then set its colour and transparency.
        setParentFitsSystemWindows(false);
        StatusBarUtil.a(this, Color.WHITE, 0);
        StatusBarUtil.a(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_campaign_details;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired on every visible period, so
        // each one sits next to the matching super call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        // 8dp converted to pixels. It is used as the spacing of the banner's hint dots, with the
        // fourth value doubled, so 8, 8, 8 and 16 dp.
        int bottom = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);

        mStatusTv = findViewById(R.id.status_tv);
        mViewPager = findViewById(R.id.vp);
        mTabLayout = findViewById(R.id.tab);
        mLocTv = findViewById(R.id.loc_tv);
        mMoneyTv = findViewById(R.id.money_tv);
        mCallPhoneRl = findViewById(R.id.call_phone_rl);
        mBackBgRl = findViewById(R.id.details_back_bg);
        mShareBgRl = findViewById(R.id.details_share_bg);
        mFavBgRl = findViewById(R.id.details_love_bg);
        mOnlineEnrollRl = findViewById(R.id.online_enroll_rl);
        mCollapsingToolbarLayout = findViewById(R.id.ctl);
        mTitleTv = findViewById(R.id.title_text_tv);
        mShareRl = findViewById(R.id.share_rl);
        mFavRl = findViewById(R.id.love_rl);
        mBackRl = findViewById(R.id.rl_back_layout);
        mPhoneTv = findViewById(R.id.phone_tv);
        mAppBarLayout = findViewById(R.id.appbar);
        mNowCommentRl = findViewById(R.id.now_comment_rl);
        mNameTv = findViewById(R.id.name_org_tv);
        mWatchNumTv = findViewById(R.id.watch_num_tv);
        mCommentNumTv = findViewById(R.id.comment_num_tv);
        mStartDateNumTv = findViewById(R.id.start_date_tv);
        mEndDateNumTv = findViewById(R.id.end_date_tv);
        mSponsorRv = findViewById(R.id.sponsor_rv);
        mLoveRl = findViewById(R.id.love_rl);
        mLoveIv = findViewById(R.id.love_iv);
        mFavRl.setVisibility(View.VISIBLE);
        mSponsorRv.setHasFixedSize(true);
        // Sponsors are shown as a horizontal row, with the activity's horizontal margin as the gap
        // between items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSponsorRv.addItemDecoration(new SpaceItemDecoration(0, getMyDimensionPixelOffset(R.dimen.model_base_activity_horizontal_margin)));
        mSponsorRv.setLayoutManager(layoutManager);
        // The collapsed header keeps the height of the status bar plus the title bar, so the title
        // row stays fully visible under the translucent status bar.
        mCollapsingToolbarLayout.setMinimumHeight(ScreenUtil.getStatusBarHeight(this) + getMyDimensionPixelOffset(R.dimen.model_base_title_height));
        mRollPagerView = findViewById(R.id.rpv_banner);
        //设置播放时间间隔
        mRollPagerView.setPlayDelay(3000);
        //设置切换动画时长
        mRollPagerView.setAnimationDurtion(3000);
        // Hint dots in two shades of translucent white; the first colour has alpha 0x88 and the
        // second the fainter 0x22.
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));
        // Called with bottom for the first three arguments and bottom * 2 for the fourth.
        mRollPagerView.a(bottom, bottom, bottom, bottom * 2);
        mRollPagerView.setBackgroundColor(getMyColor(R.color.model_base_app_body_bg_color));

        mTabLayout.setBackgroundColor(getResources().getColor(R.color.model_base_white));
        mTitleList.add("活动介绍");
        mTitleList.add("活动印记");
        mTitleList.add("活动点评");

        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());//必须创建新的不同的Tab选项实例
        }
        // The id must be read before the comment fragment is created, because newInstance takes it
        // as an argument.
        mActiviteId = getIntent().getIntExtra("aid", -1);
        mImgUrl = getIntent().getStringExtra("img");
        // Fragment order must match mTitleList: description, images, comments. The instances are
        // also kept in fields so that load() and submitCommentSuccess() can call into them
        // directly.
        mViewList.add(mCampaignDescFragment = CampaignDescFragment.newInstance());
        mViewList.add(mCampaignImgFragment = CampaignImgFragment.newInstance());
        mViewList.add(mCampaignCommentFragment = CampaignCommentFragment.newInstance(mActiviteId));

        // After this, the tabs follow the pager, and their labels come from
        // MyPagerAdapter.getPageTitle once the adapter is set.
        mTabLayout.setupWithViewPager(mViewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyPagerAdapter mAdapter = new MyPagerAdapter(fragmentManager, mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // With a limit equal to the page count (3), no page is destroyed while swiping, so the
        // fragments held in fields stay alive when load() pushes data into them.
        mViewPager.setOffscreenPageLimit(mTitleList.size());

        // The presenter is requested last, after every view and fragment field is assigned,
        // because its callbacks write into those fields.
        mPresenter = setPresenter(BabyCampaignDetailsControl.Presenter.class);
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
        mShareRl.setOnClickListener((v) -> share());
        // Only the first click in each one-second window gets through. A logged-in user goes to
        // online enrollment with the activity id and the current title text; anyone else is sent
        // to login.
        RxView.a(mOnlineEnrollRl).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    if (UserSessionManager.getInstance().isLogin()) {
                        ActivityJumper.startActivity(this, BabyOnlineEnrollActivity.class,
                                BundleBuilder.create()
                                        .put("aId", mActiviteId)
                                        .put("name", mTitleTv.getText().toString())
                                        .build(), false);
                    } else {
                        ActivityJumper.startActivity(BabyCampaignDetailsActivity.this, LoginActivity.class);
                    }
                });
        // Opens the map screen with the whole details object under "data"; before load() has run,
        // that value is null.
        RxView.a(mLocTv).throttleFirst(1, TimeUnit.SECONDS).subscribe((o) ->
                ActivityJumper.startActivity(this, BabyMapActivity.class,
                        BundleBuilder.create().put("data", mDetailsInfo).build(), false));
        mBackRl.setOnClickListener((v) -> {
            finish();
        });
        // Expanded and idle look the same: tabs scrollable, title hidden, and the round
        // backgrounds behind back, share and favourite shown. Collapsed reverses all of this. The
        // getTabMode checks change the mode only when it differs.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                        if (mTabLayout.getTabMode() == TabLayout.MODE_FIXED)
                            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        mTitleTv.setVisibility(View.GONE);
                        mBackBgRl.setVisibility(View.VISIBLE);
                        mShareBgRl.setVisibility(View.VISIBLE);
                        mFavBgRl.setVisibility(View.VISIBLE);
                        break;
                    case COLLAPSED:
                        if (mTabLayout.getTabMode() == TabLayout.MODE_SCROLLABLE)
                            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                        mTitleTv.setVisibility(View.VISIBLE);
                        mBackBgRl.setVisibility(View.GONE);
                        mShareBgRl.setVisibility(View.GONE);
                        mFavBgRl.setVisibility(View.GONE);
                        break;
                    case IDLE:
                        if (mTabLayout.getTabMode() == TabLayout.MODE_FIXED)
                            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        mTitleTv.setVisibility(View.GONE);
                        mBackBgRl.setVisibility(View.VISIBLE);
                        mShareBgRl.setVisibility(View.VISIBLE);
                        mFavBgRl.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Each permitted click builds a new comment dialog titled with the current activity name.
        // This activity is its callback, so the user's input comes back through submit().
        RxView.a(mNowCommentRl).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    if (UserSessionManager.getInstance().isLogin()) {
                        mCommentSubmitFragment = CommentSubmitFragment.newInstance(null, mTitleTv.getText().toString());
                        mCommentSubmitFragment.setCallback(this);
                        mCommentSubmitFragment.show(getSupportFragmentManager(), "");
                    } else {
                        ActivityJumper.startActivity(BabyCampaignDetailsActivity.this, LoginActivity.class);
                    }
                });
        // The favourite is updated on screen first. For example, if the activity is collected, the
        // icon becomes the "nor" drawable and the flag becomes false, and only then is execute(3)
        // called. Nothing happens until details have loaded.
        RxView.a(mLoveRl).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    if (UserSessionManager.getInstance().isLogin()) {
                        if (mDetailsInfo != null) {
                            // The heart icon is animated from 0 to 1 before its image is swapped.
                            ScreenUtil.animateView(mLoveIv, 0f, 1f);
                            if (mDetailsInfo.isCollected()) {
                                // 此处是已收藏的，需要取消收藏
                                mLoveIv.setImageResource(R.drawable.ic_favorite_nor);
                                mDetailsInfo.setCollected(false);
                            } else {
                                // 此处是未收藏的，需要收藏
                                mLoveIv.setImageResource(R.drawable.ic_favorite_pre);
                                mDetailsInfo.setCollected(true);
                            }
                            mPresenter.execute(3);
                        }
                    } else {
                        ActivityJumper.startActivity(BabyCampaignDetailsActivity.this, LoginActivity.class);
                    }
                });
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Choosing any tab collapses the header with animation so the page content gets
                // the screen; unselect and reselect do nothing.
                mAppBarLayout.setExpanded(false, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void share() {
    }

    @Override
    public void load(List<BannerInfo> sList) {
        SchoolBannerAdapter adapter = new SchoolBannerAdapter(mRollPagerView);
        adapter.setList(sList);
        mRollPagerView.setAdapter(adapter);
    }

    @Override
    public String id() {
        // The id as a decimal string, for example "-1" when the intent had no "aid".
        return mActiviteId + "";
    }

    @Override
    public void load(BabyCampaignDetailsHandler handler) {
        mFavRl.setVisibility(View.VISIBLE);
        if (handler.mBabyCampaignDetailsInfoServerDataRespond.data != null) {
            mDetailsInfo = handler.mBabyCampaignDetailsInfoServerDataRespond.data;
            mDetailsInfo.setImgUrl(mImgUrl);
            // getIsEnd 1 shows "报名中" (enrolling) and is the only branch that shows the enroll
            // button; 2 shows "进行中" (in progress); any other value shows "已结束" (ended). The other
            // branches do not hide the button again.
            if (mDetailsInfo.getIsEnd() == 1) {
                mStatusTv.setText("报名中");
                mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_up);
                mOnlineEnrollRl.setVisibility(View.VISIBLE);
            } else if (mDetailsInfo.getIsEnd() == 2) {
                mStatusTv.setText("进行中");
                mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_ing);
            } else {
                mStatusTv.setText("已结束");
                mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_end);
            }
            // Without a consult phone, no call listeners are set. A value containing a comma, such
            // as "A,B", gives a two-item chooser that dials phones[which]; otherwise the whole
            // string is dialled.
            if (!TextUtils.isEmpty(handler.mBabyCampaignDetailsInfoServerDataRespond.data.getConsultPhone())) {
                // The same handler goes on both the call row and the phone text, so either one can
                // start the call.
                if (handler.mBabyCampaignDetailsInfoServerDataRespond.data.getConsultPhone().indexOf(",") > -1) {
                    String[] phones = handler.mBabyCampaignDetailsInfoServerDataRespond.data.getConsultPhone().split(",");
                    mCallPhoneRl.setOnClickListener((v) -> {
                        new MaterialDialog.Builder(this)
                                .a(phones)
                                .a((dialog, view, which, text) ->
                                        ActivityJumper.callPhone(BabyCampaignDetailsActivity.this, phones[which]))
                                .c();
                    });
                    mPhoneTv.setOnClickListener((v) -> {
                        new MaterialDialog.Builder(this)
                                .a(phones)
                                .a((dialog, view, which, text) ->
                                        ActivityJumper.callPhone(BabyCampaignDetailsActivity.this, phones[which]))
                                .c();
                    });
                } else {
                    mCallPhoneRl.setOnClickListener((v) -> {
                        ActivityJumper.callPhone(BabyCampaignDetailsActivity.this,
                                handler.mBabyCampaignDetailsInfoServerDataRespond.data.getConsultPhone());
                    });
                    mPhoneTv.setOnClickListener((v) -> {
                        ActivityJumper.callPhone(BabyCampaignDetailsActivity.this,
                                handler.mBabyCampaignDetailsInfoServerDataRespond.data.getConsultPhone());
                    });
                }
            }
            mNameTv.setText(mDetailsInfo.getActiveName());
            mTitleTv.setText(mDetailsInfo.getActiveName());
            mWatchNumTv.setText(mDetailsInfo.getReadNum() + "");
            mCommentNumTv.setText(mDetailsInfo.getComNum() + "");
            mStartDateNumTv.setText("活动开始时间：" + DateUtil.format(mDetailsInfo.getStartTime(), "yy年MM月dd日"));
            mEndDateNumTv.setText("报名截止时间：" + DateUtil.format(mDetailsInfo.getApplyEnd(), "yy年MM月dd日"));
            // The comment page gets the server comment count from here, not from its own data.
            mCampaignCommentFragment.setCommentNum(mDetailsInfo.getComNum());
            mLocTv.setText(mDetailsInfo.getHostAddress());
            mMoneyTv.setText("￥" + mDetailsInfo.getMoney());
            mPhoneTv.setText(mDetailsInfo.getConsultPhone());
            mCampaignDescFragment.setParam(mDetailsInfo.getDescribes(), mDetailsInfo.getHostAddress());
            mSponsorRv.setAdapter(new BabyCompaignDetailsSonerAdapter(mDetailsInfo.getSpList()));

            // The icon shows the collected state from the server; later clicks toggle it locally.
            if (mDetailsInfo.isCollected()) {//已经收藏
                mLoveIv.setImageResource(R.drawable.ic_favorite_pre);
            } else {
                mLoveIv.setImageResource(R.drawable.ic_favorite_nor);
            }
        }
        // The image list is handed to the image page even when the details part is null.
        if (handler.mBabyCampaignDetailsYinJiInfoServerDataRespond.data != null)
            mCampaignImgFragment.setList(handler.mBabyCampaignDetailsYinJiInfoServerDataRespond.data);
    }

    @Override
    public void submit(List<File> fileList, String evaluation, float score, List<String> environmentList) {
        mFileList = fileList;
        mEvaluation = evaluation;
        mScore = score;
        mPresenter.execute(2);
    }

    @Override
    public void submitCommentSuccess() {
        // The dialog field is null if no comment dialog was ever opened, hence the check. The
        // comment page is then refreshed to show the new entry.
        if (mCommentSubmitFragment != null) mCommentSubmitFragment.dismiss();
        mCampaignCommentFragment.refresh();
        ToastUtil.show("评论成功~", 2);
    }

    @Override
    public String evaluation() {
        return mEvaluation;
    }

    @Override
    public float score() {
        return mScore;
    }

    @Override
    public View favBtn() {
        return mLoveRl;
    }

    @Override
    public List<File> files() {
        return mFileList;
    }

    /**
     * Serves the prebuilt fragments by position. It holds the activity's own lists, not copies, so
     * the page count comes from mViewList and mTitleList must be at least as long.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<PageFragment> mViewList;
        private List<String> mTitleList;

        public MyPagerAdapter(FragmentManager fragmentManager, List<PageFragment> viewList, List<String> titleList) {
            super(fragmentManager);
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
