/*
 * Shows one ranking's history as a paged list of 20 rows per page and acts as the view side of a
 * presenter that reads the type, page number and page size through the getters here. The type is
 * read from the arguments in onCreate. The first time the fragment becomes visible, it creates the
 * presenter if there is none and asks for data. The first result builds the adapter and later
 * results replace its rows. Scrolling to the end raises the page number and asks for more, and
 * each appended page either keeps paging open or ends it, depending on the total page count.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.AllRankHistory;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.presenter.AllRankHistoryontrol;
import com.cy.edu.mvp.view.activity.AllRankingsActivity;
import com.cy.edu.mvp.view.adapter.AllRankHistoryAdapter;
import com.cy.edu.weight.MyLoadMoreView;
import com.melvara.lib.base.BaseFragment;
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration;

public class AllRankHistoryFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, AllRankHistoryontrol.View {

    /**
     * Page size handed to the presenter through pageSize().
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String TYPE="TYPE";
    private RecyclerView mRecyclerView;
    private int mType;
    private AllRankHistoryontrol.Presenter mPresenter;
    /**
     * One-based page counter, raised before each load-more request.
     */
    private int mPageNum = 1;
    private AllRankHistoryAdapter mAllRankHistoryAdapter;

    public static AllRankHistoryFragment newInstance(int type) {

        AllRankHistoryFragment fragment = new AllRankHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read in onCreate so that type() already has its value when the presenter makes its
            // first request.
            mType = getArguments().getInt(TYPE);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_rank_rv;
    }

    @Override
    public boolean isCurrent() {
        return false;
    }

    @Override
    public void tokenLose() {
        ((AllRankingsActivity) getActivity()).tokenLose();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // A repeated first-visible callback reuses the existing presenter, but the data request
        // still runs each time.
        if (mPresenter == null) {
            mPresenter = setPresenter(AllRankHistoryontrol.Presenter.class);
        }
        mPresenter.execute(AllRankHistoryontrol.Presenter.GET_DATA);
    }

    @Override
    public void findViews(View rootView, Bundle savedInstanceState) {
        mRecyclerView=rootView.findViewById(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new NoTopBottomSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.base_underline_height), 0));
    }


    @Override
    public void setListeners() {

    }

    @Override
    public void load(PagingData<AllRankHistory> data) {
        if (mAllRankHistoryAdapter == null) {
            mAllRankHistoryAdapter = new AllRankHistoryAdapter(data.getList(), getContext(), mType);
            // Registering with the recycler view also binds the adapter to it, which setEmptyView
            // with a layout id needs later.
            mAllRankHistoryAdapter.setOnLoadMoreListener(this, mRecyclerView);
            // A result that fits in one page ends paging at once; otherwise paging is turned off
            // only when the first page does not fill the screen.
            if (data.getPages()==1){
                mAllRankHistoryAdapter.loadMoreEnd();
            }else {
                mAllRankHistoryAdapter.disableLoadMoreIfNotFullPage();
            }
            mAllRankHistoryAdapter.setEmptyView(R.layout.view_empty_view);
            mAllRankHistoryAdapter.setLoadMoreView(new MyLoadMoreView(R.layout.view_load_more_app_bg_color));
            mRecyclerView.setAdapter(mAllRankHistoryAdapter);
        } else {
            // Replaces the rows with the new result and then checks again whether the list fills
            // the screen.
            mAllRankHistoryAdapter.setNewData(data.getList());
            mAllRankHistoryAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void loadMore(PagingData<AllRankHistory> data) {
        if (mAllRankHistoryAdapter != null) {
            // Both branches append the page and differ only in the footer state. Example: with 4
            // pages in total, pages 2 and 3 call loadMoreComplete and page 4 calls loadMoreEnd.
            if (mPageNum >= data.getPages()) {
                mAllRankHistoryAdapter.addData(data.getList());
                mAllRankHistoryAdapter.loadMoreEnd();
            } else {
                mAllRankHistoryAdapter.addData(data.getList());
                mAllRankHistoryAdapter.loadMoreComplete();
            }
        }
    }
    @Override
    public void loadMoreFail() {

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
        // The page is raised before the request because the presenter reads it through pageNum().
        mPageNum++;
        mPresenter.execute(AllRankHistoryontrol.Presenter.LOAD_MORE);
    }
}
