/*
 * Lays out comment images in cells one third of a row width tall, loads each URL through
 * ImageLoad, and on tap opens ShowBigImgActivity with the full URL list. The row width comes
 * either from the screen width minus both horizontal margins or from a width the caller passes in.
 */
package com.cy.edu.mvp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.view.imlp.ShowBigImgActivity;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DensityUtil;

import java.util.List;

/**
 * @Desc: 朋友圈上面图片
 **/
public class CommentImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The total row width. Each cell is one third of it.
     */
    private int mRowWidth;

    public CommentImgAdapter(@Nullable List<String> data, Context context) {
        super(R.layout.comment_img_item, data);
        this.mContext = context;
        // Screen width minus the horizontal margin on both sides. With a 1080px screen and a 30px
        // margin, mRowWidth is 1020 and each square-ish cell is 340px tall.
        mRowWidth = DensityUtil.getScreenSize(mContext).x - mContext.getResources().getDimensionPixelOffset(R.dimen.base_activity_horizontal_margin) * 2;
    }

    /**
     * For grids that do not span the screen. realWidth is used as given, so a width of 600px gives
     * cells 200px tall.
     */
    public CommentImgAdapter(@Nullable List<String> data, Context context, int realWidth) {
        super(R.layout.comment_img_item, data);
        this.mContext = context;
        mRowWidth = realWidth;
    }

    @SuppressLint("NewApi")
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView commentIv = helper.getView(R.id.iv_comment_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowWidth / 3);
        // The width fills the grid column, and the 2px margin on each side is taken from inside
        // that cell.
        params.setMargins(2, 2, 2, 2);
        commentIv.setLayoutParams(params);
        ImageConfig imageConfig = new ImageConfig<>();
        imageConfig.setImageView(commentIv);
        imageConfig.setUrl(item);
        ImageLoad.getImageLoad().load(imageConfig);

        // The whole list is copied into an array so the viewer can page through every image.
        // indexOf returns the first match, so with duplicate URLs the viewer opens at the first
        // copy.
        commentIv.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShowBigImgActivity.class);
            String[] imgs = new String[getData().size()];
            intent.putExtra("img", getData().toArray(imgs));
            intent.putExtra("index", getData().indexOf(item));
            mContext.startActivity(intent);
        });
    }


}
