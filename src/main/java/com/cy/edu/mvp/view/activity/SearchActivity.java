/*
 * Search entry screen with its own header. A typed keyword, or a tapped hot or history word, is
 * sent together with the search type to a filter screen. findViews reads search_type, picks the
 * hint for it and starts the presenter with execute(1). The hot and history lists are filled
 * through loadHot and loadHistory. The history adapter's data is the working list: searches append
 * to it, the clear button empties it, and onStop saves it as JSON under the "history" key.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.manager.UserSessionManager;
import com.cy.edu.mvp.presenter.SearchControl;
import com.cy.edu.mvp.view.adapter.SearchAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.JsonUtil;
import com.melvara.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchControl.View {

    private RelativeLayout mBackRl;
    private TextView mSearchTv;
    private RecyclerView mHotSearchRv;
    private ImageView mClearHistoryIv;
    private RecyclerView mHistorySearchRv;
    private EditText mSearchEt;
    private SearchControl.Presenter mPresenter;
    private SearchAdapter mSearchHotAdapter;
    private SearchAdapter mSearchHistoryAdapter;
    /**
     * Taken from the search_type extra, or -1 when that extra is missing. Values 2 and 4 change
     * the input hint, and 4 also sends results to LessonsFilterActivity instead of FilterActivity.
     */
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        // Hides the base toolbar, since the layout supplies its own back area, input field and
        // search button.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clearAll(this);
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
                    ActivityJumper.startActivity(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.startActivity(this, MainActivity.class);
                    finish();
                })
                .c();
    }

    @Override
    public void setStatusBarColor() {
        // Colours the status bar with the app body background so it blends with this screen's
        // header.
        StatusBarUtil.a(this);
        StatusBarUtil.a(this, getMyColor(R.color.model_base_app_body_bg_color), 0);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mBackRl = (RelativeLayout) findViewById(R.id.rl_back_layout);
        mHotSearchRv = (RecyclerView) findViewById(R.id.hot_search_rv);
        mClearHistoryIv = (ImageView) findViewById(R.id.clear_history_iv);
        mHistorySearchRv = (RecyclerView) findViewById(R.id.history_search_rv);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        FlexboxLayoutManager hotManager = new FlexboxLayoutManager(this);
        // The same wrap and align settings go on both the hot and history managers, so words in
        // the two lists lay out alike, flowing onto new rows.
        hotManager.setFlexWrap(1);
        hotManager.setAlignItems(4);
        mHotSearchRv.setLayoutManager(hotManager);
        FlexboxLayoutManager historyManager = new FlexboxLayoutManager(this);
        historyManager.setFlexWrap(1);
        historyManager.setAlignItems(4);
        // mType is read here, before execute(1), so type() already returns the intent value by the
        // time the presenter runs.
        mType = getIntent().getIntExtra("search_type", -1);
        if (mType == 2) {//活动
            mSearchEt.setHint("请输入活动名称");
        } else if (mType == 4) {
            mSearchEt.setHint("输入课程名称");
        } else {
            mSearchEt.setHint("输入机构/学校/俱乐部");
        }
        mHistorySearchRv.setLayoutManager(historyManager);
        mPresenter = setPresenter(SearchControl.Presenter.class);
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
        mBackRl.setOnClickListener(v -> finish());
        mSearchTv.setOnClickListener(v -> {
            // Trimming is used only to reject blank input. The untrimmed text is what gets stored
            // in history and searched.
            if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                ToastUtil.showToast("亲，搜索内容不能为空！~", 4, getContainerLayout());
            } else {
                // A string already in history is not added again, but the match is exact: "math"
                // and "math " count as two entries.
                if (!mSearchHistoryAdapter.getData().contains(mSearchEt.getText().toString())) {
                    mSearchHistoryAdapter.addData(mSearchEt.getText().toString());
                }
                // Shown even if history was empty when it loaded, because the list now holds at
                // least this search.
                mClearHistoryIv.setVisibility(View.VISIBLE);
                JumpFilter(mSearchEt.getText().toString());
            }
        });
        mClearHistoryIv.setOnClickListener(v -> {
            // Wipes the saved "history" value as well as the on-screen list, then hides the button
            // because nothing is left to clear.
            ActivityHelper.clear(this, "history");
            mSearchHistoryAdapter.getData().clear();
            mSearchHistoryAdapter.notifyDataSetChanged();
            mClearHistoryIv.setVisibility(View.GONE);
        });
    }

    /**
     * Type 4 opens LessonsFilterActivity and any other type opens FilterActivity, each with the
     * keyword and type in the bundle. For example, type 2 with "art" opens FilterActivity with
     * keyword "art" and type 2.
     */
    private void JumpFilter(String word) {
        ActivityJumper.startActivity(this, mType == 4 ? LessonsFilterActivity.class : FilterActivity.class, BundleBuilder.create()
                .put("keyword", word)
                .put("type", mType)
                .build(), false);
    }

    @Override
    public int type() {
        return mType;
    }

    /**
     * Every call builds a new adapter with its own click listener, replacing whatever was there
     * before.
     */
    @Override
    public void loadHot(List<String> hotWords) {
        mSearchHotAdapter = new SearchAdapter(hotWords, this);
        mSearchHotAdapter.setOnItemClickListener((adapter, view, position) -> {
            JumpFilter(mSearchHotAdapter.getData().get(position));
        });
        mHotSearchRv.setAdapter(mSearchHotAdapter);
    }

    /**
     * The clear button is shown only when at least one history word arrives, and a new history
     * adapter is built on each call.
     */
    @Override
    public void loadHistory(List<String> hisotryWrds) {
        if (hisotryWrds.size() > 0) {
            mClearHistoryIv.setVisibility(View.VISIBLE);
        } else {
            mClearHistoryIv.setVisibility(View.GONE);
        }
        mSearchHistoryAdapter = new SearchAdapter(hisotryWrds, this);
        mSearchHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            JumpFilter(mSearchHistoryAdapter.getData().get(position));
        });
        mHistorySearchRv.setAdapter(mSearchHistoryAdapter);
    }


    /**
     * Saves the history list as JSON every time the screen stops, under the same "history" key
     * that the clear button wipes, so additions made during this visit are written out.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ActivityHelper.save(this, "history", JsonUtil.toJson(mSearchHistoryAdapter.getData()));
    }
}
