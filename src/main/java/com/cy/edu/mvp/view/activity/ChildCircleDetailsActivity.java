/*
 * Shows one child-circle post with its paged replies, and lets a logged-in user like the post,
 * reply to it or to another user, and report it. findViews reads the post id from the "cid" extra
 * and makes the first presenter request. load(CricleCommentDetailsHandlerInfo) then builds the
 * post header and a fresh reply adapter, and load(List<ShowReportInfo>) builds the report picker.
 * The View getters expose the screen's state (ids, reply target, input text, paging), so mRid is
 * assigned before the request that follows it. A login broadcast restarts paging and reloads, and
 * onResume swaps the bottom bar between the reply box and the login prompt.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.ChildCircleInfo;
import com.cy.edu.mvp.bean.ChildCircleReplyInfo;
import com.cy.edu.mvp.bean.CricleCommentDetailsHandlerInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.mvp.presenter.ChildCircleDetailsControl;
import com.cy.edu.mvp.view.adapter.ChildCircleCommentReplyAdapter;
import com.cy.edu.mvp.view.adapter.KindergartenCommitImgAdapter;
import com.cy.edu.weight.LoadMoreView;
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

public class ChildCircleDetailsActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, ChildCircleDetailsControl.View {

    private RecyclerView mCommentDetailsRv;
    private ChildCircleDetailsControl.Presenter mPresenter;
    private ChildCircleCommentReplyAdapter mCommentReplyAdapter;
    private TextView mSubmitTv;
    private EditText mCommentEt;
    /**
     * Post id from the "cid" extra, or -1 when the extra is absent; both id() and pid() return it.
     */
    private int mCid;
    private ImageView mHeadImg;
    private TextView mNickName;
    private TextView mDate;
    private TextView mCommentNumTv;
    private TextView mWatchTv;
    private RecyclerView mRecyclerView;
    private TextView mShowHideTv;
    private TextView mCommitTv;
    private ImageView mTriangleUpIv;
    /**
     * The loaded post; null until a load arrives with post data, after which the like and comment
     * counts are changed on it locally.
     */
    private ChildCircleInfo.ListBean mListBean;
    private RelativeLayout mLoginBottomLl;
    private LinearLayout mNoLoginBottomLl;
    /**
     * Report picker, built only when load receives a non-empty report list; while it stays null
     * the report action shows a toast instead.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Id of the report reason picked in the dialog.
     */
    private int mRid;
    /**
     * Member id of the reply target, set when tapping another user's reply and reset to -1 after a
     * successful submit; it starts at 0.
     */
    private int mReplyMid;
    private static final int PAGE_SIZE = 20;
    /**
     * One-based page of replies; incremented before each load-more request and reset to 1 by the
     * login broadcast.
     */
    private int mPageNum = 1;
    private LinearLayout mLoginUserLl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_circle_details;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("评价详情");
        mCommentDetailsRv = (RecyclerView) findViewById(R.id.comment_details_rv);
        mCommentDetailsRv.setHasFixedSize(true);
        mCommentDetailsRv.setLayoutManager(new LinearLayoutManager(this));
        // Falls back to -1 when the launching intent carries no "cid".
        mCid = getIntent().getIntExtra("cid", -1);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);
        mCommentEt = (EditText) findViewById(R.id.comment_et);
        mLoginUserLl = (LinearLayout) findViewById(R.id.login_user_ll);
        mLoginBottomLl = (RelativeLayout) findViewById(R.id.ll_v_code);
        mNoLoginBottomLl = (LinearLayout) findViewById(R.id.no_login_ll_v_code);
        mPresenter = setPresenter(ChildCircleDetailsControl.Presenter.class);
        // The first request is made before the login receiver is registered, so only later logins
        // trigger a reload.
        mPresenter.execute(1);
        myRegisterReceiver();
    }

    /**
     * Binds the header's widgets; load calls it before touching any header field, and it also
     * installs the like toggle and the click on the login prompt bar.
     */
    private void initHead(View view) {
        mNickName = (TextView) view.findViewById(R.id.name_tv);
        mHeadImg = (ImageView) view.findViewById(R.id.head_img_iv);
        mWatchTv = (TextView) view.findViewById(R.id.fav_num_tv);
        mCommentNumTv = (TextView) view.findViewById(R.id.comment_num_tv);
        mDate = (TextView) view.findViewById(R.id.date_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_img);
        mRecyclerView.setHasFixedSize(true);
        mTriangleUpIv = (ImageView) view.findViewById(R.id.triangle_up_iv);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setNestedScrollingEnabled(false);
        mShowHideTv = (TextView) view.findViewById(R.id.show_hide_tv);
        mCommitTv = (TextView) view.findViewById(R.id.comment_tv);
        // The login prompt bar gets its click handler here, so it only opens the login screen
        // after a header has been bound.
        mNoLoginBottomLl.setOnClickListener(v -> {
            ActivityJumper.start(this, LoginActivity.class);
        });
        // The like is applied locally before the request: the flag flips and the count moves by
        // one, e.g. 5 unliked becomes 6 liked, and tapping again returns to 5. likeSuccess does
        // nothing, so the screen never waits for the server.
        mWatchTv.setOnClickListener(v -> {
            if (UserSessionManager.getInstance().isLogin()) {
                // Scales the tapped view up from 0 to full size as feedback.
                ScreenUtil.scaleAnim(v, 0.0f, 1.0f);
                mListBean.setLiked(!mListBean.isLiked());
                if (mListBean.isLiked()) {
                    mWatchTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_pre), null, null, null);
                    mListBean.setLikeNum(mListBean.getLikeNum() + 1);
                    mWatchTv.setTextColor(Color.parseColor("#FF6464"));
                } else {
                    mWatchTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_nor), null, null, null);
                    mListBean.setLikeNum(mListBean.getLikeNum() - 1);
                    mWatchTv.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // Appending "" turns the int count into text, since an int passed to setText would
                // be read as a resource id.
                mWatchTv.setText(mListBean.getLikeNum() + "");
                mPresenter.execute(4);
            } else {
                ActivityJumper.start(this, LoginActivity.class);
            }
        });
    }

    /**
     * Logs the session out, clears via ActivityHelper, then shows a dialog that cannot be
     * dismissed without a choice: re-login opens LoginActivity with a "tokenLose" extra of "1",
     * and exit opens MainActivity and finishes this screen.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clear(ChildCircleDetailsActivity.this);
        new MaterialDialog.Builder(this)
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
                    ActivityJumper.start(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                })
                .show();
    }

    //---------------------------广播------------------------------
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //接到后重新请求服务器，初始化数据
            if (intent != null && "com.cy.edu.login".equals(intent.getAction())) {
                // Paging restarts at 1 because the reload builds a new reply adapter holding only
                // the first page.
                mPageNum = 1;
                mPresenter.execute(1);
            }
        }
    };

    /**
     * Registered once in findViews and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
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
        myUnregisterReceiver();
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        setNavigationBack(v -> {
            finish();
        });
        // Logged-in users see the prepared report picker, or a toast if no report list was loaded;
        // other users are sent to login.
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
        // The reply text and target are not passed here; they are exposed through evaluation() and
        // replyMid().
        mSubmitTv.setOnClickListener(v -> {
            mPresenter.execute(2);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Rechecked on every resume so that coming back from the login screen swaps in the reply
        // box.
        if (UserSessionManager.getInstance().isLogin()) {
            mLoginBottomLl.setVisibility(View.VISIBLE);
            mNoLoginBottomLl.setVisibility(View.GONE);
        } else {
            mLoginBottomLl.setVisibility(View.GONE);
            mNoLoginBottomLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void load(CricleCommentDetailsHandlerInfo handlerInfo) {
        View headView = null;
        // With no post data, headView stays null and the header fields are never bound.
        // submitSuccess checks for those null fields, and the like handler is never installed.
        if (handlerInfo.getCommentDetailsInfoServerDataRespond().data != null) {
            mListBean = handlerInfo.getCommentDetailsInfoServerDataRespond().data;
            headView = View.inflate(this, R.layout.comment_details_head, null);
            initHead(headView);
            // The reply list's layout manager is replaced on each load that has post data.
            mCommentDetailsRv.setLayoutManager(new LinearLayoutManager(this));
            mCommitTv.setText(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getContent());
            // Line count is only known after layout, so the check is posted: content longer than 3
            // lines is cut to 3 with an ellipsis and the expand toggle is shown.
            mCommitTv.post(() -> {
                if (mCommitTv.getLineCount() > 3) {
                    mCommitTv.setMaxLines(3);
                    mCommitTv.setEllipsize(TextUtils.TruncateAt.END);
                    mShowHideTv.setVisibility(View.VISIBLE);
                } else {
                    mShowHideTv.setVisibility(View.GONE);
                }
            });
            mShowHideTv.setOnClickListener(l -> {
                // A max-lines value of Integer.MAX_VALUE marks the expanded state; tapping
                // collapses back to 3 lines, otherwise it removes the limit and the ellipsis.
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
            // Sets the starting icon and colour from the server's liked flag, using the same
            // drawables and colours as the like toggle.
            if (handlerInfo.getCommentDetailsInfoServerDataRespond().data.isLiked()) {
                mWatchTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_pre), null, null, null);
                mWatchTv.setTextColor(Color.parseColor("#FF6464"));
            } else {
                mWatchTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_little_favorite_nor), null, null, null);
                mWatchTv.setTextColor(Color.parseColor("#CCCCCC"));
            }
            mWatchTv.setText(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getLikeNum() + "");
            mCommentNumTv.setText(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getCommentNum() + "");
            ImageLoader.with(mHeadImg).load(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getQrcodeImg()).into(mHeadImg);
            // Opens the image viewer with a one-element array holding the head image URL, starting
            // at index 0.
            mHeadImg.setOnClickListener(v -> {
                Intent intent = new Intent(this, ShowBigImgActivity.class);
                intent.putExtra("img", new String[]{handlerInfo
                        .getCommentDetailsInfoServerDataRespond()
                        .data.getQrcodeImg()});
                intent.putExtra("index", 0);
                startActivity(intent);
            });
            mNickName.setText(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getNickname());
            // Formats the creation time with a two-digit year and a 24-hour clock.
            mDate.setText(DateUtil.format(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getCreateTime(), "yy年MM月dd日 HH:mm"));
            // Shows the post's image URLs in the 3-column grid set up in initHead.
            KindergartenCommitImgAdapter recyleAdapter = new KindergartenCommitImgAdapter(handlerInfo.getCommentDetailsInfoServerDataRespond().data.getUrls(), this);
            mRecyclerView.setAdapter(recyleAdapter);
        }
        //评论
        if (handlerInfo.getCommentDetailsChildInfoServerDataRespond().data.getList().size() == 0 && mTriangleUpIv != null) {
            mTriangleUpIv.setVisibility(View.GONE);
        }
        // A new adapter is built on every load, which throws away replies already paged in.
        // The login receiver resets mPageNum to match before this reload is requested.
        mCommentReplyAdapter = new ChildCircleCommentReplyAdapter(handlerInfo.getCommentDetailsChildInfoServerDataRespond().data.getList());
        mCommentReplyAdapter.bindToRecyclerView(mCommentDetailsRv);
        mCommentReplyAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_reply));
        mCommentReplyAdapter.setOnLoadMoreListener(this, mCommentDetailsRv);
        // Keeps load-more from firing when the first page does not fill the list.
        mCommentReplyAdapter.disableLoadMoreIfNotFullPage();
        // The header is attached only when this load carried post data.
        if (headView != null) {
            mCommentReplyAdapter.addHeaderView(headView);
        }
        // Only logged-in users tapping someone else's reply get a target: the keyboard is toggled,
        // mReplyMid takes that reply's member id and the hint names its author; tapping one's own
        // reply does nothing.
        mCommentReplyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (UserSessionManager.getInstance().isLogin()) {
                if (UserSessionManager.getInstance().getUserInfo().getId() != mCommentReplyAdapter.getData().get(position).getMId()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mReplyMid = mCommentReplyAdapter.getData().get(position).getMId();
                    mCommentEt.setHint("回复：" + mCommentReplyAdapter.getData().get(position).getNickname());
                }
            }
        });
        mCommentDetailsRv.setAdapter(mCommentReplyAdapter);
    }

    /**
     * Builds the picker from each reason's content text, in list order, so the tapped index maps
     * straight back to reportInfos; a null or empty list leaves mMaterialDialog unchanged.
     */
    @Override
    public void load(List<ShowReportInfo> reportInfos) {
        if (reportInfos != null && reportInfos.size() > 0) {
            List<String> reportInfoList = new ArrayList<>();
            for (int i = 0; i < reportInfos.size(); i++) {
                reportInfoList.add(reportInfos.get(i).getContent());
            }
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .items(reportInfoList)
                    .itemsCallback((dialog, itemView, which, text) -> {
                        // The reason id is stored before the request so rid() already returns it.
                        mRid = reportInfos.get(which).getId();
                        mPresenter.execute(3);
                    })
                    .build();
        }
    }

    @Override
    public void commitReportSuccess(String commitReportSuccess) {
        ToastUtil.show(commitReportSuccess);
    }

    @Override
    public int rid() {
        return mRid;
    }

    @Override
    public int id() {
        return mCid;
    }

    @Override
    public int pid() {
        return mCid;
    }

    /**
     * Constant 2 for every request from this screen.
     */
    @Override
    public int type() {
        return 2;
    }

    @Override
    public int replyMid() {
        return mReplyMid;
    }

    @Override
    public void submitSuccess(ChildCircleReplyInfo.ListBean commentDetailsChildInfo) {
        if (mTriangleUpIv != null) {
            mTriangleUpIv.setVisibility(View.VISIBLE);
        }
        mCommentDetailsRv.setVisibility(View.VISIBLE);
        mCommentEt.setText(null);
        mCommentEt.setHint("评论");
        mReplyMid = -1;
        // The reply goes straight into the adapter's backing list, so a full notifyDataSetChanged
        // is needed to show it.
        mCommentReplyAdapter.getData().add(commentDetailsChildInfo);
        mCommentReplyAdapter.notifyDataSetChanged();
        // The header count rises only when a post header exists, e.g. 3 becomes 4.
        if (mListBean != null && mCommentNumTv != null) {
            mListBean.setCommentNum(mListBean.getCommentNum() + 1);
            mCommentNumTv.setText(mListBean.getCommentNum() + "");
        }
    }

    @Override
    public String evaluation() {
        // Returns the raw input text, which may be empty.
        return mCommentEt.getText().toString();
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
    public void loadMore(ChildCircleReplyInfo loadMoreCommentDetailsChildInfo) {
        if (mCommentReplyAdapter != null) {
            if (mPageNum >= loadMoreCommentDetailsChildInfo.getPages()) {
                mCommentReplyAdapter.addData(loadMoreCommentDetailsChildInfo.getList());
                mCommentReplyAdapter.loadMoreEnd();
            } else {
                mCommentReplyAdapter.addData(loadMoreCommentDetailsChildInfo.getList());
                mCommentReplyAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so pageNum() already reports the page being asked for;
        // the first trigger asks for page 2.
        mPageNum++;
        mPresenter.execute(6);
    }

    /**
     * Left empty because the like toggle has already updated the icon, colour and count.
     */
    @Override
    public void likeSuccess() {

    }

}
