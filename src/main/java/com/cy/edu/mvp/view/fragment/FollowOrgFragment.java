/*
 * Shows a paged list of followed organizations for one type, and lets the user open an entry or
 * unfollow it. findViews and every onResume ask the presenter for page 1. load builds the adapter
 * once and afterwards only swaps its data. Scrolling to the end raises mPageNum and asks for the
 * next page, which loadMore appends or loadMoreFail rolls back. A long press stores the row index
 * and id in mIndex and mSid before request 4, and favSuccess then removes that row.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.presenter.FollowSchoolControl;
import com.cy.edu.mvp.view.activity.FollowSchoolActivity;
import com.cy.edu.mvp.view.activity.KindergartenActivity;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.weight.LoadMoreView;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.weight.UnderlineDecoration;

import java.util.HashMap;
import java.util.Map;

public class FollowOrgFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, FollowSchoolControl.View {
    /**
     * Argument key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String TYPE_KEY = "TYPE_KEY";
    private OrgSchoolAdapter mOrgSchoolAdapter;
    private RecyclerView mRecyclerView;
    private FollowSchoolControl.Presenter mPresenter;
    /**
     * 1-based page to request; reset to 1 on resume, raised before each load-more request and
     * lowered again if that request fails.
     */
    private int mPageNum = 1;
    private int mType;
    private static final int PAGE_SIZE = 20;
    /**
     * mIndex and mSid describe the pending unfollow; both are written just before request 4 and
     * read by favSuccess and sid().
     */
    private int mIndex;
    private int mSid;

    public static FollowOrgFragment newInstance(int type) {
        FollowOrgFragment fragment = new FollowOrgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow_school;
    }
    /**
     * Passes token loss to the host, which must be a FollowSchoolActivity or the cast throws.
     */
    @Override
    public void tokenLose() {
        ((FollowSchoolActivity)getActivity()).tokenLose();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE_KEY);
        }
    }

    @Override
    public void findViews(View v, Bundle savedInstanceState) {
        mRecyclerView = baseGetView(R.id.main_content);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(new UnderlineDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The presenter is created here, and onResume creates it only if it is still null, so both
        // paths share one instance.
        mPresenter = setPresenter(FollowSchoolControl.Presenter.class);
        mPresenter.execute(1);//加载
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts paging at page 1 and reloads, so coming back from the detail screen
        // shows the current follow list.
        mPageNum = 1;
        if (mPresenter == null) {
            mPresenter = setPresenter(FollowSchoolControl.Presenter.class);
        }
        mPresenter.execute(1);//加载
    }

    @Override
    public void load(final PagingData<OrgInfo> data) {
        // A null list leaves the adapter and the screen as they were.
        if (data.getList() != null) {
            if ( mOrgSchoolAdapter == null) {
                mOrgSchoolAdapter = new OrgSchoolAdapter(data.getList(), getContext());
                mOrgSchoolAdapter.setOnLoadMoreListener(FollowOrgFragment.this, mRecyclerView);
                // With a single page there is nothing more to fetch; otherwise load more stays on
                // only when the first page fills the screen.
                if (data.getPages() == 1) {
                    mOrgSchoolAdapter.loadMoreEnd();
                } else {
                    mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
                }
                mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
                mOrgSchoolAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
                mOrgSchoolAdapter.setOnItemClickListener(FollowOrgFragment.this);
                mOrgSchoolAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                    new MaterialDialog.Builder(getContext())
                            .b("是否取消关注")
                            .e("否")
                            .c("是")
                            .b(getResources().getColor(R.color.model_base_hint_enabled_text_color))
                            .d(getResources().getColor(R.color.model_base_colorPrimary))
                            .a((dialog, which) -> {
                                dialog.dismiss();
                                // The position must be stored before request 4, because favSuccess
                                // later removes the row at mIndex.
                                mIndex = position;
                                // The id is read from the adapter's current data, so it matches
                                // what is on screen after a reload.
                                mSid = mOrgSchoolAdapter.getData().get(position).getId();
                                mPresenter.execute(4);//取消关注
                            })
                            .b((dialog, which) -> dialog.dismiss())
                            .c();
                    // Returning true consumes the long press.
                    return true;
                });
                if (data.getPages() == 1) {
                    mOrgSchoolAdapter.loadMoreEnd();
                }
                mRecyclerView.setAdapter(mOrgSchoolAdapter);
            } else {
                // Later calls replace the whole list, for example when onResume reloads page 1.
                mOrgSchoolAdapter.setNewData((data.getList()));
            }
        }
    }

    @Override
    public void loadMore(PagingData<OrgInfo> data) {
        if (mOrgSchoolAdapter != null) {
            // For example, with 3 pages, the request that raised mPageNum to 3 appends its rows
            // and ends paging; at 2 it only marks loading complete.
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
        return mType;
    }

    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        mPresenter.execute(3);//加载更多
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment from onLoadMoreRequested, so the retry asks for the same page
        // again.
        mPageNum--;
        mOrgSchoolAdapter.loadMoreFail();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Map<String, Object> map = new HashMap<>();
        // The tapped row's id and a type of 1 are the only extras given to the detail screen.
        map.put("id", mOrgSchoolAdapter.getData().get(position).getId());
        map.put("type",1);

        ActivityJumper.startActivity(getActivity(), KindergartenActivity.class, map, false);
    }

    @Override
    public void favSuccess() {
        // Removes the row recorded by the long-press dialog, so the unfollowed item disappears
        // without a reload.
        mOrgSchoolAdapter.remove(mIndex);
    }

    @Override
    public int sid() {
        return mSid;
    }
}
