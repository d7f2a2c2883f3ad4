/*
 * Shows the files picked for a comment, plus an add tile for any item marked isBottom. The add
 * tile shows a centred add icon at its natural size, and every other item loads its file into the
 * image view. Rows are as tall as one third of the screen width minus a 12 dp dimension, with the
 * screen size read once in the constructor.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SubmitFileInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DisplayUtil;

import java.util.List;

public class CommentSubmitAdapter extends BaseQuickAdapter<SubmitFileInfo, BaseViewHolder> {

    Point mPoint;

    public CommentSubmitAdapter(@Nullable List<SubmitFileInfo> data, Context mContext) {
        super(R.layout.item_commit_comment_rv, data);
        this.mContext = mContext;
        mPoint = DisplayUtil.getScreenSize(this.mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubmitFileInfo item) {
        if (item.isBottom()){
            // Example: with a 1080 px wide screen and the dimension resolving to 36 px, the row is
            // 360 - 36 = 324 px tall.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPoint.x /3 - mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_12));
            helper.itemView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final ImageView pic_iv = helper.getView(R.id.pic_iv);
            // Centring with wrap-content size keeps the add icon at its natural size instead of
            // stretching it over the tile.
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            pic_iv.setLayoutParams(layoutParams1);
            pic_iv.setImageResource(R.drawable.ic_school_belong_add);
        }else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPoint.x /3 - mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_12));
            final ImageView pic_iv = helper.getView(R.id.pic_iv);
            // Setting fresh params here also drops the centring rule that a view recycled from the
            // add tile would otherwise keep.
            pic_iv.setLayoutParams(layoutParams);

            ImageLoader.with(mContext).load(item.getFile()).into(pic_iv);
        }
    }

}
