/*
 * Lists a lesson's attributes as name and value pairs.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.LessonsInfo;

import java.util.List;

public class OnlineEnrollAttrAdapter extends BaseQuickAdapter<LessonsInfo.AttrsBean, BaseViewHolder> {

    public OnlineEnrollAttrAdapter(List<LessonsInfo.AttrsBean> data, Context context) {
        super(R.layout.item_online_enroll_attr, data);
        // Sets the inherited mContext from the argument when the adapter is constructed.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonsInfo.AttrsBean item) {
        TextView attrNameTv = helper.getView(R.id.attr_name_tv);
        // A full-width colon is appended to the name, so an attribute named Size reads "Size：".
        attrNameTv.setText(item.getAttrName() + "：");

        TextView attrValueTv = helper.getView(R.id.attr_value_tv);
        attrValueTv.setText(item.getAttrValue());

    }
}
