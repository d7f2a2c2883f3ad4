/*
 * Lists sort options in the same row layout as the region filter and highlights the option whose
 * id equals the stored selection.
 */
package com.cy.edu.mvp.adapter;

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
     * Holds a sort option id, not a position; it defaults to 0, so an option with id 0 starts
     * highlighted.
     */
    private int mSelect = 0;

    public SmartAdapter(List<SearchClassifyInfo.SortBean> data) {
        super(R.layout.item_filter_near, data);
    }

    /**
     * Stores the id only; visible rows change once the adapter rebinds them.
     */
    public void setSelect(int defId) {
        mSelect = defId;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchClassifyInfo.SortBean item) {
        TextView text = helper.getView(R.id.text);
        ImageView flagIv = helper.getView(R.id.flag_iv);
        if (item.getId() == mSelect) {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_app_body_bg_color));
            text.setTextColor(mContext.getResources().getColor(R.color.base_colorPrimary));
            flagIv.setVisibility(View.VISIBLE);
        } else {
            // The unselected branch resets background, text colour and flag, so recycled rows drop
            // an earlier highlight.
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_white));
            text.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_text_color));
            flagIv.setVisibility(View.GONE);
        }

        text.setText(item.getName());
    }
}
