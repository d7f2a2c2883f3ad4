/*
 * Shows a paged, pull-to-refresh list of organizations of type 1 and opens KindergartenActivity
 * for a tapped row. The presenter is created on first visibility and driven with execute(1) for a
 * fresh first page and execute(3) for the next page. Results come back through load, which builds
 * or replaces the adapter, and loadMore, which appends rows and decides whether paging has ended.
 * mPageNum is the shared paging cursor: refresh, retry and the location broadcast reset it to 1, a
 * load-more request raises it beforehand, and loadMoreFail lowers it again.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.DeviceInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.presenter.OrgControl;
import com.cy.edu.mvp.view.activity.KindergartenActivity;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.weight.LoadMoreView;
import com.logger.util.LogUtil;
import com.melvara.lib.base.BaseLazyFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.DeviceUtil;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.weight.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class OrgSchoolFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OrgControl.View {
    private RecyclerView mOrgSchoolRv;
    private OrgSchoolAdapter mOrgSchoolAdapter;
    private DeviceInfo mDeviceInfo;
    /**
     * One-based page cursor reported by pageNum(); it must match the page the latest request asked
     * for.
     */
    private int mPageNum = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OrgControl.Presenter mPresenter;
    private static final int PAGE_SIZE = 20;
    /**
     * Tab index of this fragment, compared with OrgFragment.mCurrent in isCurrent().
     */
    public static final int KEY = 0;
    /**
     * Kept so onDestroyView can unregister the same receiver instance that onActivityCreated
     * registered.
     */
    private BroadcastReceiver mLocReceiver;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_school;
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = baseGetView(R.id.srl);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The spinner's end position is the title bar height plus the status bar height, so it
            // stops below the bar instead of under it.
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
        // A location change restarts the list from page 1; a broadcast that arrives before
        // onFirstUserVisible has created the presenter is ignored.
        mLocReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPageNum = 1;
                if (mPresenter != null) {
                    mPresenter.execute(1);
                    LogUtil.log("OrgFragment", "刷新了");
                }

            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // it; it stays registered until onDestroyView.
        localBroadcastManager.registerReceiver(mLocReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        if (mLocReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocReceiver);
            mLocReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void tokenLose() {
        // Hands session expiry to the host; the cast throws ClassCastException if any activity
        // other than MainActivity hosts this fragment.
        MainActivity activity = (MainActivity) getActivity();
        activity.tokenLose();
    }

    public static OrgSchoolFragment newInstance() {
        return new OrgSchoolFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }


    /**
     * 是否是当前位置
     */
    @Override
    public boolean isCurrent() {
        return OrgFragment.mCurrent == KEY;
    }

    @Override
    public void findViews(View rootView, Bundle savedIntanceState) {
        mOrgSchoolRv = baseGetView(R.id.rv_school);
        mOrgSchoolRv.setHasFixedSize(true);
        mOrgSchoolRv.addItemDecoration(new DividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mOrgSchoolRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setAppVersion("1.1.0");
        mDeviceInfo.setAppBuildVersion(678);
        DeviceUtil.init();
        initSwipeRefreshLayout();
    }

    @Override
    public void setListeners() {
        // SwipeRefreshLayout holds one listener, so this lambda replaces the one set in
        // initSwipeRefreshLayout if it runs later; unlike onRefresh it also resets mPageNum to 1.
        mSwipeRefreshLayout.setOnRefreshListener(() ->
                {
                    mPageNum = 1;
                    mPresenter.execute(1);
                }
        );
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The null check keeps a single presenter if this runs again.
        if (mPresenter == null) {
            mPresenter = setPresenter(OrgControl.Presenter.class);
        }
        mPresenter.execute(1);
    }

    @Override
    public void load(PagingData<OrgInfo> data) {
        // A response without a list leaves the current rows untouched.
        if (data.getList() == null) {
            return;
        }
        // The first result builds the adapter and wires load-more, the empty view and clicks once;
        // later results only swap the data, so those settings carry over.
        if (mOrgSchoolAdapter == null) {
            mOrgSchoolAdapter = new OrgSchoolAdapter(data.getList(), getContext());
            mOrgSchoolAdapter.setOnLoadMoreListener(this, mOrgSchoolRv);
            // With a single page there is nothing more to fetch, so load-more ends at once;
            // otherwise the library turns load-more off when the rows do not fill the screen.
            if (data.getPages() == 1) {
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
            }
            mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
            mOrgSchoolAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
            mOrgSchoolAdapter.setOnItemClickListener((adapter, view, position) -> {
                Map<String, Object> mkv = new HashMap<>();
                // Reads the adapter's current data.
                mkv.put("id", mOrgSchoolAdapter.getData().get(position).getId());
                mkv.put("img", mOrgSchoolAdapter.getData().get(position).getImgUrl());
                mkv.put("type", 1);
                ActivityJumper.startActivity(getActivity(), KindergartenActivity.class, mkv, false);
            });
            mOrgSchoolRv.setAdapter(mOrgSchoolAdapter);
        } else {
            mOrgSchoolAdapter.setNewData(data.getList());
            mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
        }

    }

    @Override
    public void loadMore(PagingData<OrgInfo> data) {
        if (mOrgSchoolAdapter != null) {
            // The list is appended only when present, but the end check below still runs so the
            // footer leaves its loading state.
            if (data != null && data.getList() != null) {
                mOrgSchoolAdapter.addData(data.getList());
            }
            // Paging ends once the cursor reaches the page count: with 3 pages, loading page 3
            // makes 3 >= 3 and shows the end footer, while page 2 only completes the load.
            if (mPageNum >= data.getPages()) {
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.loadMoreComplete();
            }
        }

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
    public int type() {
        return 1;
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void showServerErrorView(String errorMessage, int errorCode) {
        // Retry restarts from page 1 instead of repeating the page that failed.
        baseShowLoadFail(() -> {
            mPageNum = 1;
            mPresenter.execute(1);
        });
    }

    @Override
    public void onRefresh() {
        // Same first-page request as the lambda in setListeners, but mPageNum is left as it is.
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
        // Undoes the increment from onLoadMoreRequested: a failed request for page 2 puts the
        // cursor back to 1, so the next attempt asks for page 2 again.
        mPageNum--;
        mOrgSchoolAdapter.loadMoreFail();
    }

}
