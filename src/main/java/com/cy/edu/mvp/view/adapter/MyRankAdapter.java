/*
 * Shows award tiles. Each tile loads the award image through ImageConfig and ImageLoad and shows
 * the award's name and count. The chosen marker and selection overlay appear only when the item is
 * marked chosen. Taps on the details view go to the child click listener.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.MyRankInfo;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DensityUtil;

import java.util.List;

public class MyRankAdapter extends BaseQuickAdapter<MyRankInfo.List2Bean,BaseViewHolder> {

    /**
     * Screen size, read once in the constructor. Only its x is used.
     */
    private Point mPoint;

    public MyRankAdapter(List<MyRankInfo.List2Bean> data, Context context) {
        super(R.layout.item_my_rank,data);
        // Assigned here because getScreenSize on the next line needs a context before any row is
        // bound.
        mContext = context;
        mPoint = DensityUtil.getScreenSize(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyRankInfo.List2Bean item) {
        // Replaces the row's layout params on every bind. With an x of 1080, each tile is 360 px
        // wide and as tall as its content.
        helper.itemView.setLayoutParams(new ViewGroup.LayoutParams(mPoint.x/3, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iconIv = helper.getView(R.id.icon_iv);
        View selectView = helper.getView(R.id.select_v);
        RelativeLayout rootRL = helper.getView(R.id.bg_rl);
        ImageView chooseIv = helper.getView(R.id.choose_flag_iv);
        ImageConfig<ImageView> config = new ImageConfig<>();
        config.setImageView(iconIv);
        config.setUrl(item.getAwardImg());
        ImageLoad.getImageLoad().load(config);
        helper.setText(R.id.name_tv,item.getAwardName());
        helper.addOnClickListener(R.id.details_tv);
        helper.setText(R.id.num_tv,item.getAwardNum()+"");
        // Both views are set in each branch, so a recycled tile does not keep an earlier
        // selection.
        if (item.isChosedOrNot()){
            chooseIv.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.VISIBLE);
        }else {
            chooseIv.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
        }

    }
}
