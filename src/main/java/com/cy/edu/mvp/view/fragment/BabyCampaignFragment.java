/*
 * Shows a paged list of campaigns and opens a campaign's details when an item is tapped. The
 * presenter is created on first visibility and reads its request values from pageNum, pageSize,
 * type and areaId. It answers through load for a first page or a refresh, LoadMoreData for later
 * pages and loadMoreFail on error. mPageNum is the shared cursor: onLoadMoreRequested raises it
 * before asking for data, loadMoreFail lowers it back and refresh resets it to 1.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.manager.UserSessionManager;
import com.cy.edu.mvp.bean.BabyCampaignInfo;
import com.cy.edu.mvp.presenter.BabyCampaignControl;
import com.cy.edu.mvp.view.activity.BabyCampaignActivity;
import com.cy.edu.mvp.view.activity.BabyCampaignDetailsActivity;
import com.cy.edu.mvp.view.activity.MoreUserCommentActivity;
import com.cy.edu.mvp.view.adapter.BabyCampaignAdapter;
import com.cy.edu.weight.CustomLoadMoreView;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.weight.SpacingItemDecoration;

public class BabyCampaignFragment extends BaseFragment implements BaseQuickAdapter.c, BaseQuickAdapter.e, BabyCampaignControl.View {

    /**
     * Page size that pageSize() sends with every request.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView mRecyclerView;
    /**
     * One-based page counter sent to the presenter; only onLoadMoreRequested advances it, and a
     * refresh resets it to 1.
     */
    private int mPageNum = 1;
    private BabyCampaignAdapter mBabyCampaignAdapter;

    private BabyCampaignControl.Presenter mPresenter;
    private static final String TYPE_KEY = "TYPE_KEY";
    private int mType;
    public static final int KEY = 0;
    /**
     * Resets the cursor before execute(1) so that pageNum() reads 1 during the request;
     * onFirstUserVisible must already have created mPresenter.
     */
    public void refresh(){
        mPageNum = 1;
        mPresenter.execute(1);
    }

    /**
     * The type is kept in the arguments and read back into mType by findViews.
     */
    public static BabyCampaignFragment newInstance(int type) {
        BabyCampaignFragment fragment = new BabyCampaignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void tokenLose() {
        // Assumes the host activity is a BabyCampaignActivity; any other host makes this cast
        // throw.
        BabyCampaignActivity o = (BabyCampaignActivity) getActivity();
        o.tokenLose();
    }

    @Override
    public boolean isCurrent() {
        return MoreUserCommentActivity.mCurrent == KEY;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Creating the presenter here rather than in findViews delays the first request until the
        // page is first shown.
        mPresenter = setPresenter(BabyCampaignControl.Presenter.class);

        mPresenter.execute(1);
    }

    @Override
    public void findViews(View view, Bundle savedInstanceState) {

        // Without arguments, mType keeps its default of 0.
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE_KEY);
        }

        mRecyclerView = baseGetView(R.id.activity_rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.model_base_activity_vertical_margin)
                , getResources().getDimensionPixelOffset(R.dimen.model_base_activity_vertical_margin)));
    }

    @Override
    public void setListeners() {

    }


    @Override
    public void load(BabyCampaignInfo bean) {
        // The first response builds the adapter and wires load-more to mRecyclerView; later
        // responses, such as one after refresh, only swap the data.
        if (mBabyCampaignAdapter == null) {
            mBabyCampaignAdapter = new BabyCampaignAdapter(bean.getList());
            mBabyCampaignAdapter.setOnLoadMoreListener(BabyCampaignFragment.this, mRecyclerView);
            // A total of one page means there is nothing more to fetch; otherwise load-more is
            // switched off if the first page does not fill the screen.
            if (bean.getPages() == 1) {
                mBabyCampaignAdapter.loadMoreEnd();
            } else {
                mBabyCampaignAdapter.disableLoadMoreIfNotFullPage();
            }
            mBabyCampaignAdapter.setEmptyView(R.layout.view_empty_view);
            mBabyCampaignAdapter.setLoadMoreView(new CustomLoadMoreView(R.layout.view_load_more_app_bg_color));
            mBabyCampaignAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mBabyCampaignAdapter);

            if (bean.getPages() == 1) {
                mBabyCampaignAdapter.loadMoreEnd();
            }
        } else {
            mBabyCampaignAdapter.setNewData(bean.getList());
            if (bean.getPages() == 1) {
                mBabyCampaignAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void LoadMoreData(BabyCampaignInfo bean) {
        if (mBabyCampaignAdapter != null) {
            // Reaching the last page ends load-more. With 3 pages, the second load-more raises
            // mPageNum to 3, so 3 >= 3 appends and ends; at 2 it appends and completes, so another
            // request can follow.
            if (mPageNum >= bean.getPages()) {
                mBabyCampaignAdapter.addData(bean.getList());
                mBabyCampaignAdapter.loadMoreEnd();
            } else {
                mBabyCampaignAdapter.addData(bean.getList());
                mBabyCampaignAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public String areaId() {
        return UserSessionManager.getInstance().getAreaId();
    }

    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public int type() {
        return mType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign_all;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request so the presenter reads the next page; the argument
        // 2 marks this load-more path, against 1 for the first load and refresh.
        mPageNum++;
        mPresenter.execute(2);
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment from onLoadMoreRequested so that a retry asks for the same page
        // again.
        mPageNum--;
        mBabyCampaignAdapter.loadMoreFail();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the tapped item's id under aid and its image under img to the details screen.
        int id = ((BabyCampaignInfo.ListBean) adapter.getData().get(position)).getId();
        String actImg = ((BabyCampaignInfo.ListBean) adapter.getData().get(position)).getActImg();
        ActivityJumper.startWithBundle(getActivity(), BabyCampaignDetailsActivity.class,
                BundleBuilder.create().put("aid", id).put("img", actImg).build(), false);
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }
}
