/*
 * Shows this week's ranking for the type passed in the arguments, with a header row that
 * highlights the current user. On first show, the presenter is created once and asked for data.
 * The first result builds the adapter and a header inflated from the same row layout. The user's
 * entry is drawn into that header in red and then removed from the list, so it appears only at the
 * top. There is no paging, and later results go straight to setNewData without touching the
 * header.
 */
package com.cy.edu.mvp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.AllThisWeekInfo;
import com.cy.edu.mvp.presenter.AllThisWeekRankControl;
import com.cy.edu.mvp.view.activity.AllRankingsActivity;
import com.cy.edu.mvp.view.adapter.AllRankThisWeekAdapter;
import com.cy.edu.weight.MyLoadMoreView;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.lib.base.BaseFragment;
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration;

import java.util.List;

public class AllRankThisWeakFragment extends BaseFragment  implements AllThisWeekRankControl.View{


    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String TYPE="TYPE";
    private RecyclerView mRecyclerView;
    private AllThisWeekRankControl.Presenter mPresenter;
    private int mType;
    private AllRankThisWeekAdapter mAdapter;

    public static AllRankThisWeakFragment newInstance(int type) {

        AllRankThisWeakFragment fragment = new AllRankThisWeakFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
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
        ((AllRankingsActivity)getActivity()).tokenLose();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
        }
    }
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // A repeated first-visible callback reuses the existing presenter, but the data request
        // still runs each time.
        if (mPresenter==null){
            mPresenter= setPresenter(AllThisWeekRankControl.Presenter.class);
        }
        mPresenter.execute(AllThisWeekRankControl.Presenter.GET_DATA);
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
    public int type() {
        return mType;
    }

    @Override
    public void load(List<AllThisWeekInfo> data) {
        if(mAdapter==null){
            mAdapter=new AllRankThisWeekAdapter(data,getContext(),mType);
            // The header is inflated from the ordinary row layout so it lines up with the rows
            // below it; its line view is set to visible.
            View view  =View.inflate(getContext(),R.layout.item_all_rank_this_week,null);
            view.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
            mAdapter.addHeaderView(view);
            // With an empty result the header is still added, but its views keep the layout's
            // default content.
            if (data.size()>0){
                // the last entry is the current user's own ranking, shown in the header
                AllThisWeekInfo allThisWeekInfo = data.get(data.size() - 1);
                ImageView head=view.findViewById(R.id.icon_iv);
                ImageConfig<ImageView> config = new ImageConfig<>();
                config.setImageView(head);
                config.setUrl(allThisWeekInfo.getQrcodeImg());
                ImageLoad.getImageLoad().load(config);
                TextView rank=view.findViewById(R.id.rank_tv);
                TextView qy=view.findViewById(R.id.rq_txt);
                TextView name=view.findViewById(R.id.name_tv);
                TextView tv=view.findViewById(R.id.rq_tv);
                // Every text view in the header is colored red so the user's own row stands out
                // from the list.
                int red = Color.RED;
                rank.setTextColor(red);
                qy.setTextColor(red);
                name.setTextColor(red);
                tv.setTextColor(red);
                rank.setText(allThisWeekInfo.getRank()+"");
                // The nickname gets the "（我）" suffix to mark the row as the user's own.
                name.setText(allThisWeekInfo.getNickname()+"（我）");
                tv.setText(allThisWeekInfo.getAttrValue()+"");
                // Type 1 gets the "人气：" label and any other type gets "消息：".
                if (mType==1){
                    qy.setText("人气：");
                }else {
                    qy.setText("消息：");
                }
                // Removing the entry from the list given to the adapter keeps the user's row from
                // also appearing as an ordinary row; this changes the caller's list in place.
                data.remove(data.size()-1);
            }
            // Bound before setEmptyView, because setting the empty view by layout id needs the
            // adapter attached to a RecyclerView.
            mAdapter.bindToRecyclerView(mRecyclerView);
            mAdapter.setEmptyView(R.layout.view_empty_view);
            mAdapter.setLoadMoreView(new MyLoadMoreView(R.layout.view_load_more_app_bg_color));
            mRecyclerView.setAdapter(mAdapter);
        }else {
            // Later results replace the rows exactly as given: the header keeps the values from
            // the first load, and the last entry is not removed.
            mAdapter.setNewData(data);

        }
    }
}
