/*
 * Shows lesson image URLs as square cells whose side is one third of the screen width, loading
 * each through ImageLoad.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DensityUtil;

import java.util.List;

public class LessonsImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Point mPoint;

    public LessonsImgAdapter(List<String> data, Context context) {
        super(R.layout.item_club_online_enroll_img, data);
        mPoint = DensityUtil.getScreenSize(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.bg_iv);
        // Both sides use the width measured at construction, so a 1080px screen gives cells 360 by
        // 360 px.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(mPoint.x / 3, mPoint.x / 3));
        ImageConfig config = new ImageConfig<>();
        config.setImageView(imageView);
        config.setUrl(item);
        ImageLoad.getImageLoad().load(config);
    }
}
