/*
 * Shows one review of an activity with its score, text, images, like count and reply thread, and
 * lets a logged-in user like it, report it or reply to it. As the View of
 * BabyCommentDetailsControl, it hands work to the presenter through execute() with a numeric code.
 * It answers the presenter's getters (cid, aid, rid, replyMid, pageNum, pageSize, evaluation) from
 * its own fields, and receives results through the two load methods, submitSuccess and tokenLose.
 * mActivityCommentDetailsInfo is set by the details load and is the shared copy that the like
 * handler, submitSuccess and the result extras all read or change.
 */
package com.cy.edu.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.ActivityCommentDetailsHandlerInfo;
import com.cy.edu.mvp.bean.ActivityCommentDetailsInfo;
import com.cy.edu.mvp.bean.ActivityCommentDetailsRelpyInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.mvp.presenter.BabyCommentDetailsControl;
import com.cy.edu.mvp.view.adapter.ActivityCommentReplyAdapter;
import com.cy.edu.mvp.view.adapter.KindergartenCommitImgAdapter;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BabyCommentDetailsActivity extends BaseActivity implements BabyCommentDetailsControl.View {
    /**
     * Reported by pageSize() as the largest int value, alongside mPageNum, which nothing here
     * moves past 1.
     */
    private static final int PAGE_SIZE = Integer.MAX_VALUE;
    private int mPageNum = 1;
    private ImageView mHeadImg;
    private RecyclerView mRecyclerView;
    private TextView mDate;
    private TextView mNickName;
    private TextView mFavNumTv;
    private TextView mCommentNumTv;
    private RatingBar mRatingBar;
    private ImageView mTriangleUpIv;//三角形
    private RecyclerView mRelpyRv;
    /**
     * Null until the first details load arrives, and every handler that reads it checks for null
     * first. The like toggle and submitSuccess change it in place, so the counts handed back to
     * the caller follow local changes.
     */
    private ActivityCommentDetailsInfo mActivityCommentDetailsInfo;
    private EditText mCommentEt;
    private TextView mSubmitTv;
    private MaterialDialog mMaterialDialog;
    /**
     * Id of the report reason picked in the report dialog. It is set just before execute(4) and
     * read back through rid().
     */
    private int mRid;
    private BabyCommentDetailsControl.Presenter mPresenter;
    private ActivityCommentReplyAdapter mCommentReplyAdapter;
    private LinearLayout mLoginUserLl;
    private int mCid;
    private int mAid;
    /**
     * Member id of the reply author being answered, where 0 means a plain comment. submitSuccess
     * resets it to 0 after each post.
     */
    private int mReplyMid;
    private TextView mShowHideTv;
    private TextView mCommitTv;

    //登录广播接收
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login broadcast repeats code 1, the same request findViews makes at startup.
            if (intent != null && "com.cy.edu.login".equals(intent.getAction())) { //登陆成功
                mPresenter.execute(1);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_details;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("评价详情");

        mNickName = (TextView) findViewById(R.id.name_tv);

        mHeadImg = (ImageView) findViewById(R.id.head_img_iv);

        mRelpyRv = (RecyclerView) findViewById(R.id.reply_rv);

        mFavNumTv = (TextView) findViewById(R.id.fav_num_tv);
        mCommentNumTv = (TextView) findViewById(R.id.comment_num_tv);

        mCommentEt = (EditText) findViewById(R.id.comment_et);

        mSubmitTv = (TextView) findViewById(R.id.submit_tv);

        mLoginUserLl = (LinearLayout) findViewById(R.id.login_user_ll);

        mDate = (TextView) findViewById(R.id.date_tv);
        mRatingBar = (RatingBar) findViewById(R.id.rc_rate);
        mTriangleUpIv = (ImageView) findViewById(R.id.triangle_up_iv);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_img);
        mRecyclerView.setHasFixedSize(true);
        mRelpyRv.setHasFixedSize(true);
        // 设置布局管理器为3列，纵向摆放
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRelpyRv.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);

        mShowHideTv = (TextView) findViewById(R.id.show_hide_tv);
        mCommitTv = (TextView) findViewById(R.id.comment_tv);

        // Missing extras fall back to -1. Both ids are only stored here and returned through cid()
        // and aid().
        mCid = getIntent().getIntExtra("cid", -1);
        mAid = getIntent().getIntExtra("aid", -1);
        // Registered here and unregistered in onDestroy, so the pair must stay matched:
        // unregistering a receiver that was never registered throws.
        myRegisterReceiver(); //注册广播
        // The presenter must exist before execute(1) runs and before any listener from
        // setListeners can fire.
        mPresenter = setPresenter(BabyCommentDetailsControl.Presenter.class);
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
        // Like onKeyDown, this puts the liked flag, comment count and like count into the result
        // only once details have loaded. Otherwise the screen finishes with no result set.
        setNavigationBack(view -> {
            //设置回传参数
            if (mActivityCommentDetailsInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("isLike", mActivityCommentDetailsInfo.isLiked());
                intent.putExtra("cNum", mActivityCommentDetailsInfo.getCommentNum());
                intent.putExtra("fNum", mActivityCommentDetailsInfo.getRevNum());
                setResult(RESULT_OK, intent);
            }
            finish();
        });

        //点赞，1秒内只响应第一次点击
        com.jakewharton.rxbinding2.a.a.a(mFavNumTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // throttleFirst passes only the first click in each one-second window, so
                    // rapid taps do not flip the like twice, and a logged-out user is sent to
                    // LoginActivity instead. Example: revNum 10 and not liked becomes liked, 11
                    // and red; the next accepted tap goes back to 10 and grey.
                    if (!UserSessionManager.getInstance().isLogin()) {
                        ActivityJumper.jumpTo(this, LoginActivity.class);
                    } else if (mActivityCommentDetailsInfo != null) {
                        ScreenUtil.startAlphaAnimation(mFavNumTv, 0, 1.0f);
                        // The toggle and count change are applied locally before execute(5)
                        // reaches the server. If the request fails they are not rolled back.
                        // mActivityCommentDetailsInfo is null until the first load, so a tap
                        // before then is ignored.
                        mActivityCommentDetailsInfo.setLiked(!mActivityCommentDetailsInfo.isLiked());
                        if (mActivityCommentDetailsInfo.isLiked()) {
                            mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_pre), null, null, null);
                            mActivityCommentDetailsInfo.setRevNum(mActivityCommentDetailsInfo.getRevNum() + 1);
                            mFavNumTv.setTextColor(Color.parseColor("#FF6464"));
                        } else {
                            mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_nor), null, null, null);
                            mActivityCommentDetailsInfo.setRevNum(mActivityCommentDetailsInfo.getRevNum() - 1);
                            mFavNumTv.setTextColor(Color.parseColor("#CCCCCC"));
                        }
                        mFavNumTv.setText("" + mActivityCommentDetailsInfo.getRevNum());
                        mPresenter.execute(5);
                    }
                });

        //举报
        setTextRightOperation("举报", view -> {
            // The dialog exists only if load(List) received a non-empty reason list; otherwise the
            // tap shows a load-failure toast.
            if (!UserSessionManager.getInstance().isLogin()) {
                ActivityJumper.jumpTo(this, LoginActivity.class);
            } else {
                if (mMaterialDialog == null) {
                    ToastUtil.show("举报信息加载失败");
                } else {
                    mMaterialDialog.show();
                }
            }
        });
        //点击文字展开/收起全文（收起时显示3行）
        mShowHideTv.setOnClickListener(v -> {
            // Max lines equal to the largest int means the text is expanded, so the click
            // collapses it to three lines with an ellipsis. Any other value expands it and
            // switches the label.
            if (mCommitTv.getMaxLines() == Integer.MAX_VALUE) {
                mCommitTv.setMaxLines(3);
                mCommitTv.setEllipsize(TextUtils.TruncateAt.END);//省略号
                mShowHideTv.setText("全文");
            } else {
                mCommitTv.setMaxLines(Integer.MAX_VALUE);
                mCommitTv.setEllipsize(null);//展开后 去掉省略号
                mShowHideTv.setText("收起");
            }
        });

        mSubmitTv.setOnClickListener(v -> {
            // Code 2 posts the input; the presenter can read the text through evaluation() and the
            // reply target through replyMid().
            mPresenter.execute(2);
        });
    }

    private void myRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cy.edu.login");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void myUnregisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();//取消注册
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Checked on every resume rather than once, so returning from LoginActivity shows the
        // input panel without recreating the screen.
        if (UserSessionManager.getInstance().isLogin()) {
            mLoginUserLl.setVisibility(View.VISIBLE);
        } else {
            mLoginUserLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int type() {
        return 3;
    }

    @Override
    public void load(List<ShowReportInfo> data) {
        // With a null or empty list the dialog stays null. The dialog items follow the order of
        // data, so the clicked index which picks the matching reason id.
        if (data != null && data.size() > 0) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                items.add(data.get(i).getContent());
            }
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .a(items)
                    .a((dialog, view, which, text) -> {
                        mRid = data.get(which).getId();
                        mPresenter.execute(4);
                    })
                    .b();
        }
    }

    @Override
    public void commitReportSuccess(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public int rid() {
        return mRid;
    }

    @Override
    public void load(ActivityCommentDetailsHandlerInfo activityCommentDetailsInfoServerDataResponse) {
        // This checks the details response's data, which the fields below read.
        if (activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data != null) {

            mCommitTv.setText(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getEvaluation());
            // getLineCount only reflects the text after layout, so the check is posted to run once
            // the view is measured. Example: a five-line review is clamped to three lines with the
            // expand toggle shown, while a two-line review hides the toggle.
            mCommitTv.post(() -> {
                if (mCommitTv.getLineCount() > 3) {
                    mCommitTv.setMaxLines(3);
                    mCommitTv.setEllipsize(TextUtils.TruncateAt.END);//省略号
                    mShowHideTv.setVisibility(View.VISIBLE);
                } else {
                    mShowHideTv.setVisibility(View.GONE);
                }
            });
            // Stored before the counts are drawn, so later like taps and replies change this same
            // object.
            mActivityCommentDetailsInfo = activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data;
            mFavNumTv.setText(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getRevNum() + "");
            ImageLoader.with(mHeadImg).load(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getQrcodeImg()).into(mHeadImg);
            mCommentNumTv.setText(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getCommentNum() + "");
            mRatingBar.setRating(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getScore());
            mNickName.setText(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getNickname());
            mDate.setText(DateUtil.format(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getCreateTime(), "yyyy-MM-dd"));
            KindergartenCommitImgAdapter adapter = new KindergartenCommitImgAdapter(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.getUrls(), this);
            mRecyclerView.setAdapter(adapter);
            // Drawn from the server's liked flag; the like handler redraws the same drawables and
            // colours when it flips the flag locally.
            if (activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsInfoServerDataRespond().data.isLiked()) {
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_pre), null, null, null);
                mFavNumTv.setTextColor(Color.parseColor("#FF6464"));
            } else {
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_nor), null, null, null);
                mFavNumTv.setTextColor(Color.parseColor("#cccccc"));
            }
            // 回复信息

            if (activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsRelpyInfoServerDataRespond().data != null) {
                // An empty list hides the reply list and its pointer arrow. The adapter is still
                // created, so a later submitSuccess has a list to append to.
                if (activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsRelpyInfoServerDataRespond().data.getList().size() == 0) {
                    mRelpyRv.setVisibility(View.GONE);
                    mTriangleUpIv.setVisibility(View.GONE);
                }
                mCommentReplyAdapter = new ActivityCommentReplyAdapter(activityCommentDetailsInfoServerDataResponse.getActivityCommentDetailsRelpyInfoServerDataRespond().data.getList());
                mCommentReplyAdapter.setOnItemClickListener((adapter1, view, position) -> {
                    ActivityCommentDetailsRelpyInfo.ListBean listBean = ((ActivityCommentReplyAdapter) adapter1).getData().get(position);
                    // Tapping a reply does nothing when logged out or when the reply is the user's
                    // own. Otherwise it toggles the soft keyboard, remembers that author's member
                    // id for the next submit and puts their nickname in the hint.
                    if (!UserSessionManager.getInstance().isLogin() || UserSessionManager.getInstance().getUserInfo().getId() == listBean.getMId())
                        return;
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mReplyMid = listBean.getMId();
                    mCommentEt.setHint("回复：" + listBean.getNickname());
                });
                mRelpyRv.setAdapter(mCommentReplyAdapter);
            }
        }
    }

    @Override
    public int cid() {
        return mCid;
    }

    @Override
    public void loadMore(ActivityCommentDetailsRelpyInfo activityCommentDetailsInfoServerDataResponse) {

    }

    @Override
    public void favNum() {
    }

    @Override
    public int aid() {
        return mAid;
    }

    @Override
    public int replyMid() {
        return mReplyMid;
    }

    @Override
    public int pageNum() {
        // Always 1, since nothing in this class changes mPageNum and loadMore has an empty body.
        return mPageNum;
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void submitSuccess(ActivityCommentDetailsRelpyInfo.ListBean info) {
        // Shown again because the list and arrow may have been hidden while the thread was empty.
        mTriangleUpIv.setVisibility(View.VISIBLE);
        mRelpyRv.setVisibility(View.VISIBLE);
        mCommentEt.setText(null);
        mCommentEt.setHint("评论");
        // Set back to a plain comment so the next submit is not sent as a reply to the previous
        // author.
        mReplyMid = 0;
        if (mCommentReplyAdapter != null) {
            // The posted reply is added to the end of the adapter's own list, then the comment
            // count rises by one in both the view and the cached details, e.g. 4 becomes 5.
            mCommentReplyAdapter.getData().add(info);
            mCommentReplyAdapter.notifyDataSetChanged();
        }
        if (mActivityCommentDetailsInfo != null) {
            mActivityCommentDetailsInfo.setCommentNum(mActivityCommentDetailsInfo.getCommentNum() + 1);
            mCommentNumTv.setText("" + mActivityCommentDetailsInfo.getCommentNum());
        }
    }

    @Override
    public void tokenLose() {
        // The session is logged out and ActivityHelper.clearActivities is called before the
        // prompt. One button opens LoginActivity with tokenLose set to "1"; the other opens
        // MainActivity and finishes this screen.
        UserSessionManager.getInstance().logout();
        ActivityHelper.clearActivities(this);
        new MaterialDialog.Builder(this)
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
                    ActivityJumper.jumpTo(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                }).b((dialog, which) -> {
            dialog.dismiss();
            ActivityJumper.jumpTo(this, MainActivity.class);
            finish();
        })
                .c();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //设置回传参数
        if (mActivityCommentDetailsInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("isLike", mActivityCommentDetailsInfo.isLiked());
            intent.putExtra("cNum", mActivityCommentDetailsInfo.getCommentNum());
            intent.putExtra("fNum", mActivityCommentDetailsInfo.getRevNum());
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String evaluation() {
        // Returns whatever is currently typed, which is an empty string when the field is blank.
        return mCommentEt.getText().toString();
    }
}
