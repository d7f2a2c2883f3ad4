/*
 * Lists user comments for one organisation inside MoreUserCommentActivity, with paging, like
 * toggling and an optional tag filter. The fragment exposes its state (mOrgId, mType, mPageNum,
 * mCid, mTagName) through the UserCommitControl.View getters. The presenter reads these when
 * execute is called with an action code: 1 on first visibility and refresh, 2 for load-more, 3
 * after a like toggle and 4 after a tag change. Results come back through load, LoadMoreData,
 * loadChoose and loadMoreFail. The presenter is created in onFirstUserVisible, and refresh and the
 * adapter callbacks use it afterwards.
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
import com.cy.edu.mvp.bean.CommentHandlerInfo;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.cy.edu.mvp.presenter.UserCommitControl;
import com.cy.edu.mvp.view.activity.CommentDetailsActivity;
import com.cy.edu.mvp.view.activity.LoginActivity;
import com.cy.edu.mvp.view.activity.MoreUserCommentActivity;
import com.cy.edu.mvp.view.adapter.CommentFlagAdapter;
import com.cy.edu.mvp.view.adapter.MoreUserCommentAdapter;
import com.cy.edu.session.UserSessionManager;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.listener.OnRvClickListener;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.weight.LineItemDecoration;

import java.util.List;

/**
 * desc   : 更多评论评论fragment
 */
