/*
 * Lets the user search organisations by name and pick one, returning it to the caller as an
 * activity result. After a 400 ms pause in typing, the search box resets paging to page 1 and runs
 * the presenter with code 1. Scrolling to the end bumps mPageNum and runs it with code 2. name(),
 * pageNumber() and pageSize() expose the query through the View interface. A fresh search lands in
 * load and a following page in loadMore. Tapping a row puts that item under select_data in the
 * result intent and closes the screen.
 */
package com.cy.edu.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.presenter.OrgSelectControl;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.weight.LoadMoreView;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.weight.UnderlineItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrgSelectActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OrgSelectControl.View {
    private TextView mBackTv;
    private EditText mSearchEt;
    private OrgSchoolAdapter mOrgSchoolAdapter;
    private RecyclerView mRecyclerView;
    private OrgSelectControl.Presenter mPresenter;
    /**
     * 页码
     */
    private int mPageNum = 1;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_org_select;
    }

    @Override
    public boolean isClickHideKeyboard() {
        return false;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.a(this);
        StatusBarUtil.a(this, getMyColor(R.color.model_base_app_body_bg_color), 0);
    }

    @Override
    public void tokenLose() {
        // The session is cleared and ActivityHelper.clearAll runs before the dialog is built. The
        // dialog cannot be cancelled, so only its two buttons lead on.
        UserSessionManager.getInstance().clear();
        ActivityHelper.clearAll(this);
        new MaterialDialog
                .Builder(this)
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
                    ActivityJumper.jump(
                            OrgSelectActivity.this,
                            LoginActivity.class,
                            BundleBuilder.create().put("tokenLose", "1").build(),
                            true
                    );
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jump(OrgSelectActivity.this, MainActivity.class);
                    finish();
                })
                .show();
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.org_school);
        mBackTv = (TextView) findViewById(R.id.back_tv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mRecyclerView.addItemDecoration(new UnderlineItemDecoration(
                getMyDimensionPixelOffset(R.dimen.model_base_underline_height))
        );
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No request is made here. The list stays empty until the first search text arrives.
        mPresenter = setPresenter(OrgSelectControl.Presenter.class);
    }

    @Override
    public void setListeners() {
        mBackTv.setOnClickListener(v -> finish());
        // skip(1) drops the current text that RxTextView emits on subscription, and debounce waits
        // for 400 ms without typing. Empty or whitespace-only text is filtered out, so clearing
        // the box keeps the previous results.
        RxTextView.textChanges(mSearchEt)
                .skip(1)
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(charSequence -> charSequence.toString().trim().length() > 0)
                .subscribe(charSequence -> {
                    // The reset comes before execute so that pageNumber() returns 1 for the new
                    // search.
                    mPageNum = 1;
                    mPresenter.execute(1);
                });
    }

    @Override
    public int pageNumber() {
        return mPageNum;
    }

    @Override
    public int pageSize() {
        return 20;
    }

    @Override
    public String name() {
        // Returns the raw text, untrimmed, although the filter above tests the trimmed length.
        return mSearchEt.getText().toString();
    }

    @Override
    public void load(PagingData<OrgInfo> pages) {
        // The first result creates and attaches the adapter. With one page in total, loading more
        // is ended at once. Otherwise it is disabled only when the rows do not fill the screen.
        // Later searches replace the data and repeat that fill check.
        if (mOrgSchoolAdapter == null) {
            mOrgSchoolAdapter = new OrgSchoolAdapter(pages.getList(), OrgSelectActivity.this);
            mOrgSchoolAdapter.setOnLoadMoreListener(this, mRecyclerView);
            if (pages.getPages() == 1) {
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
            }
            mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
            mOrgSchoolAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
            mOrgSchoolAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mOrgSchoolAdapter);
        } else {
            mOrgSchoolAdapter.setNewData(pages.getList());
            mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void loadMore(PagingData<OrgInfo> pages) {
        // Ignored until a first page has built the adapter.
        if (mOrgSchoolAdapter != null) {
            // mPageNum was already incremented in onLoadMoreRequested, so it is the page just
            // received. For example, with pages = 3, page 3 is appended and loading ends, while
            // page 2 is appended and loading is re-armed.
            if (mPageNum >= pages.getPages()) {
                mOrgSchoolAdapter.addData(pages.getList());
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.addData(pages.getList());
                mOrgSchoolAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so pageNumber() returns the next page. For example, after
        // page 1 the request is for page 2.
        mPageNum++;
        mPresenter.execute(2);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The tapped item is cast to Serializable for the extra. It reaches the caller through
        // onActivityResult with RESULT_OK, and this screen then finishes.
        intent.putExtra("select_data", (Serializable) mOrgSchoolAdapter.getData().get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
