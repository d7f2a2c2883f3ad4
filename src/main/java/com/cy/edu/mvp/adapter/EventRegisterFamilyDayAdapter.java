/*
 * Binds family-day activity items for the event registration list. Each shows the activity name
 * and short description and loads the activity image into icon_iv through ImageLoad.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.FamilyDayInfo;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;

import java.util.List;

/**
 * @Desc: 活动报名亲子活动项
 **/
public class EventRegisterFamilyDayAdapter extends BaseQuickAdapter<FamilyDayInfo, BaseViewHolder> {

    private int mMargin;

    public EventRegisterFamilyDayAdapter(@Nullable List<FamilyDayInfo> data, Context context) {
        super(R.layout.event_register_family_item, data);
        mMargin = context.getResources().getDimensionPixelOffset(R.dimen.base_activity_horizontal_margin);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDayInfo item) {
        ImageView iconIv = helper.getView(R.id.icon_iv);
        helper.setText(R.id.title_tv, item.getActiveName());
        helper.setText(R.id.desc_tv, item.getShortDesc());

        // A new ImageConfig is built on each bind, pointing the recycled icon at the current
        // item's image.
        ImageConfig imageConfig = new ImageConfig<>();
        imageConfig.setImageView(iconIv);
        imageConfig.setUrl(item.getActImg());
        ImageLoad.getImageLoad().load(imageConfig);
    }
}
