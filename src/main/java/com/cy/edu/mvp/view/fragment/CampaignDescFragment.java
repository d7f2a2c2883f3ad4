/*
 * Shows a campaign's description and link as plain text in two TextViews, which are filled from
 * outside through setParam.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cy.edu.R;
import com.melvara.lib.base.BaseFragment;

public class CampaignDescFragment extends BaseFragment {

    private TextView mDescTv;
    private TextView mLinkTv;

    /**
     * Both views are looked up in findViews, so this must be called after the view is created, or
     * it hits null fields.
     */
    public void setParam(String desc, String link) {
        mDescTv.setText(desc);
        mLinkTv.setText(link);

    }

    public static CampaignDescFragment newInstance() {
        return new CampaignDescFragment();
    }

    @Override
    public void findViews(View view, Bundle savedInstanceState) {
        baseHidePro();

        mDescTv = baseGetView(R.id.desc_tv);
        mLinkTv = baseGetView(R.id.link_tv);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign_desc;
    }

    @Override
    public boolean isCurrent() {
        return false;
    }
}
