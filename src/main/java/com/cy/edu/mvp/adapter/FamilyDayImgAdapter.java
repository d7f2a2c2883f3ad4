/*
 * Shows family-day activity images in a grid of cells a quarter of the screen width tall, loading
 * each through ImageLoad. A tap collects every item's image URL in list order and opens
 * ShowBigImgActivity at the tapped item's position.
 */
package com.cy.edu.mvp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.FamilyDayInfo;
import com.cy.edu.mvp.view.imlp.ShowBigImgActivity;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 亲子活动图片
 **/
public class FamilyDayImgAdapter extends BaseQuickAdapter<FamilyDayInfo.FamilyDayImg, BaseViewHolder> {

    Point mPoint;
    Activity mActivity;

    public FamilyDayImgAdapter(@Nullable List<FamilyDayInfo.FamilyDayImg> data, Activity context) {
        super(R.layout.item_gird_img, data);
        // The screen size is read once here. With a 1080px-wide screen each cell is 270px tall.
        mPoint = DensityUtil.getScreenSize(context);
        mActivity = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder helper, FamilyDayInfo.FamilyDayImg item) {
        ImageView iconIv = helper.getView(R.id.school_iv);
        ImageConfig imageConfig = new ImageConfig<>();
        imageConfig.setImageView(iconIv);
        imageConfig.setUrl(item.getImgUrl());
        ImageLoad.getImageLoad().load(imageConfig);
        iconIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPoint.x / 4));
        iconIv.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ShowBigImgActivity.class);
            List<String> list = new ArrayList<>();
            // URLs are gathered at tap time, so the viewer gets the list as it stands at that
            // moment, including items added after binding.
            for (int i = 0; i < getData().size(); i++) {
                list.add(getData().get(i).getImgUrl());
            }
            intent.putExtra("img", list.toArray(new String[list.size()]));
            // indexOf finds the first item equal to the tapped one, and that position becomes the
            // viewer's starting page.
            intent.putExtra("index", getData().indexOf(item));
            mContext.startActivity(intent);
        });
    }
}
