/*
 * Fills each cell of a campaign's detail images by loading the item's image URL into the cell's
 * ImageView. No other field is bound.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BabyCompaignImgInfo;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

public class BabyCompaignDetailsImgAdapter extends BaseQuickAdapter<BabyCompaignImgInfo, BaseViewHolder> {
    public BabyCompaignDetailsImgAdapter(@Nullable List<BabyCompaignImgInfo> data) {
        super(R.layout.item_campaign_details_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyCompaignImgInfo item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_comment_img);

        // The same ImageView is passed both as the loader's scope and as its target, and each bind
        // issues a fresh request.
        ImageLoader.with(imageView)
                .url(item.getImgUrl())
                .into(imageView);

    }
}
