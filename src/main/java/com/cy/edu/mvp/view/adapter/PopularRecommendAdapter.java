/*
 * Binds news rows: title, description, creation date with seconds, read count and a centre-cropped
 * image.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.HomeMsgInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;

import java.util.List;

public class PopularRecommendAdapter extends BaseQuickAdapter<HomeMsgInfo.ListBean,BaseViewHolder> {

    public PopularRecommendAdapter(List<HomeMsgInfo.ListBean> data, Context context) {
        super(R.layout.item_home_info,data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMsgInfo.ListBean item) {
        // New params on every bind give the row full width and a top margin equal to the
        // underline-height dimension, which separates one row from the next.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height),0,0);
        helper.itemView.setLayoutParams(lp);
        helper.setText(R.id.info_title,item.getTitle());
        helper.setText(R.id.tv_new_des,item.getDescribes());
        helper.setText(R.id.tv_date, DateUtil.format(item.getCreateTime(),"yyyy年MM月dd HH:mm:ss"));
        helper.setText(R.id.tv_watch, item.getReadNum()+"");
        // The read-count TextView is stored as the row's tag, so code holding only the row view
        // can reach it through getTag.
        helper.itemView.setTag(helper.getView(R.id.tv_watch));
        ImageView imageView = helper.getView(R.id.iv_cosmetology);
        ImageLoader.with(imageView).load(item.getImgUrl()).centerCrop().into(imageView);
    }
}
