/*
 * Loads the image URL of each campaign detail list entry into its row's ImageView. This follows
 * the same flow as the detail image adapter, but over the list beans of the campaign details info.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BabyCampaignDetailsInfo;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

public class BabyCompaignDetailsSonerAdapter extends BaseQuickAdapter<BabyCampaignDetailsInfo.ListBean, BaseViewHolder> {
    public BabyCompaignDetailsSonerAdapter(@Nullable List<BabyCampaignDetailsInfo.ListBean> data) {
        super(R.layout.item_campaign_zzx_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyCampaignDetailsInfo.ListBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_comment_img);

        // Each bind requests the image anew, so a recycled view is given the current item's URL.
        ImageLoader.with(imageView)
                .url(item.getImgUrl())
                .into(imageView);

    }
}