public class UserMoreAllCommentFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, UserCommitControl.View, OnRvClickListener<SchoolTagInfo> {
    /**
     * Page index of this fragment inside MoreUserCommentActivity; isCurrent is true only while
     * that activity's mCurrent equals 0.
     */
    public static final int KEY = 0;
    private CommentInfo.ListBean mListBean;
    private RecyclerView mRecyclerView;
    private MoreUserCommentAdapter mMoreUserCommentAdapter;
    private UserCommitControl.Presenter mPresenter;
    /**
     * mPageNum starts at 1 and is read by the presenter through pageNum(). mCid holds the comment
     * last liked or unliked and is read through cid() during execute(3).
     */
    private int mOrgId, mType, mCid, mPageNum = 1;
    private RecyclerView mFlagRv;
    private CommentFlagAdapter mUserMoreCommentFlagAdapter;
    private String mTagName;
    /**
     * Request code for CommentDetailsActivity; onActivityResult matches it before copying updated
     * counts back into the tapped comment.
     */
    private static final int UPDATE_REQ = 290;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_more_comment_all;
    }

    @Override
    public int id() {
        return mOrgId;
    }

    /**
     * Replaces the list with a filtered result and keeps the header shown with the empty view, so
     * the tag bar stays visible when a filter returns nothing. A result of one page closes paging
     * at once.
     */
    @Override
    public void loadChoose(CommentInfo commentInfo) {
        mMoreUserCommentAdapter.setNewData(commentInfo.getList());
        mMoreUserCommentAdapter.setHeaderAndEmpty(true);
        if (commentInfo.getPages() == 1) {
            mMoreUserCommentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void tokenLose() {
        ((MoreUserCommentActivity) getActivity()).tokenLose();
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
    public String tagName() {
        return mTagName;
    }

    @Override
    public void setListeners() {

    }

    public void refresh() {
        mPresenter.execute(1);
    }


    /**
     * The arguments are read back in findViews; a type value of -1 is what enables the tag header
     * in load.
     */
    public static UserMoreAllCommentFragment newInstance(int orgId, int type) {
        UserMoreAllCommentFragment fragment = new UserMoreAllCommentFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_ID", orgId);
        args.putInt("KEY_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isCurrent() {
        return MoreUserCommentActivity.mCurrent == KEY;
    }

    /**
     * Creating the presenter and issuing the first execute(1) wait until the fragment is first
     * shown to the user, so a tab that is never opened never loads.
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        mPresenter = setPresenter(UserCommitControl.Presenter.class);
        mPresenter.execute(1);
    }

    @Override
    public void findViews(View convertView, Bundle savedInstanceState) {
        // Without arguments, mOrgId and mType stay 0.
        if (getArguments() != null) {
            mOrgId = getArguments().getInt("KEY_ID");
            mType = getArguments().getInt("KEY_TYPE");
        }
        mRecyclerView = (RecyclerView) baseGetView(R.id.comment_rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LineItemDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
    }

    /**
     * The first result builds the adapter and wires paging, clicks, likes and the optional tag
     * header; later results only replace the data.
     */
    @Override
    public void load(CommentHandlerInfo commentHandlerInfo) {
        if (mMoreUserCommentAdapter == null) {
            mMoreUserCommentAdapter = new MoreUserCommentAdapter(commentHandlerInfo.getCommentInfo().data.getList());
            mMoreUserCommentAdapter.setOnLoadMoreListener(UserMoreAllCommentFragment.this, mRecyclerView);
            // Stops load-more from triggering when the first page does not fill the RecyclerView.
            mMoreUserCommentAdapter.disableLoadMoreIfNotFullPage();
            mMoreUserCommentAdapter.setOnItemClickListener(UserMoreAllCommentFragment.this);
            mMoreUserCommentAdapter.setCallback((v, info) -> {
                // Liking needs a session; a logged-out tap goes to LoginActivity and changes
                // nothing.
                if (!UserSessionManager.getInstance().isLogin()) {
                    ActivityJumper.startActivity(getActivity(), LoginActivity.class);
                    return;
                }
                ScreenUtil.animate(v, 0.0F, 1.0F);
                mCid = info.getId();
                // The like state and count change locally before the request is sent. For example,
                // revNum 5 becomes 6 on liking and goes back to 5 on unliking, and the new count
                // is written into the tapped TextView.
                info.setLiked(!info.isLiked());
                TextView textView = (TextView) v;
                if (info.isLiked()) {
                    info.setRevNum(info.getRevNum() + 1);
                } else {
                    info.setRevNum(info.getRevNum() - 1);
                }
                textView.setText(info.getRevNum() + "");
                if (info.isLiked()) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.like_color));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_little_favorite_pre);
                    // setCompoundDrawables draws using the drawable's own bounds, so a fixed 32 by
                    // 32 pixel box is set first.
                    drawable.setBounds(0, 0, 32, 32);
                    textView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.model_base_app_normal_other_text_color));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_little_favorite_nor);
                    drawable.setBounds(0, 0, 32, 32);
                    textView.setCompoundDrawables(drawable, null, null, null);
                }
                // mCid was set above so that the presenter can read this comment's id through
                // cid().
                mPresenter.execute(3);

            });
            mMoreUserCommentAdapter.setEmptyView(R.layout.view_empty_view);
            mMoreUserCommentAdapter.setLoadMoreView(new com.cy.edu.weight.LoadMoreView());
            // The tag header is built only for type -1 with a non-null tag list.
            if (mType == -1 && commentHandlerInfo.getCommentFlagInfo().data != null) {
                if (commentHandlerInfo.getCommentFlagInfo().data.size() > 0) {
                    List<SchoolTagInfo> data = commentHandlerInfo.getCommentFlagInfo().data;
                    // Removing at i shifts the next tag into slot i, so i is decremented to check
                    // that slot again; for example, counts [0, 0, 3] shrink to [3].
                    for (int i = 0; i < data.size(); i++) {//去掉没有内容的而flag
                        if (data.get(i).getCount() == 0) {
                            data.remove(i);
                            i--;
                        }
                    }
                    View headView = View.inflate(getContext(), R.layout.more_user_comment_head, null);
                    mMoreUserCommentAdapter.addHeaderView(headView);
                    // The inflated head layout is itself the RecyclerView that holds the tags, and
                    // the flexbox manager wraps them onto new lines.
                    mFlagRv = (RecyclerView) headView;
                    FlexboxLayoutManager sdfsd = new FlexboxLayoutManager(getContext());
                    sdfsd.setFlexWrap(FlexWrap.WRAP);// 按正常方向换行
                    sdfsd.setAlignItems(AlignItems.STRETCH);// item在交叉轴方向拉伸
                    mFlagRv.setLayoutManager(sdfsd);
                    mUserMoreCommentFlagAdapter = new CommentFlagAdapter(commentHandlerInfo.getCommentFlagInfo().data);
                    mMoreUserCommentAdapter.setHeaderAndEmpty(true);
                    mUserMoreCommentFlagAdapter.setType(1);
                    mUserMoreCommentFlagAdapter.setSchoolTagInfoOnRvClickListener(this);
                    mFlagRv.setAdapter(mUserMoreCommentFlagAdapter);
                    // Hides the tag row when the filter above removed every tag.
                    if (commentHandlerInfo.getCommentFlagInfo().data.size() == 0) {
                        mFlagRv.setVisibility(View.GONE);
                    }
                }
            }
            mRecyclerView.setAdapter(mMoreUserCommentAdapter);
            // A result with only one page has nothing more to fetch, so load-more is closed right
            // away.
            if (commentHandlerInfo.getCommentInfo().data.getPages() == 1) {
                mMoreUserCommentAdapter.loadMoreEnd();
            }
        } else {
            mMoreUserCommentAdapter.setNewData(commentHandlerInfo.getCommentInfo().data.getList());
            if (commentHandlerInfo.getCommentInfo().data.getPages() == 1) {
                mMoreUserCommentAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * mPageNum has already been advanced by onLoadMoreRequested. Once it reaches the page count
     * (for example page 3 of 3), the rows are added and paging ends; otherwise the adapter is told
     * it can ask for more.
     */
    @Override
    public void LoadMoreData(CommentInfo commentInfo) {
        if (mMoreUserCommentAdapter != null) {
            if (mPageNum >= commentInfo.getPages()) {
                mMoreUserCommentAdapter.addData(commentInfo.getList());
                mMoreUserCommentAdapter.loadMoreEnd();
            } else {
                mMoreUserCommentAdapter.addData(commentInfo.getList());
                mMoreUserCommentAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Undoes the increment from onLoadMoreRequested, so after page 2 fails the retry asks for page
     * 2 again; the guard keeps the value at 1 or above.
     */
    @Override
    public void loadMoreFail() {
        if (mPageNum > 1) {
            mPageNum--;
        }
        mMoreUserCommentAdapter.loadMoreFail();
    }

    @Override
    public void favNum() {

    }

    @Override
    public void showChooseLoading() {
        baseShowDialog();
    }

    @Override
    public void stopChooseLoading() {
        baseHideDialog();
    }

    /**
     * The page number is advanced before execute(2) because the presenter reads it through
     * pageNum().
     */
    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        mPresenter.execute(2);
    }

    @Override
    public int cid() {
        return mCid;
    }

    /**
     * The tapped comment is kept so that onActivityResult can update it when
     * CommentDetailsActivity returns.
     */
    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        mListBean = mMoreUserCommentAdapter.getData().get(position);
        Intent intent = new Intent(getActivity(), CommentDetailsActivity.class);
        intent.putExtra("cid", mListBean.getId());
        intent.putExtra("orgId", mOrgId);
        startActivityForResult(intent, UPDATE_REQ);
    }

    /**
     * Tapping a tag toggles it: a selected tag's id becomes the filter returned by tagName(), and
     * deselecting sets the filter to null. After the tag bar is redrawn, paging restarts at 1 and
     * execute(4) reloads the list with the new filter.
     */
    @Override
    public void onItemClick(View parent, SchoolTagInfo flagInfo) {
        flagInfo.setSelect(!flagInfo.isSelect());
        if (flagInfo.isSelect()) {
            mTagName = flagInfo.getId();
        } else {
            mTagName = null;
        }
        for (int i = 0; i < mUserMoreCommentFlagAdapter.getData().size(); i++) {
            if (mUserMoreCommentFlagAdapter.getData().get(i).getId() != flagInfo.getId()) {
                mUserMoreCommentFlagAdapter.getData().get(i).setSelect(false);
            }
        }
        mUserMoreCommentFlagAdapter.notifyDataSetChanged();
        mPageNum = 1;
        mPresenter.execute(4);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts missing from the result intent fall back to -1 and are stored as they are; a null
        // intent leaves the comment unchanged.
        if (requestCode == UPDATE_REQ) {
            if (data != null) {
                boolean isLiked = data.getBooleanExtra("isLike", false);
                int commentNum = data.getIntExtra("cNum", -1);
                int favNum = data.getIntExtra("fNum", -1);
                mListBean.setCommentNum(commentNum);
                mListBean.setRevNum(favNum);
                mListBean.setLiked(isLiked);
                mMoreUserCommentAdapter.notifyDataSetChanged();
            }
        }
    }
}
