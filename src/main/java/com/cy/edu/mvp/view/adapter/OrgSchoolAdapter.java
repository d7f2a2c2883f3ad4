/*
 * Binds school rows: name, profile, distance, and an icon loaded through ImageLoader using the
 * context passed to the constructor.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

public class OrgSchoolAdapter extends BaseQuickAdapter<OrgInfo,BaseViewHolder> {

    public OrgSchoolAdapter(List<OrgInfo> data, Context context) {
        super(R.layout.item_org_school,data);
        // Set here so the ImageLoader call in convert has a context.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgInfo item) {
        helper.setText(R.id.title_tv,item.getName());
        helper.setText(R.id.desc_tv,item.getProfile());
        helper.setText(R.id.distance_tv,item.getDistance());
        ImageView iconIv = helper.getView(R.id.icon_iv);
        ImageLoader.with(mContext).load(item.getImgUrl()).into(iconIv);
    }
}
