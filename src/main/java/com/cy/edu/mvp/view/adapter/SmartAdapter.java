/*
 * Renders a list of sort options and highlights the one whose id equals the selected value with a
 * different background, primary-colored text and a visible flag icon. All other rows get a white
 * background, normal text color and a hidden flag.
 */
package com.cy.edu.mvp.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SearchClassifyInfo;

import java.util.List;

public class SmartAdapter extends BaseQuickAdapter<SearchClassifyInfo.SortBean, BaseViewHolder> {
    /**
     * Holds an option id, not a row position: it is compared with each item's getId, and it starts
     * at 0.
     */
    private int mSelect = 0;

    public SmartAdapter(List<SearchClassifyInfo.SortBean> list) {
        super(R.layout.item_filter_near, list);
    }

    /**
     * Only stores the id; rows already on screen keep their old look until the adapter is
     * refreshed.
     */
    public void setSelect(int select) {
        mSelect = select;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchClassifyInfo.SortBean item) {
        TextView tv = holder.getView(R.id.text);
        ImageView flagIV = holder.getView(R.id.flag_iv);
        if (item.getId() == mSelect) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.model_base_app_body_bg_color));
            tv.setTextColor(mContext.getResources().getColor(R.color.model_base_colorPrimary));
            flagIV.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.model_base_white));
            tv.setTextColor(mContext.getResources().getColor(R.color.model_base_app_normal_text_color));
            flagIV.setVisibility(View.GONE);
        }
        tv.setText(item.getName());
    }
}
