/*
 * Shows a paged list of type-3 organizations for the stored location, with pull-to-refresh, load
 * more and a reload when a location-change broadcast arrives. Loading starts in
 * onFirstUserVisible, which creates the presenter. onRefresh and the broadcast receiver reset
 * mPageNum to 1 and request page 1, while scrolling to the end raises mPageNum and requests the
 * next page. load builds the adapter once and afterwards replaces its data; loadMore appends rows
 * or ends paging, and loadMoreFail undoes the page increment. Token loss clears the session and
 * offers either login or a return to the main screen.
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
import com.cy.edu.manager.UserSessionManager;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.presenter.OrgControl;
import com.cy.edu.mvp.view.activity.KindergartenActivity;
import com.cy.edu.mvp.view.activity.LoginActivity;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.weight.LoadMoreView;
import com.logging.core.LogPrinter;
import com.melvara.lib.base.LazyFragment;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.weight.UnderlineDecoration;

import java.util.HashMap;
import java.util.Map;

public class OrgClubFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OrgControl.View {
    /**
     * Position of this page among OrgFragment's tabs; isCurrent compares it with
     * OrgFragment.mCurrent.
     */
    public static final int KEY = 2;
    private RecyclerView mOrgSchoolRv;
    private OrgSchoolAdapter mOrgSchoolAdapter;
    private OrgControl.Presenter mPresenter;
    private static final int PAGE_SIZE = 20;
    private int mPageNum = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Non-null only between registration and onDestroyView; the null check there skips a second
     * unregister.
     */
    private LocalReceiver mLocalReceiver;

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = baseGetView(R.id.srl);
        // If the layout has no view with this id, pull-to-refresh is simply not set up.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The spinner stops at the title bar height plus the status bar height, so it appears
            // below both bars.
            mSwipeRefreshLayout.setProgressViewEndTarget(true, getResources().getDimensionPixelOffset(R.dimen.model_base_title_height) + ScreenUtil.getStatusBarHeight(getContext()));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Only this action reaches LocalReceiver, and through LocalBroadcastManager only senders
        // in the same process can deliver it.
        intentFilter.addAction("com.cy.edu.change_loc");
        // A receiver is registered for every activity creation and unregistered when the view is destroyed.
        mLocalReceiver = new LocalReceiver();
        broadcastManager.registerReceiver(mLocalReceiver,intentFilter);
    }

    @Override
    public void onDestroyView() {
        if (mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
            mLocalReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void tokenLose() {
        // The session is cleared and logout handling runs before the dialog appears, so the user
        // is signed out whichever button is pressed.
        UserSessionManager.getInstance().clear();
        ActivityHelper.onLogout(getActivity());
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
                    dialog.dismiss();
                    // Opens the login screen with tokenLose set to "1" in its extras.
                    ActivityJumper.startActivity(getActivity(), LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    // Starts the main screen and finishes the current activity.
                    ActivityJumper.startActivity(getActivity(),MainActivity.class);
                    getActivity().finish();
                })
                .c();
    }

    // 位置变化后重新加载
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts paging at page 1; until onFirstUserVisible creates the presenter, the
            // broadcast has no effect.
            mPageNum = 1;
            if (mPresenter != null) {
                mPresenter.execute(1);//加载
                LogPrinter.debug("orgfragment","刷新了");
            }
        }
    }

    public static OrgClubFragment newInstance() {
        OrgClubFragment fragment = new OrgClubFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_club;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The presenter is created here rather than in findViews, so the first page is requested
        // only at this point.
        if (mPresenter == null) {
            mPresenter = setPresenter(OrgControl.Presenter.class);
        }
        mPresenter.execute(1);//加载
    }

    @Override
    public boolean isCurrent() {
        // OrgFragment sets the static index to 0 when it builds its tabs.
        return KEY == OrgFragment.mCurrent;
    }

    @Override
    public void findViews(View v, Bundle savedInstanceState) {
        mOrgSchoolRv = baseGetView(R.id.rv_school);
        mOrgSchoolRv.setHasFixedSize(true);
        mOrgSchoolRv.addItemDecoration(new UnderlineDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mOrgSchoolRv.setLayoutManager(new LinearLayoutManager(getContext()));
        initSwipeRefreshLayout();
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void load(PagingData<OrgInfo> data) {
        if (data.getList() != null) {
            if (mOrgSchoolAdapter == null) {
                mOrgSchoolAdapter = new OrgSchoolAdapter(data.getList(), getContext());
                mOrgSchoolAdapter.setOnLoadMoreListener(OrgClubFragment.this, mOrgSchoolRv);
                mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
                mOrgSchoolAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
                // A single page ends load more immediately; with more pages it stays off only
                // while the first page does not fill the screen.
                if (data.getPages() == 1) {
                    mOrgSchoolAdapter.loadMoreEnd();
                } else {
                    mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
                }
                mOrgSchoolAdapter.setOnItemClickListener((adapter, view, position) -> {
                    Map<String, Object> map = new HashMap<>();
                    // Item taps read from the adapter's current data.
                    OrgInfo item = (OrgInfo) adapter.getItem(position);
                    // The detail screen receives the id, the image URL and type 3, whereas
                    // FollowOrgFragment passes type 1 and no image.
                    map.put("id", item.getId());
                    map.put("img", item.getImgUrl());
                    map.put("type", 3);
                    ActivityJumper.startActivity(getActivity(), KindergartenActivity.class, map, false);
                });

                mOrgSchoolRv.setAdapter(mOrgSchoolAdapter);
            } else {
                mOrgSchoolAdapter.setNewData(data.getList());
                // A refreshed first page may be shorter than the screen, so the fill check is
                // repeated after the data is replaced.
                mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
            }
        }
    }

    @Override
    public void loadMore(PagingData<OrgInfo> data) {
        if (mOrgSchoolAdapter != null) {
            // mPageNum already holds the page just fetched; for example, at 5 of 5 pages the rows
            // are appended and paging ends.
            if (mPageNum >= data.getPages()) {//数据全部加载完毕
                mOrgSchoolAdapter.addData(data.getList());
                mOrgSchoolAdapter.loadMoreEnd();
            } else {//成功获取更多数据
                mOrgSchoolAdapter.addData(data.getList());
                mOrgSchoolAdapter.loadMoreComplete();
            }
        }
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
    public int type() {
        // Always 3, the same value this tab passes to the detail screen on an item tap.
        return 3;
    }

    @Override
    public double longitude() {
        // Coordinates are read from the shared session on each call, so a location change is
        // picked up by the next request.
        return UserSessionManager.getInstance().getLongitude();
    }

    @Override
    public double latitude() {
        return UserSessionManager.getInstance().getLatitude();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts paging at page 1; the spinner keeps running until hideFreshen
        // is called.
        mPageNum = 1;
        mPresenter.execute(1);//加载
    }

    @Override
    public void hideFreshen() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        mPresenter.execute(3);//加载更多
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment from onLoadMoreRequested, so the next attempt fetches the same
        // page.
        mPageNum--;
        mOrgSchoolAdapter.loadMoreFail();
    }
}
