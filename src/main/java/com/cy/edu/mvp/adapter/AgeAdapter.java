/*
 * Binds a list of id/name string maps to filter rows. The row whose parsed "id" equals the stored
 * selection gets a highlighted background, primary-coloured text and a visible flag icon.
 * setSelect only stores the new value and does not notify, so the caller must refresh the list
 * afterwards.
 */
package com.cy.edu.mvp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;

import java.util.List;
import java.util.HashMap;

public class AgeAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {
    /**
     * Compared against each item's "id" parsed as an int. It starts at 0, so an item with id "0"
     * is highlighted until another value is set.
     */
    private int mSelect = 0;
    public AgeAdapter(List<HashMap<String, String>> data) {
        super(R.layout.item_filter_near, data);
    }

    public void setSelect(int select) {
        this.mSelect = select;
    }
    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, String> item) {
        TextView text = helper.getView(R.id.text);
        ImageView iv = helper.getView(R.id.flag_iv);

        // Integer.parseInt throws if an item's "id" is null or not numeric. Both branches set
        // background, text colour and icon again so a reused holder drops the previous row's
        // highlight.
        if (Integer.parseInt(item.get("id")) == mSelect) {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_app_body_bg_color));
            text.setTextColor(mContext.getResources().getColor(R.color.base_colorPrimary));
            iv.setVisibility(View.VISIBLE);
        } else {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_white));
            text.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_text_color));
            iv.setVisibility(View.GONE);
        }
        text.setText(item.get("name"));
    }
}
