/*
 * Shows a paged list of recommended items for a type chosen by the caller and opens
 * HomeInfoDetailsActivity for a tapped item. newInstance stores the type in the arguments,
 * findViews reads it back, and type() reports it. On first visibility the presenter runs
 * execute(1), whose result reaches load; onLoadMoreRequested raises mPageNum and runs execute(3),
 * whose result reaches loadMore, and loadMoreFail lowers mPageNum again.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.HomeMsgInfo;
import com.cy.edu.mvp.presenter.PopularRecommendControl;
import com.cy.edu.mvp.view.activity.HomeInfoDetailsActivity;
import com.cy.edu.mvp.view.activity.PopularRecommendActivity;
import com.cy.edu.mvp.view.adapter.PopularRecommendAdapter;
import com.cy.edu.weight.LoadMoreView;
import com.melvara.lib.base.BaseLazyFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;

/**
 * desc : 热门推荐fragment
 */
public class PopularRecommendFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, PopularRecommendControl.View {
    /**
     * Argument key shared by newInstance and findViews for the list type.
     */
    private static final String TYPE_KEY = "TYPE_KEY";
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mType;
    private PopularRecommendAdapter mPopularRecommendAdapter;
    private PopularRecommendControl.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private int mPageNum = 1;
    private static final int PAGE_SIZE = 20;

    public static PopularRecommendFragment newInstance(int type) {
        PopularRecommendFragment fragment = new PopularRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void tokenLose() {
        // The cast requires PopularRecommendActivity as the host and throws ClassCastException
        // under any other activity.
        PopularRecommendActivity popularRecommendActivity = (PopularRecommendActivity) getActivity();
        popularRecommendActivity.tokenLose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_popular_recommend;
    }

    @Override
    public boolean isCurrent() {
        // Always false for this fragment.
        return false;
    }

    @Override
    public void findViews(View rootView, Bundle savedIntanceState) {
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE_KEY);
        }
        mRecyclerView = baseGetView(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void load(HomeMsgInfo data) {
        // A result without a list changes nothing on screen.
        if (data.getList() == null) {
            return;
        }
        // The adapter and its listeners are created once; a later first-page result only replaces
        // the rows, without changing load-more.
        if (mPopularRecommendAdapter == null) {
            mPopularRecommendAdapter = new PopularRecommendAdapter(data.getList(), getContext());
            mPopularRecommendAdapter.setOnLoadMoreListener(this, mRecyclerView);
            // One page means nothing more to load, so the footer ends at once; otherwise the
            // library disables load-more when the rows do not fill the screen.
            if (data.getPages() == 1) {
                mPopularRecommendAdapter.loadMoreEnd();
            } else {
                mPopularRecommendAdapter.disableLoadMoreIfNotFullPage();
            }
            mPopularRecommendAdapter.setEmptyView(R.layout.view_empty_view);
            mPopularRecommendAdapter.setOnItemClickListener(this);
            mPopularRecommendAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
            mRecyclerView.setAdapter(mPopularRecommendAdapter);
        } else {
            mPopularRecommendAdapter.setNewData(data.getList());
        }
    }

    @Override
    public void loadMore(HomeMsgInfo data) {
        if (mPopularRecommendAdapter != null) {
            // Both branches append; the comparison only chooses the footer. With 5 pages,
            // finishing page 5 gives 5 >= 5 and ends paging.
            if (mPageNum >= data.getPages()) {
                mPopularRecommendAdapter.addData(data.getList());
                mPopularRecommendAdapter.loadMoreEnd();
            } else {
                mPopularRecommendAdapter.addData(data.getList());
                mPopularRecommendAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Lazily created so the first request waits until the page is first shown.
        if (mPresenter == null) {
            mPresenter = setPresenter(PopularRecommendControl.Presenter.class);
        }
        mPresenter.execute(1);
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
    public int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void showServerErrorView(String errorMessage, int errorCode) {
        super.showServerErrorView(errorMessage, errorCode);
        // Retry resets mPageNum so the reload asks for page 1.
        baseShowLoadFail(() -> {
            mPageNum = 1;
            mPresenter.execute(1);
        });
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment from onLoadMoreRequested so the same page is asked for again next
        // time.
        mPageNum--;
        mPopularRecommendAdapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before execute(3) so pageNum() reports the page being fetched, e.g. 2 after the
        // first page.
        mPageNum++;
        mPresenter.execute(3);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // After 300 ms the item's read count goes up by one and is written into the TextView
        // stored as the row view's tag, so a count of 5 shows 6; a tag that is not a TextView
        // makes the cast fail.
        view.postDelayed(() -> {
            mPopularRecommendAdapter.getData().get(position).setReadNum(mPopularRecommendAdapter.getData().get(position).getReadNum() + 1);
            ((TextView) view.getTag()).setText("" + mPopularRecommendAdapter.getData().get(position).getReadNum());
        }, 300);
        // Navigation starts at once with the item's id, before the delayed count update runs.
        ActivityJumper.startActivity(getActivity(), HomeInfoDetailsActivity.class,
                BundleBuilder.create().put("id", mPopularRecommendAdapter.getData().get(position).getId())
                        .build(), false);
    }
}
