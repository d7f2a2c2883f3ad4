/*
 * Shows one kindergarten's detail page: a collapsing header with a banner carousel, a RecyclerView
 * of details built by KindergartenAdapter, and bottom actions for calling, online enrollment,
 * commenting, favoriting and sharing. findViews reads the "id", "type" and "img" extras and only
 * then calls execute(1), so id() and type() already return the extras when loading starts. The
 * View callbacks load(KindergartenInfo), load(List<BannerInfo>), loadTag and load(CommentInfo)
 * fill the screen, and mDetailsInfo, set only by a successful detail load, gates the comment and
 * favorite buttons. A comment goes from the click handler to CommentSubmitFragment, then to submit
 * (fills mReqKinderComment, execute(2)), then to submitCommentSuccess (execute(4)).
 */
package com.cy.edu.mvp.view.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.log.DebugLog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.track.TrackedClickListener;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.KindergartenInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.ReqKinderComment;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.cy.edu.mvp.presenter.KindergartenControl;
import com.cy.edu.mvp.view.adapter.KindergartenAdapter;
import com.cy.edu.mvp.view.adapter.SchoolBannerAdapter;
import com.cy.edu.mvp.view.fragment.CommentSubmitFragment;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.listener.AppBarStateChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 幼儿园详情.
 */

public class KindergartenActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, KindergartenControl.View, KindergartenAdapter.KindergartenListener, CommentSubmitFragment.Callback {
    /**
     * Organisation id from the "id" extra, -1 when absent; id() returns it as a string, and it is
     * forwarded as "sId" or "id" to the enrollment and sub-page activities.
     */
    private int mOrgId;
    private TextView mTitleTv;
    private KindergartenControl.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private ImageView mFavImg;


    /**
     * Created by the comment click handler just before the submit form is shown, then filled by
     * submit; it stays null until the first comment tap by a logged-in user on a page whose
     * details have loaded.
     */
    private ReqKinderComment mReqKinderComment;


    /**
     * Set by loadTag and handed to CommentSubmitFragment; still null if the comment form is opened
     * before loadTag has run.
     */
    private List<SchoolTagInfo> mSchoolTagInfos;
    private RelativeLayout mMyNetErrorLayout;
    private RelativeLayout mLoveRl;
    /**
     * Detail record from the last load(KindergartenInfo) that carried data; while it is null the
     * comment and favorite handlers return without doing anything.
     */
    private OrgInfo mDetailsInfo;
    /**
     * "type" extra, -1 when absent; returned by type() and passed on to the school elegance page.
     */
    private int mType;
    /**
     * "img" extra; load(KindergartenInfo) writes it over the detail record's image URL.
     */
    private String mImg;


    private CommentSubmitFragment mCommentSubmitFragment;
    private KindergartenAdapter mKindergartenAdapter;
    private RollPagerView mRollPagerView;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mCallPhoneRl;
    private RelativeLayout mOnlineEnrollRl;
    private RelativeLayout mNowCommentRl;
    private RelativeLayout mShareRl;
    private RelativeLayout mBackRl;
    private RelativeLayout mBackBgRl;
    private RelativeLayout mFavBgRl;
    private RelativeLayout mShareBgRl;

