/*
 * Shows a paged, pull-to-refresh list of organizations of type 2 (KEY + 1) and opens
 * KindergartenActivity with that type when a row is tapped. The presenter is created when the tab
 * first becomes visible; execute(1) fetches a fresh first page into load, which creates the
 * adapter once and afterwards only replaces its rows, and execute(3) fetches the next page into
 * loadMore. mPageNum is the paging cursor that refresh, retry, the location broadcast, load-more
 * and load-more failure all move. When the session expires, the user info is cleared and a dialog
 * offers either login or a return to MainActivity.
 */
package com.cy.edu.mvp.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.presenter.OrgControl;
import com.cy.edu.mvp.view.activity.KindergartenActivity;
import com.cy.edu.mvp.view.activity.LoginActivity;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.weight.LoadMoreView;
import com.logger.util.LogUtil;
import com.melvara.lib.base.BaseLazyFragment;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.weight.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * desc :  机构 班 fg
 */
public class OrgTrainFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OrgControl.View {
    private RecyclerView mOrgSchoolRv;
    private OrgSchoolAdapter mOrgSchoolAdapter;
    /**
     * One-based page number reported through pageNum(); a load-more request raises it and a failed
     * one lowers it.
     */
    private int mPageNum = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrgControl.Presenter mPresenter;
    /**
     * Held so the receiver registered in onActivityCreated can be unregistered in onDestroyView.
     */
    private BroadcastReceiver mLocReceiver;
    /**
     * Index of this tab; isCurrent compares it with OrgFragment.mCurrent and type() derives 2 from
     * it.
     */
    public static final int KEY = 1;
    private static final int PAGE_SIZE = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_train;
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = baseGetView(R.id.srl);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The spinner comes to rest the title bar height plus the status bar height below the
            // top, clear of the bar.
            mSwipeRefreshLayout.setProgressViewEndTarget(true, getResources().getDimensionPixelOffset(R.dimen.model_base_title_height) + ScreenUtil.getStatusBarHeight(getContext()));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cy.edu.change_loc"); //只有持有相同的action的接受者才能接收此广播
        // The receiver is stored in mLocReceiver and registered in one expression; each broadcast
        // with this action resets to page 1 and reloads, but only once a presenter exists.
        localBroadcastManager.registerReceiver(mLocReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPageNum = 1;
                if (mPresenter != null) {
                    mPresenter.execute(1);
                    LogUtil.log("orgfragment", "刷新了");
                }

            }
        }, filter);
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset to null make a second call a no-op.
        if (mLocReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocReceiver);
            mLocReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void tokenLose() {
        // Session data is cleared before the dialog appears, so both choices leave the user logged
        // out.
        UserSessionManager.getInstance().clearUserInfo();
        ActivityHelper.hideSoftInput(getActivity());
        new MaterialDialog.Builder(getContext())
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(false)
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录")
                .e("退出")
                .b(getResources().getColor(R.color.model_base_colorPrimary))
                .d(getResources().getColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    // Opens LoginActivity with tokenLose set to "1"; the flag passed as true is
                    // handed on to ActivityJumper.
                    dialog.dismiss();
                    ActivityJumper.startActivity(getActivity(), LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    // The other choice starts MainActivity and then finishes the current activity.
                    dialog.dismiss();
                    ActivityJumper.startActivity(getActivity(), MainActivity.class);
                    getActivity().finish();
                })
                .c();
    }

    public static OrgTrainFragment newInstance() {
        return new OrgTrainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Created lazily so nothing is requested before the tab is first shown; the null check
        // keeps one presenter if this runs again.
        if (mPresenter == null) {
            mPresenter = setPresenter(OrgControl.Presenter.class);
        }
        mPresenter.execute(1);
    }


    /**
     * 是否是当前位置
     */
    @Override
    public boolean isCurrent() {
        return KEY == OrgFragment.mCurrent;
    }

    @Override
    public void findViews(View rootView, Bundle savedIntanceState) {
        mOrgSchoolRv = baseGetView(R.id.rv_school);
        mOrgSchoolRv.setHasFixedSize(true);
        mOrgSchoolRv.addItemDecoration(new DividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mOrgSchoolRv.setLayoutManager(new LinearLayoutManager(getContext()));
        initSwipeRefreshLayout();
    }

    @Override
    public void setListeners() {
        // Replaces the listener set in initSwipeRefreshLayout when it runs after it, since
        // SwipeRefreshLayout keeps only one; this version resets mPageNum before reloading page 1.
        mSwipeRefreshLayout.setOnRefreshListener(() ->
                {
                    mPageNum = 1;
                    mPresenter.execute(1);
                }
        );
    }


    @Override
    public void load(PagingData<OrgInfo> data) {
        // A missing list is ignored and the rows on screen stay as they are.
        if (data.getList() == null) {
            return;
        }
        if (mOrgSchoolAdapter == null) {
            mOrgSchoolAdapter = new OrgSchoolAdapter(data.getList(), getContext());
            mOrgSchoolAdapter = new OrgSchoolAdapter(data.getList(), getContext());
            mOrgSchoolAdapter.setOnLoadMoreListener(this, mOrgSchoolRv);
            // A one-page result ends load-more at once; otherwise the library disables load-more
            // when the rows do not fill the screen.
            if (data.getPages() == 1) {
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
            }
            // Adapter setup happens only on the first result, so the empty view, the load-more
            // footer and the click handler persist across refreshes.
            mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
            mOrgSchoolAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
            mOrgSchoolAdapter.setOnItemClickListener((adapter, view, position) -> {
                Map<String, Object> mkv = new HashMap<>();
                // Taken from the adapter's current list, including later setNewData contents.
                mkv.put("id", mOrgSchoolAdapter.getData().get(position).getId());
                mkv.put("img", mOrgSchoolAdapter.getData().get(position).getImgUrl());
                // Matches type(), which is KEY + 1 = 2.
                mkv.put("type", 2);
                ActivityJumper.startActivity(getActivity(), KindergartenActivity.class, mkv, false);
            });
            mOrgSchoolRv.setAdapter(mOrgSchoolAdapter);
        } else {
            // Later first-page results replace every row instead of appending.
            mOrgSchoolAdapter.setNewData(data.getList());
            mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void loadMore(PagingData<OrgInfo> data) {
        if (mOrgSchoolAdapter != null) {
            // Rows are added in both branches; the branch only picks the footer. With 4 pages,
            // finishing page 4 gives 4 >= 4 and ends paging, while page 3 leaves load-more open.
            if (mPageNum >= data.getPages()) {
                mOrgSchoolAdapter.addData(data.getList());
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.addData(data.getList());
                mOrgSchoolAdapter.loadMoreComplete();
            }
        }
    }


    @Override
    public int type() {
        // KEY is 1, so this tab reports type 2, as the click handler does.
        return KEY + 1;
    }


    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public double longitude() {
        return UserSessionManager.getInstance().getLongitude();
    }

    @Override
    public double latitude() {
        return UserSessionManager.getInstance().getLatitude();
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void showServerErrorView(String errorMessage, int errorCode) {
        // Retry starts again from page 1 rather than repeating the failed page.
        baseShowLoadFail(() -> {
            mPageNum = 1;
            mPresenter.execute(1);
        });

    }

    @Override
    public void onRefresh() {
        // Reloads the first page without resetting mPageNum, unlike the lambda in setListeners.
        mPresenter.execute(1);
    }

    @Override
    public void hideFreshen() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        //从服务器拉取下一页数据
        mPageNum++;
        mPresenter.execute(3);
    }

    @Override
    public void loadMoreFail() {
        // Rolls back the increment from onLoadMoreRequested, so after a failed request for page 3
        // the cursor is 2 and a retry asks for page 3 again.
        mPageNum--;
        mOrgSchoolAdapter.loadMoreFail();
    }

}
