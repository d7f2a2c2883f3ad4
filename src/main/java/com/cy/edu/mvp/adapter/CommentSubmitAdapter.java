/*
 * Shows the images picked for a new comment plus an add tile, each sized from the screen width
 * that is read once in the constructor. An item flagged isBottom is drawn as the centered add
 * icon. Every other item loads its file path or URL through ImageLoad.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SubmitFileInfo;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DensityUtil;

import java.util.List;

public class CommentSubmitAdapter extends BaseQuickAdapter<SubmitFileInfo, BaseViewHolder> {

    Point mPoint;

    public CommentSubmitAdapter(@Nullable List<SubmitFileInfo> datas, Context context) {
        super(R.layout.item_commit_comment_rv, datas);
        this.mContext = context;
        mPoint = DensityUtil.getScreenSize(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubmitFileInfo item) {
        if (item.isBottom()) {
            // The tile height is a third of the screen width less the base_dp_12 offset, so a
            // 1080px screen with a 36px offset gives 324px. On the add tile the whole item view
            // takes that height, and the icon keeps its own size centered inside.
            helper.itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPoint.x / 3 - mContext.getResources().getDimensionPixelOffset(R.dimen.base_dp_12)));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView defaultIv = helper.getView(R.id.pic_iv);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            defaultIv.setLayoutParams(layoutParams);
            defaultIv.setImageResource(R.drawable.ic_school_belong_add);
        } else {
            // Photo items get the same height, but it is set on the image view itself so the
            // picture fills the tile width.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPoint.x / 3 - mContext.getResources().getDimensionPixelOffset(R.dimen.base_dp_12));
            ImageView defaultIv = helper.getView(R.id.pic_iv);
            defaultIv.setLayoutParams(layoutParams);
            ImageConfig imageConfig = new ImageConfig<>();
            imageConfig.setImageView(defaultIv);
            imageConfig.setUrl(item.getFile());
            ImageLoad.getImageLoad().load(imageConfig);
        }
    }
}
