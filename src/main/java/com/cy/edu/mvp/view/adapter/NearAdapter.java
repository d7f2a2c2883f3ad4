/*
 * Lists regions as a single-choice filter. The row whose region id equals the selected value gets
 * the body background, the primary text colour and a visible flag. Every other row gets a white
 * background, the normal text colour and a hidden flag.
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

public class NearAdapter extends BaseQuickAdapter<SearchClassifyInfo.RegionBean,BaseViewHolder> {

    /**
     * Compared with region ids, not positions. It starts at 0, so a region with id 0 is
     * highlighted until setSelect is called.
     */
    private int mSelect = 0;

    public NearAdapter(List<SearchClassifyInfo.RegionBean> data) {
        super(R.layout.item_filter_near,data);
    }

    /**
     * Only stores the id. Rows show the change once they are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelect(int select) {
        mSelect = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchClassifyInfo.RegionBean item) {
        TextView textTV = helper.getView(R.id.text);
        ImageView imageView = helper.getView(R.id.flag_iv);
        if (item.getId() == mSelect){
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.model_base_app_body_bg_color));
            textTV.setTextColor(mContext.getResources().getColor(R.color.model_base_colorPrimary));
            imageView.setVisibility(View.VISIBLE);
        }else {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.model_base_white));
            textTV.setTextColor(mContext.getResources().getColor(R.color.model_base_app_normal_text_color));
            imageView.setVisibility(View.GONE);
        }
        textTV.setText(item.getName());
    }
}
