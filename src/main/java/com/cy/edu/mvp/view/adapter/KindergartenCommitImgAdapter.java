/*
 * Shows comment images as full-width tiles of one fixed height, based on the screen width. Tapping
 * a tile opens the full-size image viewer with every URL in the list and the tapped position.
 */
package com.cy.edu.mvp.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.view.activity.ShowBigImgActivity;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DisplayUtil;

import java.util.List;

public class KindergartenCommitImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Screen width minus two 16dp offsets, for example 1080 - 2*48 = 984 px. It is only used
     * divided by three, as the image height.
     */
    private int mHeight;

    public KindergartenCommitImgAdapter(@Nullable List<String> data, Context context) {
        super(R.layout.item_kindergarten_commit_img, data);
        // Set before the next line, which needs a context to read the screen size and the
        // dimension.
        mContext = context;
        mHeight = DisplayUtil.getScreenSize(mContext).x - (mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_16) * 2);

    }

    @SuppressLint("NewApi")
    @Override
    protected void convert(BaseViewHolder helper, String item) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        helper.itemView.setLayoutParams(layoutParams);
        ImageView img = helper.getView(R.id.iv_comment_img);

        // Each image gets a third of mHeight as its height, for example 984 / 3 = 328 px, and a 2
        // px margin on every side.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeight / 3);
        layoutParams1.setMargins(2, 2, 2, 2);
        img.setLayoutParams(layoutParams1);
        ImageLoader.with(img).load(item).into(img);
        // The URL array is built from the current data at click time. The index is the tapped
        // URL's position in that data.
        img.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShowBigImgActivity.class);
            intent.putExtra("img", getData().toArray(new String[getData().size()]));
            intent.putExtra("index", getData().indexOf(item));
            mContext.startActivity(intent);
        });
    }
}
