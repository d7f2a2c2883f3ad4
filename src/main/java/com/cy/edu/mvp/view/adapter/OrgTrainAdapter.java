/*
 * Adapter over OrgInfo rows inflated from item_org_train. The constructor also keeps the list and
 * the context in private fields of its own.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;

import java.util.List;

public class OrgTrainAdapter extends BaseQuickAdapter<OrgInfo,BaseViewHolder> {

    /**
     * Declared here, so inside this class it hides the base class's mContext.
     */
    private Context mContext;
    private List<OrgInfo> mOrgInfoList;

    public OrgTrainAdapter(List<OrgInfo> data, Context context) {
        super(R.layout.item_org_train,data);
        mOrgInfoList = data;
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgInfo item) {
    }
}
