/*
 * Binds the schools an item belongs to: name, short profile, and an icon loaded through
 * ImageLoader with mContext.
 */
package com.cy.edu.mvp.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BelongSchoolInfo;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

public class SchoolBelongAdapter extends BaseQuickAdapter<BelongSchoolInfo,BaseViewHolder> {

    public SchoolBelongAdapter(List<BelongSchoolInfo> data) {
        super(R.layout.item_belong_school,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BelongSchoolInfo item) {
        helper.setText(R.id.title_tv,item.getName());
        helper.setText(R.id.desc_tv,item.getShortProfile());
        ImageView iconIv = helper.getView(R.id.icon_iv);
        ImageLoader.with(mContext).load(item.getImgUrl()).into(iconIv);
    }
}
