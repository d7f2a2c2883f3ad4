/*
 * Shows school photos as full-width tiles whose height is a quarter of the screen width. Tapping a
 * tile opens the image viewer with all photo URLs and the tapped photo's position.
 */
package com.cy.edu.mvp.view.adapter;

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
import com.cy.edu.mvp.bean.SchoolInfo;
import com.cy.edu.mvp.view.activity.ShowBigImgActivity;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class KindergartenSchoolElegantAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {
    /**
     * Screen size is read once in the constructor, so the tile height does not follow later size
     * changes.
     */
    Point mPoint;
    Activity mActivity;

    public KindergartenSchoolElegantAdapter(@Nullable List<SchoolInfo> data, Activity activity) {
        super(R.layout.item_kindergarten_school_elegant, data);
        mPoint = DisplayUtil.getScreenSize(activity);
        mActivity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {
        ImageView img = helper.getView(R.id.school_iv);
        ImageLoader.with(img).load(item.getImgUrl()).into(img);
        // For example a 1080 px wide screen gives 1080 / 4 = 270 px high tiles.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPoint.x / 4);
        img.setLayoutParams(layoutParams);
        img.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ShowBigImgActivity.class);
            List<String> imgUrls = new ArrayList<>();
            // URLs are collected from the current data on each click, in list order, so the index
            // below lines up with the array.
            for (int i = 0; i < getData().size(); i++) {
                imgUrls.add(getData().get(i).getImgUrl());
            }
            intent.putExtra("img", imgUrls.toArray(new String[imgUrls.size()]));
            intent.putExtra("index", getData().indexOf(item));
            mContext.startActivity(intent);
        });
    }
}
