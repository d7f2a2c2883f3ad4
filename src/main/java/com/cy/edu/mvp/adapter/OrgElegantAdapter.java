/*
 * Shows organisation images in a grid where each row is a quarter of the screen width tall. A tap
 * opens the full-size viewer with every image in the list, starting at the tapped one.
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
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.view.imlp.ShowBigImgActivity;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgElegantAdapter extends BaseQuickAdapter<OrgInfo.OrgSynopsis, BaseViewHolder> {
    Activity mActivity;
    Point mPoint;

    public OrgElegantAdapter(@Nullable List<OrgInfo.OrgSynopsis> data, Activity activity) {
        super(R.layout.item_gird_img, data);
        // The screen size is read once here, so row height does not follow later changes to screen
        // width.
        mPoint = DensityUtil.getScreenSize(activity);
        mActivity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder helper, OrgInfo.OrgSynopsis item) {
        ImageView imageView = helper.getView(R.id.school_iv);

        ImageConfig<ImageView> imageConfig = new ImageConfig<>();
        imageConfig.setImageView(imageView);
        imageConfig.setUrl(item.getImgUrl());//地址
        ImageLoad.getImageLoad().load(imageConfig);

        //按屏幕宽度设置图片高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mPoint.x / 4);
        // Height is the screen width divided by 4 with integer division: a 1080 px wide screen
        // gives 270 px rows.
        imageView.setLayoutParams(layoutParams);


        imageView.setOnClickListener(v -> {
            //点击查看大图
            Intent intent = new Intent(mActivity, ShowBigImgActivity.class);
            List<String> imgList = new ArrayList<>();
            // The URL list is rebuilt on each tap from the current data, so it includes items
            // added after this row was bound.
            for (int i = 0; i < getData().size(); i++) {
                imgList.add(getData().get(i).getImgUrl());
            }
            intent.putExtra("img", imgList.toArray(new String[imgList.size()]));
            // indexOf matches by equals, so if two entries are equal the viewer opens at the first
            // of them; it gives -1 if the item is no longer in the data.
            intent.putExtra("index", getData().indexOf(item));
            mContext.startActivity(intent);
        });
    }
}
