/*
 * Binds family-day activity cards with a status badge, read and collect counts, the name, a
 * formatted start date and the activity image.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.FamilyDayInfo;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DateTimeUtil;

import java.util.List;

/**
 * @Desc: 亲子活动
 **/
public class FamilyDayAdapter extends BaseQuickAdapter<FamilyDayInfo, BaseViewHolder> {

    private int mMargin;

    public FamilyDayAdapter(@Nullable List<FamilyDayInfo> data, Context context) {
        super(R.layout.family_item, data);
        mMargin = context.getResources().getDimensionPixelOffset(R.dimen.base_activity_horizontal_margin);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDayInfo item) {
        TextView statusTv = helper.getView(R.id.status_tv);
        // isEnd is an int status code. 1 selects the sign-up label and background and 2 the
        // in-progress one. Any other value, such as 0 or 3, falls through to the ended badge.
        if (item.isEnd() == 1) {
            statusTv.setText("报名中");
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_up);
        } else if (item.isEnd() == 2) {
            statusTv.setText("进行中");
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_ing);
        } else {
            statusTv.setText("已结束");
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_end);
        }

        ImageView activityIv = helper.getView(R.id.activity_iv);
        helper.setText(R.id.watch_tv, item.getReadNum() + "");
        helper.setText(R.id.comment_tv, item.getCollectNum() + "");
        helper.setText(R.id.active_name_tv, item.getActiveName() + "");
        // The start time and the date pattern go to DateTimeUtil.formatDateTime, and the result is
        // prefixed with the activity-time label.
        helper.setText(R.id.date_tv,
                "活动时间：" + DateTimeUtil.formatDateTime(item.getStartTime(), "yyyy年MM月dd日"));

        // The image is requested on every bind so a recycled card never keeps the previous
        // activity's picture.
        ImageConfig imageConfig = new ImageConfig<>();
        imageConfig.setImageView(activityIv);
        imageConfig.setUrl(item.getActImg());
        ImageLoad.getImageLoad().load(imageConfig);
    }
}