    /**
     * User info and the other activities are cleared before the dialog appears, so neither choice
     * leaves a stale session or back stack. One action opens LoginActivity with "tokenLose" set to
     * "1"; the other returns to MainActivity and finishes this page.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clearUserInfo();
        ActivityHelper.clearOtherActivities(this);
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录").e("退出").b(getMyColor(R.color.model_base_colorPrimary)).d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jumpWithExtras(KindergartenActivity.this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jumpTo(KindergartenActivity.this, MainActivity.class);
                    finish();
                }).c();
    }

    @Override
    public void setStatusBarColor() {
        // Turns off fitsSystemWindows on the parent so the collapsing header can draw under the
        // status bar.
        setParentFitsSystemWindows(false);
        com.jaeger.library.StatusBarUtil.a(this, -1, 0);
        com.jaeger.library.StatusBarUtil.a(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kindergarten;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics resume and pause are paired so the time this page is in front is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    @Override
    public void baseShowNetErrorView() {
        // Uses the page's own error layout; tapping it opens the network settings (see
        // setListeners).
        mMyNetErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void baseHideNetErrorView() {
        mMyNetErrorLayout.setVisibility(View.GONE);
    }


    @Override
    public void findViews(Bundle savedInstanceState) {
        // Pixel value of the model_base_dp_8 dimension; it supplies the pager's four spacing
        // arguments below, with the last one doubled.
        int _8px = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);

        mCollapsingToolbarLayout = findViewById(R.id.ctl);
        mAppBarLayout = findViewById(R.id.appbar);
        mFavImg = findViewById(R.id.love_iv);
        mLoveRl = findViewById(R.id.love_rl);
        mCallPhoneRl = findViewById(R.id.call_phone_rl);
        mOnlineEnrollRl = findViewById(R.id.online_enroll_rl);
        mTitleTv = findViewById(R.id.title_text_tv);
        mNowCommentRl = findViewById(R.id.now_comment_rl);

        mShareRl = findViewById(R.id.share_rl);

        mBackBgRl = findViewById(R.id.details_back_bg);
        mShareBgRl = findViewById(R.id.details_share_bg);
        mFavBgRl = findViewById(R.id.details_love_bg);

        mLoveRl.setVisibility(View.VISIBLE);

        mBackRl = findViewById(R.id.rl_back_layout);
        mRecyclerView = findViewById(R.id.kinder_rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The collapsed height is the status bar height plus the title height, so the title row
        // stays below the status bar that the header draws under.
        mCollapsingToolbarLayout.setMinimumHeight(ScreenUtil.getStatusBarHeight(this) + getMyDimensionPixelOffset(R.dimen.model_base_title_height));
        mRollPagerView = findViewById(R.id.rpv_banner);
        // The banner advances every 3000 ms, with a 3000 ms transition between pages.
        mRollPagerView.setPlayDelay(3000);
        mRollPagerView.setAnimationDurtion(3000);
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));
        mRollPagerView.a(_8px, _8px, _8px, 2 * _8px);
        mRollPagerView.setBackgroundColor(getMyColor(R.color.model_base_app_body_bg_color));
        mMyNetErrorLayout = findViewById(R.id.net_error);
        // Missing extras give -1 for the ints and null for img; id() then reports "-1".
        mOrgId = getIntent().getIntExtra("id", -1);
        mType = getIntent().getIntExtra("type", -1);
        mImg = getIntent().getStringExtra("img");
        DebugLog.log((Object) mImg);
        mPresenter = setPresenter(KindergartenControl.Presenter.class);
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        mShareRl.setOnClickListener(v -> share());
        mMyNetErrorLayout.setOnClickListener(v -> ActivityJumper.openNetworkSettings(KindergartenActivity.this));

        mNowCommentRl.setOnClickListener((View v) -> {
            // Commenting needs a login; anonymous users are sent to LoginActivity.
            if (UserSessionManager.getInstance().isLoggedIn()) {
                // details not loaded yet
                if (mDetailsInfo == null) {
                    return;
                }
                // An allowEvaluate value of 0 opens the comment form, titled with the current
                // header title. Any other value shows the server's reason in a one-button dialog.
                if (mDetailsInfo.getAllowEvaluate() == 0) {
                    // The same request object is reused across taps; submit overwrites its
                    // evaluation, score, id and tags each time.
                    if (mReqKinderComment == null) {
                        mReqKinderComment = new ReqKinderComment();
                    }
                    mCommentSubmitFragment = CommentSubmitFragment.newInstance(mSchoolTagInfos, mTitleTv.getText().toString());
                    mCommentSubmitFragment.setCallback(this);
                    mCommentSubmitFragment.show(getSupportFragmentManager(), "");
                } else {
                    new MaterialDialog.Builder(KindergartenActivity.this)
                            .b(mDetailsInfo.getReason())
                            .c("好的")
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .c();
                }
            } else {
                ActivityJumper.jumpTo(this, LoginActivity.class);
            }
        });

        mBackRl.setOnClickListener(v -> finish());
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // COLLAPSED shows the title and hides the background layouts behind the back,
                // share and favorite icons. EXPANDED reverses both. IDLE, the partly scrolled
                // state, only hides the backgrounds and leaves the title as it was.
                switch (state) {
                    case COLLAPSED:
                        mTitleTv.setVisibility(View.VISIBLE);
                        mBackBgRl.setVisibility(View.GONE);
                        mShareBgRl.setVisibility(View.GONE);
                        mFavBgRl.setVisibility(View.GONE);
                        break;
                    case IDLE:
                        mBackBgRl.setVisibility(View.GONE);
                        mShareBgRl.setVisibility(View.GONE);
                        mFavBgRl.setVisibility(View.GONE);
                        break;
                    case EXPANDED:
                        mTitleTv.setVisibility(View.GONE);
                        mBackBgRl.setVisibility(View.VISIBLE);
                        mShareBgRl.setVisibility(View.VISIBLE);
                        mFavBgRl.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        // The icon and the collected flag are flipped locally before execute(3), so the change
        // shows at once. For example, collected true becomes the nor icon with the flag false.
        // favSuccess changes nothing afterwards.
        mLoveRl.setOnClickListener(v1 -> {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                if (mDetailsInfo != null) {
                    ScreenUtil.animateScale(mFavImg, 0, 1);
                    if (mDetailsInfo.isCollected()) {
                        mFavImg.setImageResource(R.drawable.ic_favorite_nor);
                        mDetailsInfo.setCollected(false);
                    } else {
                        mFavImg.setImageResource(R.drawable.ic_favorite_pre);
                        mDetailsInfo.setCollected(true);
                    }
                    mPresenter.execute(3);
                }
            } else {
                ActivityJumper.jumpTo(KindergartenActivity.this, LoginActivity.class);
            }
        });


    }

    @Override
    public void load(KindergartenInfo kindergartenInfo) {
        // Without detail data nothing is bound: mDetailsInfo keeps its old value, and the call and
        // enroll buttons get no listeners.
        if (kindergartenInfo.mOrgDetailsServerDataRespond.data == null)
            return;
        mTitleTv.setText(kindergartenInfo.mOrgDetailsServerDataRespond.data.getName());

        if (kindergartenInfo.mOrgDetailsServerDataRespond.data.isCollected()) {
            mFavImg.setImageResource(R.drawable.ic_favorite_pre);
        } else {
            mFavImg.setImageResource(R.drawable.ic_favorite_nor);
        }
        // An empty phone leaves the call button without a listener. A comma means several numbers:
        // a value with two comma-separated numbers makes a two-item dialog, and picking item 1
        // dials split[1]. Without a comma the whole string is dialed directly.
        if (!TextUtils.isEmpty(kindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone())) {
            if (kindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone().indexOf(",") > -1) {
                final String[] split = kindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone().split(",");
                mCallPhoneRl.setOnClickListener(v -> new MaterialDialog.Builder(KindergartenActivity.this).a(split).a((dialog, view, which, text) -> ActivityJumper.callPhone(KindergartenActivity.this, split[which])).c());
            } else {
                mCallPhoneRl.setOnClickListener(v -> {
                    ActivityJumper.callPhone(KindergartenActivity.this, kindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone());
                });
            }

        }

        // The click is reported under this event name through TrackedClickListener. A logged-in
        // user with data type 1 goes to OrgOnlineEnrollActivity; any other type goes to
        // ClubAndTrainOnlineEnrollActivity. Both receive sId and the type.
        mOnlineEnrollRl.setOnClickListener(new TrackedClickListener(this, "event_org_online_registration", v -> {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                if (kindergartenInfo.mOrgDetailsServerDataRespond.data.getType() == 1) {
                    ActivityJumper.jumpWithExtras(KindergartenActivity.this, OrgOnlineEnrollActivity.class, BundleBuilder.create().put("sId", mOrgId).put("type", kindergartenInfo.mOrgDetailsServerDataRespond.data.getType()).build(), false);
                } else {
                    ActivityJumper.jumpWithExtras(KindergartenActivity.this, ClubAndTrainOnlineEnrollActivity.class, BundleBuilder.create().put("sId", mOrgId).put("type", kindergartenInfo.mOrgDetailsServerDataRespond.data.getType()).build(), false);
                }
            } else {
                ActivityJumper.jumpTo(this, LoginActivity.class);
            }
        }));
        // The intent's image URL replaces the server one before the record is kept and the adapter
        // is built from it.
        kindergartenInfo.mOrgDetailsServerDataRespond.data.setImgUrl(mImg);
        mDetailsInfo = kindergartenInfo.mOrgDetailsServerDataRespond.data;
        mLoveRl.setVisibility(View.VISIBLE);
        // Each detail load builds a new adapter; load(CommentInfo) adds to whichever adapter is
        // current.
        mKindergartenAdapter = new KindergartenAdapter(kindergartenInfo, this);
        mKindergartenAdapter.setKindergartenListener(this);
        mRecyclerView.setAdapter(mKindergartenAdapter);
    }

    @Override
    public int type() {
        return mType;
    }

    @Override
    public void load(List<BannerInfo> list) {
        // A null or empty banner list leaves the pager without an adapter.
        if (list != null && list.size() > 0) {
            SchoolBannerAdapter schoolBannerAdapter = new SchoolBannerAdapter(mRollPagerView);
            schoolBannerAdapter.setList(list);
            mRollPagerView.setAdapter(schoolBannerAdapter);
        }
    }

    @Override
    public void favSuccess() {

    }

    @Override
    public String id() {
        return String.valueOf(mOrgId);
    }


    @Override
    public void onSchoolElegant() {
        // The keys match what the targets read: the elegance page reads "sId" and "type", and the
        // synopsis page reads "id".
        ActivityJumper.jumpWithExtras(this, KindergartenSchoolElegantActivity.class, BundleBuilder.create().put("sId", mOrgId).put("type", mType).build(), false);
    }


    @Override
    public void onSchoolSynopsis() {
        ActivityJumper.jumpWithExtras(this, KindergartenSynopsisActivity.class, BundleBuilder.create().put("id", mOrgId).build(), false);
    }


    @Override
    public void onMoreComment() {
        ActivityJumper.jumpWithExtras(this, MoreUserCommentActivity.class, BundleBuilder.create().put("id", mOrgId).build(), false);
    }


    @Override
    public void loadTag(List<SchoolTagInfo> list) {
        mSchoolTagInfos = list;
    }

    @Override
    public ReqKinderComment getReqKinderComment() {
        return mReqKinderComment;
    }

    @Override
    public void submitCommentSuccess() {
        // Null if the form was never opened on this page.
        if (mCommentSubmitFragment != null) {
            mCommentSubmitFragment.dismiss();
        }
        ToastUtil.show("评论成功~", 2);
        //刷新评论列表
        mPresenter.execute(4);
    }

    @Override
    public void onRefresh() {
    }

    List<File> mFiles;

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }

    @Override
    public void submit(List<File> files, String evaluation, float score, List<String> tags) {
        // This relies on mReqKinderComment, which the comment click handler creates before it
        // shows the form that calls submit. The files are kept for files(), and the score goes in
        // unchanged, e.g. 4.5 stays 4.5.
        mFiles = files;
        mReqKinderComment.setEvaluation(evaluation);
        mReqKinderComment.setScore(score);
        mReqKinderComment.setSId(mOrgId);
        mReqKinderComment.setTagList(tags);
        mPresenter.execute(2);
    }

    @Override
    public List<File> files() {
        return mFiles;
    }

    @Override
    public void load(CommentInfo commentInfo) {
        // The adapter exists only once load(KindergartenInfo) has bound data.
        mKindergartenAdapter.newComment(commentInfo);
    }


    private void share() {
        // If the storage permissions are refused, a dialog offers to dismiss or to retry. Retry
        // calls share() again, so the request repeats as often as the user chooses.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法进行分享操作",
                        (dialog, which) -> dialog.dismiss(),
                        (dialog, which) -> {
                            dialog.dismiss();
                            share();
                        });
            }

            @Override
            public void onSuccess() {
            }
        });
    }

}
