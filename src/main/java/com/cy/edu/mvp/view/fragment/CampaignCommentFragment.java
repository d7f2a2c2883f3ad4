/*
 * Lists the comments of one campaign, whose id comes from the fragment arguments and is sent as
 * aid() with cid 0, type 4 and page number 1. The presenter is created in findViews and first runs
 * when the fragment is first shown or on refresh. load builds the adapter once and swaps the data
 * afterwards. The load-more callbacks have empty bodies, so mPageNum stays at 1, and tapping any
 * row opens the full comment list for the same campaign.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.manager.UserSessionManager;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.presenter.ActivityCommentControl;
import com.cy.edu.mvp.view.activity.LoginActivity;
import com.cy.edu.mvp.view.activity.MoreCampaignCommentActivity;
import com.cy.edu.mvp.view.adapter.SimpleCommentAdapter;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.weight.LineItemDecoration;

public class CampaignCommentFragment extends BaseFragment implements BaseQuickAdapter.c, BaseQuickAdapter.e, ActivityCommentControl.View {

    private static final String ARG_PARAM1 = "param1";
    private RecyclerView mRecyclerView;
    private int mActivityId;
    private int mPageNum = 1;
    private SimpleCommentAdapter mSimpleCommentAdapter;
    private ActivityCommentControl.Presenter mPresenter;

    @Override
    public void tokenLose() {
        // The session is cleared before the dialog appears, so it is gone whichever button is
        // chosen.
        UserSessionManager.getInstance().logout();
        ActivityHelper.reset(getActivity());
        new MaterialDialog.Builder(getContext()).a("温馨提示")
                .b("您的会话已失效，请重新登录").a(false).a(getResources().getDrawable(R.mipmap.ic_launcher)).c("重新登录")
                .e("退出").b(getResources().getColor(R.color.model_base_colorPrimary))
                .d(getResources().getColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.startWithBundle(getActivity(), LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                }).b((dialog, which) -> {
            dialog.dismiss();
            ActivityJumper.start(getActivity(), MainActivity.class);
            getActivity().finish();
        }).c();
    }

    /**
     * The int stored here is read back by findViews as the campaign id that aid() returns.
     */
    public static CampaignCommentFragment newInstance(int type) {
        CampaignCommentFragment fragment = new CampaignCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM1, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void findViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mActivityId = getArguments().getInt(ARG_PARAM1);
        }

        mRecyclerView = baseGetView(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LineItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.model_base_underline_height)));

        // The presenter exists from view setup onward, so refresh works once views are built;
        // refresh still checks for null in case it is called earlier.
        mPresenter = setPresenter(ActivityCommentControl.Presenter.class);
    }

    public void refresh() {
        if (mPresenter != null) {
            mPresenter.execute(1);
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Relies on findViews having set mPresenter.
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void load(CommentInfo bean) {
        if (mSimpleCommentAdapter == null) {
            mSimpleCommentAdapter = new SimpleCommentAdapter(bean.getList());
            // The adapter is bound to the RecyclerView before setEmptyView(layout id), which
            // inflates the empty view against that RecyclerView.
            mSimpleCommentAdapter.bindToRecyclerView(mRecyclerView);
            mSimpleCommentAdapter.setEmptyView(R.layout.view_empty_view);
            mSimpleCommentAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mSimpleCommentAdapter);
            // A single page ends load-more at once; a later refresh goes through setNewData and
            // does not check pages again.
            if (bean.getPages() == 1) {
                mSimpleCommentAdapter.loadMoreEnd();
            }
        } else {
            mSimpleCommentAdapter.setNewData(bean.getList());
        }
    }

    @Override
    public void LoadMoreData(CommentInfo bean) {

    }

    @Override
    public int aid() {
        return mActivityId;
    }


    @Override
    public int cid() {
        return 0;
    }

    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public int type() {
        // Fixed type value sent with each comment request.
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign_rv;
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void loadMoreFail() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every row leads to the same screen, the full comment list for mActivityId, whatever
        // position was tapped.
        ActivityJumper.startWithBundle(getActivity(), MoreCampaignCommentActivity.class, BundleBuilder.create().put("aid", mActivityId).build(), false);
    }

    @Override
    public boolean isCurrent() {
        return false;
    }

    public void setCommentNum(int commentNum) {

    }

    @Override
    public void favNum() {

    }
}
