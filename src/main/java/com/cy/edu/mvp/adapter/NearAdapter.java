/*
 * Lists region filter options and marks the one whose id equals the stored selection with a
 * background, the primary text colour and a flag icon.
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

public class NearAdapter extends BaseQuickAdapter<SearchClassifyInfo.RegionBean, BaseViewHolder> {
    /**
     * Holds a region id, not a list position; it defaults to 0, so a region with id 0 starts
     * selected.
     */
    private int mSelect = 0;

    public NearAdapter(List<SearchClassifyInfo.RegionBean> data) {
        super(R.layout.item_filter_near, data);
    }

    /**
     * Only stores the id; rows already on screen keep their old look until the adapter rebinds
     * them, for example after notifyDataSetChanged.
     */
    public void setSelect(int defId) {
        mSelect = defId;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchClassifyInfo.RegionBean item) {
        TextView text= helper.getView(R.id.text);
        ImageView flagIv = helper.getView(R.id.flag_iv);
        if (item.getId() == mSelect) {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_app_body_bg_color));
            text.setTextColor(mContext.getResources().getColor(R.color.base_colorPrimary));
            flagIv.setVisibility(View.VISIBLE);
        } else {
            // Unselected rows reset every property the selected branch sets, so a recycled row
            // does not keep the highlight.
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_white));
            text.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_text_color));
            flagIv.setVisibility(View.GONE);
        }

        text.setText(item.getName());
    }
}
