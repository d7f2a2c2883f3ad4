/*
 * Shows search suggestion strings, one per row, in the search tip text view.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * This private field hides the inherited mContext within this class and is filled from the
     * constructor.
     */
    private Context mContext;
    private List<String> mOrgInfoList;


    public SearchAdapter(List<String> data, Context context) {
        super(R.layout.item_search, data);
        this.mOrgInfoList = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.search_tip_tv, item);
    }


}
