/*
 * Pages through user comments for one activity and acts as the view side of a presenter that reads
 * its query values (activity id, type, page number, comment id) through the getters here. On first
 * show it asks the presenter for data; the first result builds and wires the adapter, and later
 * results replace its rows. Scrolling to the end bumps the page number and requests more, and a
 * failed request steps it back. Tapping a like count flips the liked state and count locally
 * before asking the presenter to send it, and tapping a row opens a detail screen whose returned
 * counts are written back into that row.
 */
package com.cy.edu.mvp.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.presenter.ActivityCommentControl;
import com.cy.edu.mvp.view.activity.BabyCommentDetailsActivity;
import com.cy.edu.mvp.view.activity.MoreCampaignCommentActivity;
import com.cy.edu.mvp.view.adapter.MoreUserCommentAdapter;
import com.cy.edu.weight.LoadMoreView;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.weight.BottomLineDecoration;

public class ActivityUserMoreCommentFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, ActivityCommentControl.View {
    /**
     * Id of the comment whose like was toggled last; the presenter reads it through cid().
     */
    private int mCid;
    private int mActivityId;
    private int mType;
    private RecyclerView mRecyclerView;
    /**
     * One-based page counter, raised before each load-more request and lowered again when one
     * fails.
     */
    private int mPageNum = 1;
    private ActivityCommentControl.Presenter mPresenter;
    private MoreUserCommentAdapter mMoreUserCommentAdapter;
    /**
     * Request code that tells onActivityResult the result came from the detail screen.
     */
    private static final int UPDATE_REQ = 0x123;
    /**
     * Identifies this tab: used as the presenter command on first show and compared with the host
     * activity's current tab in isCurrent.
     */
    public static final int KEY = 1;
    /**
     * Row that was opened last, so the detail screen's returned counts can be written back into
     * the same bean.
     */
    private CommentInfo.ListBean mListBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_more_comment_img;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The presenter is created here on first show and then runs command 1, the value of KEY.
        mPresenter= setPresenter(ActivityCommentControl.Presenter.class);
        mPresenter.execute(KEY);

    }

    public static ActivityUserMoreCommentFragment newInstance(int cid,int type) {

        ActivityUserMoreCommentFragment fragment = new ActivityUserMoreCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ID", cid);
        bundle.putInt("KEY_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isCurrent() {
        // True only while the host activity's static current-tab value equals this tab's KEY.
        return KEY == MoreCampaignCommentActivity.mCurrent;
    }

    @Override
    public void tokenLose() {
        ((MoreCampaignCommentActivity) getActivity()).tokenLose();
    }

    @Override
    public void findViews(View rootView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The value newInstance stores under "KEY_ID" becomes the activity id returned by
            // aid(), not the comment id.
            mActivityId = getArguments().getInt("KEY_ID");
            mType = getArguments().getInt("KEY_TYPE");
        }
        mRecyclerView = baseGetView(R.id.comment_rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new BottomLineDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
    }

    @Override
    public int type() {
        return mType;
    }

    @Override
    public void load(CommentInfo data) {
        if (mMoreUserCommentAdapter == null) {
            mMoreUserCommentAdapter = new MoreUserCommentAdapter(data.getList());
            // Registering with the recycler view also binds the adapter to it, which setEmptyView
            // with a layout id needs later; disableLoadMoreIfNotFullPage stops paging when the
            // first page does not fill the screen.
            mMoreUserCommentAdapter.setOnLoadMoreListener(this, mRecyclerView);
            mMoreUserCommentAdapter.disableLoadMoreIfNotFullPage();
            mMoreUserCommentAdapter.setOnItemClickListener(this);
            // The bean's liked flag and count change first, so the row updates at once, and then
            // command 3 runs so the presenter can send the change for the id stored in mCid.
            // Example: an unliked comment with 5 likes becomes liked with 6, and a second tap
            // brings it back to 5.
            mMoreUserCommentAdapter.setCallback((view, bean) -> {
                //收藏
                ScreenUtil.animateAlpha(view, 0f, 1f);
                mCid = bean.getId();
                bean.setLiked(!bean.isLiked());
                TextView link = (TextView) view;
                if (bean.isLiked()) {
                    bean.setRevNum(bean.getRevNum() + 1);
                } else {
                    bean.setRevNum(bean.getRevNum() - 1);
                }
                link.setText(bean.getRevNum() + "");
                if (bean.isLiked()) {
                    link.setTextColor(getContext().getResources().getColor(R.color.like_color));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_little_favorite_pre);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // explicitly to 32 by 32 pixels; without this the icon would have zero size.
                    drawable.setBounds(0, 0, 32, 32);
                    link.setCompoundDrawables(drawable, null, null, null);
                } else {
                    link.setTextColor(getResources().getColor(R.color.model_base_app_normal_other_text_color));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_little_favorite_nor);
                    drawable.setBounds(0, 0, 32, 32);
                    link.setCompoundDrawables(drawable, null, null, null);
                }
                mPresenter.execute(3);
            });
            mMoreUserCommentAdapter.setEmptyView(R.layout.view_empty_view);
            mMoreUserCommentAdapter.setLoadMoreView(new LoadMoreView());
            mRecyclerView.setAdapter(mMoreUserCommentAdapter);
            // A single-page result ends paging at once, so the footer shows its end state instead
            // of asking for page 2.
            if (data.getPages()==1){
                mMoreUserCommentAdapter.loadMoreEnd();
            }

        } else {
            // Later results replace the whole list instead of appending to it.
            mMoreUserCommentAdapter.setNewData(data.getList());
            if (data.getPages()==1){
                mMoreUserCommentAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public int aid() {
        return mActivityId;
    }

    @Override
    public int cid() {
        return mCid;
    }

    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public void LoadMoreData(CommentInfo data) {
        // Nothing is appended before the first load has built the adapter.
        if (mMoreUserCommentAdapter != null) {
            if (data.getList() != null) {
                mMoreUserCommentAdapter.addData(data.getList());
            }
            // Example: with 3 pages in total, page 2 only marks this load as done so the next
            // scroll can ask for page 3, and page 3 ends paging.
            if (mPageNum >= data.getPages()) {
                mMoreUserCommentAdapter.loadMoreEnd();
            } else {
                mMoreUserCommentAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment made in onLoadMoreRequested so a retry asks for the same page
        // again, never going below 1.
        if (mPageNum > 1) {
            mPageNum--;
        }
        mMoreUserCommentAdapter.loadMoreFail();
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before command 2 runs because the presenter reads it through
        // pageNum().
        mPageNum++;
        mPresenter.execute(2);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped bean is looked up in the adapter's current data by its position.
        CommentInfo.ListBean listBean = (CommentInfo.ListBean) mMoreUserCommentAdapter.getData().get(position);
        mListBean = listBean;
        Intent intent = new Intent(getActivity(), BabyCommentDetailsActivity.class);
        intent.putExtra("cid", listBean.getId());
        intent.putExtra("aid", mActivityId);
        startActivityForResult(intent, UPDATE_REQ);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_REQ) {
            if (data != null) {
                // The detail screen sends back the like state and both counts; a missing count
                // comes back as -1 and is stored as-is.
                boolean likedStaus = data.getBooleanExtra("isLike", false);
                int cNum = data.getIntExtra("cNum", -1);
                int fNum = data.getIntExtra("fNum", -1);
                mListBean.setCommentNum(cNum);
                mListBean.setRevNum(fNum);
                mListBean.setLiked(likedStaus);
                // A full refresh redraws the row whose bean was just changed.
                mMoreUserCommentAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void favNum() {
    }
}
