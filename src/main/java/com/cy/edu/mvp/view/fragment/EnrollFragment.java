/*
 * Lazily loaded, paginated list of enrollment entries driven by an EnrollControl presenter, which
 * reads paging, type and the chosen id back through this View's getters. The first time the
 * fragment becomes visible, it creates the presenter and requests page one. load then builds or
 * refills the adapter, and scrolling to the end calls loadMore with the page counter already
 * advanced; a failed load rolls the counter back. For type 1 lists, a long press asks whether to
 * cancel following an item and, on confirmation, hands its id to the presenter; favSuccess then
 * removes that row. Tapping a row opens its campaign details.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.EnrollInfo;
import com.cy.edu.mvp.presenter.EnrollControl;
import com.cy.edu.mvp.view.activity.BabyCampaignDetailsActivity;
import com.cy.edu.mvp.view.activity.EnrollActivity;
import com.cy.edu.mvp.view.adapter.EnrollAdapter;
import com.cy.edu.weight.CustomLoadMoreView;
import com.melvara.lib.base.BaseLazyFragment;
import com.melvara.lib.utils.ActivityJumper;
import com.melvara.lib.utils.BundleBuilder;
import com.melvara.lib.weight.DividerDecoration;

public class EnrollFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, EnrollControl.View {

    private RecyclerView mRecyclerView;
    private EnrollControl.Presenter mPresenter;
    private EnrollAdapter mEnrollAdapter;
    /**
     * One-based page counter exposed to the presenter through pageNum(); only refresh, load-more
     * and loadMoreFail change it.
     */
    private int mPageNum = 1;
    private static final int PAGE_SIZE = 20;
    private static final String TYPE_KEY = "TYPE_KEY";
    private int mType;
    /**
     * Id and adapter position of the item chosen for unfollowing; id() exposes the id and
     * favSuccess removes the stored position.
     */
    private int mSid;
    private int mIndex;


    public static EnrollFragment newInstance(int type) {
        EnrollFragment enrollFragment = new EnrollFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        enrollFragment.setArguments(bundle);
        return enrollFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public boolean isCurrent() {
        return false;
    }

    /**
     * Forwards lost-login handling to the host, so this fragment must be placed in an
     * EnrollActivity.
     */
    @Override
    public void tokenLose() {
        ((EnrollActivity) getActivity()).tokenLose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enroll;
    }

    @Override
    public void findViews(View rootView, Bundle savedInstanceState) {
        // The type comes from newInstance's arguments and stays 0 if none were set.
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE_KEY);
        }
        mRecyclerView = (RecyclerView) baseGetView(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void setListeners() {

    }

    /**
     * Does nothing until the first visible load has created the presenter; after that it restarts
     * from page one, and load replaces the adapter's data.
     */
    public void refresh() {
        if (mPresenter != null) {
            mPageNum = 1;
            mPresenter.execute(1);
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        if (mPresenter == null) {
            mPresenter = setPresenter(EnrollControl.Presenter.class);
        }
        mPresenter.execute(1);
    }

    @Override
    public void load(EnrollInfo infos) {
        // A null list is ignored. The first result creates and configures the adapter; later
        // results, such as after a refresh, only replace its data.
        if (infos.getList() != null) {

            if (mEnrollAdapter == null) {
                mEnrollAdapter = new EnrollAdapter(infos.getList(), getContext());
                mEnrollAdapter.setOnLoadMoreListener(this, mRecyclerView);
                // With a single page, load-more is ended at once; otherwise it is turned off if
                // the first page does not fill the screen.
                if (infos.getPages() == 1) {
                    mEnrollAdapter.loadMoreEnd();
                } else {
                    mEnrollAdapter.disableLoadMoreIfNotFullPage();
                }
                mEnrollAdapter.setEmptyView(R.layout.view_empty_view);
                mEnrollAdapter.setLoadMoreView(new CustomLoadMoreView(R.layout.view_load_more_app_bg_color));
                // Unfollowing by long press is offered only for type 1 lists.
                if (mType == 1) {
                    mEnrollAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                        new MaterialDialog.Builder(getContext())
                                .content("是否取消关注")
                                .negativeText("否")
                                .positiveText("是")
                                .negativeColor(getResources().getColor(R.color.model_base_hint_enabled_text_color))
                                .positiveColor(getResources().getColor(R.color.model_base_colorPrimary))
                                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                                    dialog.dismiss();
                                    // Position and id are stored before the request because the
                                    // presenter reads the id through id(), and favSuccess later
                                    // removes this position.
                                    mIndex=position;
                                    mSid= ((EnrollInfo.ListBean)mEnrollAdapter.getData().get(mIndex)).getId();
                                    mPresenter.execute(4);
                                })
                                .onNegative((dialog, which) -> dialog.dismiss())
                                .show();
                        return true;
                    });
                }
                mEnrollAdapter.setOnItemClickListener(this);
                if (infos.getPages() == 1) {
                    mEnrollAdapter.loadMoreEnd();
                }
                mRecyclerView.setAdapter(mEnrollAdapter);
            }else{
                mEnrollAdapter.setNewData(infos.getList());
            }
        }
    }

    @Override
    public void loadMore(EnrollInfo infos) {
        if (mEnrollAdapter != null) {
            // The counter was advanced before this request, so reaching the page total ends
            // loading: with 3 pages, page 2 completes and page 3 ends.
            if (mPageNum >= infos.getPages()) {
                mEnrollAdapter.addData(infos.getList());
                mEnrollAdapter.loadMoreEnd();
            } else {
                mEnrollAdapter.addData(infos.getList());
                mEnrollAdapter.loadMoreComplete();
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
        // The page number is advanced before the request; a failed load rolls it back.
        mPageNum++;
        mPresenter.execute(3);
    }

    @Override
    public void loadMoreFail() {
        mPageNum--;
        mEnrollAdapter.loadMoreFail();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the entry's id as "aid" and its image as "img" to the details screen.
        int id = ((EnrollInfo.ListBean) adapter.getData().get(position)).getId();
        String actImg = ((EnrollInfo.ListBean) adapter.getData().get(position)).getActImg();
        ActivityJumper.jump(getActivity(), BabyCampaignDetailsActivity.class, BundleBuilder.create().put("aid", id).put("img", actImg).build(), false);
    }

    @Override
    public int id() {
        return mSid;
    }

    @Override
    public void favSuccess() {
        mEnrollAdapter.remove(mIndex);
    }
}
