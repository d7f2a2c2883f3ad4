/*
 * Shows each image URL as a square tile one third of the screen width on a side, loaded through
 * ImageLoader. The screen size is read once when the adapter is built.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DisplayUtil;

import java.util.List;

public class ClubOnlineEnrollImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Point mPoint;

    public ClubOnlineEnrollImgAdapter(List<String> data, Context mContext) {
        super(R.layout.item_club_online_enroll_img, data);
        mPoint = DisplayUtil.getScreenSize(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv);
        // Example: on a 1080 px wide screen each tile is 360 by 360 px. The params are
        // RelativeLayout ones, so they match a RelativeLayout parent in the item layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPoint.x / 3, mPoint.x / 3);
        imageView.setLayoutParams(params);

        ImageLoader.with(imageView).load(item).into(imageView);
    }
}
