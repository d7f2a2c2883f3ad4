/*
 * Binds campaign list entries to cards showing a status badge, view and collect counts, name,
 * start date and a cover image. The badge text and background come from the isEnd code.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BabyCampaignInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;

import java.util.List;

public class BabyCampaignAdapter extends BaseQuickAdapter<BabyCampaignInfo.ListBean, BaseViewHolder> {
    public BabyCampaignAdapter(@Nullable List<BabyCampaignInfo.ListBean> data) {
        super(R.layout.item_baby_campain, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyCampaignInfo.ListBean item) {
        TextView statusTv = (TextView) helper.getView(R.id.status_tv);

        // An isEnd of 1 shows "报名中" and 2 shows "进行中". Any other value, including 0, falls through
        // to "已结束".
        if (item.getIsEnd() == 1) {
            statusTv.setText("报名中");
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_up);
        } else if (item.getIsEnd() == 2) {
            statusTv.setText("进行中");
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_ing);
        } else {
            statusTv.setText("已结束");
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_end);
        }
        ImageView iv = (ImageView) helper.getView(R.id.activity_iv);
        helper.setText(R.id.watch_tv, item.getReadNum() + "");
        // The comment_tv view shows the collect count.
        helper.setText(R.id.comment_tv, item.getCollectNum() + "");
        // Concatenating with "" means a null name is shown as the text "null" instead of throwing.
        helper.setText(R.id.active_name_tv, item.getActiveName() + "");
        // Only the start time is formatted, with the pattern yyyy年MM月dd日 after the label prefix.
        helper.setText(R.id.date_tv, "活动时间：" + DateUtil.format(item.getStartTime(), "yyyy年MM月dd日"));

        // The image request is scoped to the adapter's context, not to the view as in the detail
        // image adapters.
        ImageLoader.with(mContext)
                .url(item.getActImg())
                .into(iv);
    }
}
