package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BabyListInfo;

import java.util.List;

public class FineOrgAdapter extends BaseQuickAdapter<BabyListInfo, BaseViewHolder> {

    public FineOrgAdapter(@Nullable List<BabyListInfo> data) {
        super(R.layout.item_fine_org_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyListInfo item) {
        // indexOf uses equals and scans the whole list, so duplicate items all match the first
        // copy's index.
        if (getData().indexOf(item) == (getData().size() - 1)){
            // The divider is hidden on the last row and shown again on every other row, since
            // views are recycled.
            helper.getView(R.id.v_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
        }
    }
}
