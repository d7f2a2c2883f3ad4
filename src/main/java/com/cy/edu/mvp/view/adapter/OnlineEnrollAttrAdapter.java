/*
 * Shows product attributes as rows of name and value.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.ClubAndTrainOnlineEnrollInfo;

import java.util.List;

public class OnlineEnrollAttrAdapter extends BaseQuickAdapter<ClubAndTrainOnlineEnrollInfo.AttrsBean,BaseViewHolder> {

    public OnlineEnrollAttrAdapter(List<ClubAndTrainOnlineEnrollInfo.AttrsBean> data, Context context) {
        super(R.layout.item_online_enroll_attr,data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubAndTrainOnlineEnrollInfo.AttrsBean item) {
        TextView attrNameTV = helper.getView(R.id.attr_name_tv);
        // A full-width colon is appended to the name, so "Age" shows as "Age：", with its value in
        // a separate TextView.
        attrNameTV.setText(item.getAttrName()+"：");
        TextView attrValueTV = helper.getView(R.id.attr_value_tv);
        attrValueTV.setText(item.getAttrValue());
    }
}
