/*
 * Shows campaign images in a two-column grid; the list is handed in through setList, and the
 * fragment loads nothing itself.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.BabyCompaignImgInfo;
import com.cy.edu.mvp.view.adapter.BabyCompaignDetailsImgAdapter;
import com.melvara.lib.base.BaseFragment;

import java.util.List;

public class CampaignImgFragment extends BaseFragment {


    public static CampaignImgFragment newInstance() {
        return new CampaignImgFragment();
    }

    private RecyclerView mRecyclerView;

    @Override
    public void findViews(View view, Bundle savedInstanceState) {

        baseHidePro();
        mRecyclerView = baseGetView(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    public void setList(List<BabyCompaignImgInfo> list) {


        // Each call builds a fresh adapter that replaces the old one, so the whole list must be
        // passed every time; findViews must have run so that mRecyclerView is set.
        BabyCompaignDetailsImgAdapter adapter = new BabyCompaignDetailsImgAdapter(list);
        adapter.bindToRecyclerView(mRecyclerView);
        // Binding first lets setEmptyView inflate view_empty_view, which shows when the list is
        // empty.
        adapter.setEmptyView(R.layout.view_empty_view);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign_rv;
    }

    @Override
    public boolean isCurrent() {
        return false;
    }
}
