/*
 * Shows one review with its score, text, photos, like count and replies, and lets a signed-in user
 * like it, reply to it or report it. The activity is the view side of CommentDetailsControl: it
 * starts work with mPresenter.execute and a code (1 at start and on a login broadcast, 2 on
 * submit, 4 after a report reason is picked, 5 after a like toggle), getters such as id(), sid(),
 * rid(), replyMid() and evaluation() expose its inputs, and the callbacks load, submitSuccess,
 * commitReportSuccess and tokenLose update the screen. mCommentDetailsInfo is set by load, edited
 * locally by likes and replies, and returned as the activity result on leaving.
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
import com.cy.edu.mvp.bean.CommentDetailsChildInfo;
import com.cy.edu.mvp.bean.CommentDetailsHandlerInfo;
import com.cy.edu.mvp.bean.CommentDetailsInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.mvp.presenter.CommentDetailsControl;
import com.cy.edu.mvp.view.adapter.CommentReplyAdapter;
import com.cy.edu.mvp.view.adapter.KindergartenCommitImgAdapter;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.DateUtil;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailsActivity extends BaseActivity implements CommentDetailsControl.View {
    /**
     * Returned by pageSize() while mPageNum stays 1, so the reply request asks for the first page
     * with the largest int size instead of paging.
     */
    private static final int PAGE_SIZE = Integer.MAX_VALUE;
    private TextView mNickName, mFavNumTv, mCommentNumTv, mSubmitTv, mDate, mCommitTv, mShowHideTv;
    private EditText mCommentEt;
    private ImageView mHeadImg;
    private RecyclerView mRecyclerView, mRelpyRv;
    private RatingBar mRatingBar;
    private CommentDetailsControl.Presenter mPresenter;
    /**
     * mCid comes from the "cid" extra and is returned by both id() and pid(); OrgId comes from
     * "orgId" and is returned by sid(); each is -1 when its extra is missing. mRid holds the
     * picked report reason and mReplyMid the member a reply is aimed at.
     */
    private int mCid, OrgId, mRid, mReplyMid, mPageNum = 1;
    private ImageView mTriangleUpIv;
    private CommentReplyAdapter mCommentReplyAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set only when load receives details data; the like toggle and submitSuccess change its
     * counts in place, and its liked flag and counts become the result extras when the screen is
     * left.
     */
    private CommentDetailsInfo mCommentDetailsInfo;
    private MaterialDialog mMaterialDialog;
    private LinearLayout mLoginUserLl;

    /**
     * Logs out and calls ActivityHelper.clear before building the prompt. The first button opens
     * LoginActivity with a "tokenLose" extra of "1"; the second goes to MainActivity and finishes
     * this screen.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clear(this);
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
                    //重新登录
                    ActivityJumper.startWithBundle(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    //返回首页
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                })
                .c();
    }

    /**
     * Binds the views, reads the "cid" and "orgId" extras, registers the login receiver and then
     * starts the first request with code 1.
     */
    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("评价详情");
        mNickName = (TextView) findViewById(R.id.name_tv);
        mHeadImg = (ImageView) findViewById(R.id.head_img_iv);
        mRelpyRv = (RecyclerView) findViewById(R.id.reply_rv);
        mTriangleUpIv = (ImageView) findViewById(R.id.triangle_up_iv);
        mFavNumTv = (TextView) findViewById(R.id.fav_num_tv);
        mCommentNumTv = (TextView) findViewById(R.id.comment_num_tv);
        mCommentEt = (EditText) findViewById(R.id.comment_et);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);
        mDate = (TextView) findViewById(R.id.date_tv);
        mRatingBar = (RatingBar) findViewById(R.id.rc_rate);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_img);
        mLoginUserLl = (LinearLayout) findViewById(R.id.login_user_ll);
        mRecyclerView.setHasFixedSize(true);
        mRelpyRv.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRelpyRv.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mShowHideTv = (TextView) findViewById(R.id.show_hide_tv);
        mCommitTv = (TextView) findViewById(R.id.comment_tv);
        mCid = getIntent().getIntExtra("cid", -1);
        OrgId = getIntent().getIntExtra("orgId", -1);
        myRegisterReceiver();
        // The receiver is registered before mPresenter is assigned, but onReceive runs on the main
        // thread after findViews returns, so mPresenter is set before any broadcast reaches it.
        mPresenter = setPresenter(CommentDetailsControl.Presenter.class);
        mPresenter.execute(1);
    }

    /**
     * Login is checked on every resume, so the reply input row appears after returning from
     * LoginActivity and hides after a logout.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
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

    /**
     * Registered once here and removed by myUnregisterReceiver in onDestroy; the two calls must
     * stay paired.
     */
    private void myRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cy.edu.login");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void myUnregisterReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Re-runs the start request (code 1) when a "com.cy.edu.login" broadcast arrives while this
     * screen exists.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.cy.edu.login".equals(intent.getAction())) {
                mPresenter.execute(1);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();
    }

    /**
     * Turns the report reasons into dialog items by their content text; picking one stores that
     * reason's id in mRid, which rid() returns, and sends code 4. A null or empty list builds
     * nothing, so mMaterialDialog stays null and the report action shows a failure toast instead.
     */
    @Override
    public void load(List<ShowReportInfo> objs) {
        if (objs != null && objs.size() > 0) {
            List<String> showContentList = new ArrayList<>();
            for (int i = 0; i < objs.size(); i++) {
                showContentList.add(objs.get(i).getContent());
            }
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .a(showContentList)
                    .a((dialog, itemView, position, text) -> {
                        mRid = objs.get(position).getId();
                        mPresenter.execute(4);
                    })
                    .b();
        }
    }

    /**
     * 举报成功
     */
    @Override
    public void commitReportSuccess(String message) {
        ToastUtil.show(message);
    }

    @Override
    public int rid() {
        return mRid;
    }


    @Override
    public void setListeners() {
        // Toolbar back returns isLike, cNum (comment count) and fNum (the like count from
        // getRevNum); if the details never loaded, no result is set.
        setNavigationBack(v -> {
            //返回并提供回传数据
            if (mCommentDetailsInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("isLike", mCommentDetailsInfo.getLiked());
                intent.putExtra("cNum", mCommentDetailsInfo.getCommentNum());
                intent.putExtra("fNum", mCommentDetailsInfo.getRevNum());
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        setTextRightOperation("举报", v -> {
            if (UserSessionManager.getInstance().isLogin()) {
                if (mMaterialDialog == null) {
                    ToastUtil.show("举报信息加载失败");
                } else {
                    mMaterialDialog.show();
                }
            } else {
                ActivityJumper.start(this, LoginActivity.class);
            }
        });
        mFavNumTv.setOnClickListener(v -> {
            if (!UserSessionManager.getInstance().isLogin()) {
                ActivityJumper.start(this, LoginActivity.class);
                return;
            }
            // mCommentDetailsInfo is only set after load succeeds, so a tap before that does
            // nothing.
            if (mCommentDetailsInfo == null) {
                return;
            }
            // The screen changes before the request: the liked flag flips, the count moves by one
            // and the icon and colour follow, then code 5 sends the change. For example, a count
            // of 7 while not liked becomes liked with 8, and a second tap returns it to 7.
            ScreenUtil.scaleAnim(v, 0, 1f);
            mCommentDetailsInfo.setLiked(!mCommentDetailsInfo.getLiked());
            if (mCommentDetailsInfo.getLiked()) {
                //收藏
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_pre), null, null, null);
                mCommentDetailsInfo.setRevNum(mCommentDetailsInfo.getRevNum() + 1);
                mFavNumTv.setTextColor(Color.parseColor("#FF6464"));
            } else {
                //取消收藏
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_nor), null, null, null);
                mCommentDetailsInfo.setRevNum(mCommentDetailsInfo.getRevNum() - 1);
                mFavNumTv.setTextColor(Color.parseColor("#CCCCCC"));
            }
            mFavNumTv.setText(mCommentDetailsInfo.getRevNum() + "");
            mPresenter.execute(5);
        });

        mShowHideTv.setOnClickListener(v -> {
            // Max lines equal to Integer.MAX_VALUE marks the expanded state: a tap collapses the
            // text to three lines with an end ellipsis and shows "全文"; otherwise it expands and
            // shows "收起".
            if (mCommitTv.getMaxLines() == Integer.MAX_VALUE) {
                mCommitTv.setMaxLines(3);
                mCommitTv.setEllipsize(TextUtils.TruncateAt.END);
                mShowHideTv.setText("全文");
            } else {
                mCommitTv.setMaxLines(Integer.MAX_VALUE);
                mCommitTv.setEllipsize(null);
                mShowHideTv.setText("收起");
            }
        });
        mSubmitTv.setOnClickListener(v -> {
            // Code 2 submits; evaluation() and replyMid() expose the typed text and the reply
            // target for it.
            mPresenter.execute(2);
        });
    }

    /**
     * Sets the same result as the toolbar back before the key is handled; this runs for every key,
     * and super still decides what the key does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回并提供回传数据
        if (mCommentDetailsInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("isLike", mCommentDetailsInfo.getLiked());
            intent.putExtra("cNum", mCommentDetailsInfo.getCommentNum());
            intent.putExtra("fNum", mCommentDetailsInfo.getRevNum());
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_details;
    }

    @Override
    public boolean isClickHideKeyboard() {
        return false;
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public int id() {
        return mCid;
    }

    @Override
    public int pid() {
        return mCid;
    }

    @Override
    public int sid() {
        return OrgId;
    }

    @Override
    public int replyMid() {
        return mReplyMid;
    }

    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    public String evaluation() {
        return mCommentEt.getText().toString();
    }

    /**
     * The list and its arrow are shown again because load hides them when there were no replies;
     * the input and hint reset and the reply target returns to -1. The new reply is appended only
     * if an adapter exists, while the comment count rises by one whenever details are loaded, e.g.
     * 4 becomes 5.
     */
    @Override
    public void submitSuccess(CommentDetailsChildInfo.ListBean listBean) {
        mTriangleUpIv.setVisibility(View.VISIBLE);
        mRelpyRv.setVisibility(View.VISIBLE);
        mCommentEt.setText(null);
        mCommentEt.setHint("评论");
        mReplyMid = -1;
        if (mCommentReplyAdapter != null) {
            mCommentReplyAdapter.getData().add(listBean);
            mCommentReplyAdapter.notifyDataSetChanged();
        }
        //评论数加1
        if (mCommentDetailsInfo != null) {
            mCommentDetailsInfo.setCommentNum((mCommentDetailsInfo.getCommentNum() + 1));
            mCommentNumTv.setText(mCommentDetailsInfo.getCommentNum() + "");
        }

    }

    /**
     * Only the details response's data is checked, so that response object itself must be
     * non-null; without data nothing on screen changes. The details fill the header, text, rating,
     * date, photo grid and like state, and reply data, if present, builds the reply adapter.
     */
    @Override
    public void load(CommentDetailsHandlerInfo commentDetailsHandlerInfo) {
        if (commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data != null) {
            mCommentDetailsInfo = commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data;
            mCommitTv.setText(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getEvaluation());
            // getLineCount is 0 until the text has been laid out, so the check is posted to run
            // later; only text longer than three lines is collapsed and gets the show/hide button.
            mCommitTv.post(() -> {
                if (mCommitTv.getLineCount() > 3) {
                    mCommitTv.setMaxLines(3);
                    mCommitTv.setEllipsize(TextUtils.TruncateAt.END);
                    mShowHideTv.setVisibility(View.VISIBLE);
                } else {
                    mShowHideTv.setVisibility(View.GONE);
                }
            });
            mFavNumTv.setText(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getRevNum() + "");
            ImageLoader.with(mHeadImg)
                    .load(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getQrcodeImg())
                    .into(mHeadImg);
            mCommentNumTv.setText(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getCommentNum() + "");
            mRatingBar.setRating(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getScore());
            mNickName.setText(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getNickname());
            mDate.setText(DateUtil.format(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getCreateTime(), "yyyy-MM-dd"));
            KindergartenCommitImgAdapter kindergartenCommitImgAdapter = new KindergartenCommitImgAdapter(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getUrls(), this);
            mRecyclerView.setAdapter(kindergartenCommitImgAdapter);
            if (commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().data.getLiked()) {
                //已收藏
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_pre), null, null, null);
                mFavNumTv.setTextColor(Color.parseColor("#FF6464"));
            } else {
                //未收藏
                mFavNumTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_nor), null, null, null);
                mFavNumTv.setTextColor(Color.parseColor("#cccccc"));
            }
            // An empty reply list hides the list and arrow but still gets an adapter, so
            // submitSuccess can append the first reply into it.
            if (commentDetailsHandlerInfo.getCommentDetailsChildInfoServerDataRespond().data != null) {
                if (commentDetailsHandlerInfo.getCommentDetailsChildInfoServerDataRespond().data.getList().size() == 0) {
                    mRelpyRv.setVisibility(View.GONE);
                    mTriangleUpIv.setVisibility(View.GONE);
                }
                mCommentReplyAdapter = new CommentReplyAdapter(commentDetailsHandlerInfo.getCommentDetailsChildInfoServerDataRespond().data.getList());
                // A tap aims the next submission at that reply's author, only for a signed-in user
                // and not on the user's own reply: the keyboard is toggled, mReplyMid takes the
                // author's id and the hint becomes "回复：" plus the nickname.
                mCommentReplyAdapter.setOnItemClickListener((adapter, view, position) -> {
                    CommentDetailsChildInfo.ListBean listBean = ((CommentReplyAdapter) adapter).getData().get(position);
                    if (UserSessionManager.getInstance().isLogin() && UserSessionManager.getInstance().getUser().getId() != listBean.getMId()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mReplyMid = listBean.getMId();
                        mCommentEt.setHint("回复：" + listBean.getNickname());
                    }
                });
                mRelpyRv.setAdapter(mCommentReplyAdapter);
            }
        }
    }

    @Override
    public void loadMore(CommentDetailsChildInfo commentDetailsChildInfoServerDataRespond) {

    }

    @Override
    public void favNum() {

    }


}
