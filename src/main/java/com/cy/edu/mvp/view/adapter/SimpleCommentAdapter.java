/*
 * Binds each comment entry into a row showing the avatar, nickname, date, score, comment count,
 * like count with its liked or unliked look, and a three-column grid of attached images. Long
 * comment text is cut to three lines once the row has been laid out, and a toggle label lets the
 * reader expand or collapse it. The toggle keeps its state on the text view's max-lines value, so
 * every bind resets that view before measuring it again.
 */
package com.cy.edu.mvp.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;

import java.util.List;

public class SimpleCommentAdapter extends BaseQuickAdapter<CommentInfo.ListBean, BaseViewHolder> {
    public SimpleCommentAdapter(@Nullable List<CommentInfo.ListBean> data) {
        super(R.layout.item_kindergarten_commit_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, CommentInfo.ListBean item) {
        TextView showHideTV = (TextView) helper.getView(R.id.show_hide_tv);
        TextView commentedTV = (TextView) helper.getView(R.id.comment_tv);
        TextView userName = (TextView) helper.getView(R.id.name_tv);
        TextView date = (TextView) helper.getView(R.id.date_tv);
        TextView commentNum = (TextView) helper.getView(R.id.comment_num_tv);
        ImageView image = (ImageView) helper.getView(R.id.head_img_iv);
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.rc_rate);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_img);
        // The container holding the date, comment and like views is set to GONE for every entry,
        // so the like values bound below are not visible in this layout.
        RelativeLayout data = helper.getView(R.id.date_and_comment_fav_rl);
        data.setVisibility(View.GONE);
        TextView fav = helper.getView(R.id.fav_num_tv);
        // Appending to an empty string turns the count into text; passing an int straight to
        // setText would be taken as a string resource id.
        fav.setText(item.getRevNum() + "");
        if (item.isLiked()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_pre);
            fav.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            fav.setTextColor(Color.parseColor("#DA6858"));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_nor);
            fav.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            fav.setTextColor(Color.parseColor("#cccccc"));
        }
        recyclerView.setHasFixedSize(true);
        // Attached images are shown three per row; nested scrolling is turned off so the inner
        // grid does not take scroll gestures from the outer list.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setNestedScrollingEnabled(false);
        commentedTV.setText(item.getEvaluation());
        commentNum.setText(item.getCommentNum() + "");
        ratingBar.setRating(item.getScore());
        userName.setText(item.getNickname());
        ImageLoader.with(image).load(item.getQrcodeImg()).into(image);
        date.setText(DateUtil.format(item.getCreateTime(), "yyyy-MM-dd"));
        // A fresh image adapter is built on every bind, so a recycled row never shows the previous
        // entry's images.
        recyclerView.setAdapter(new KindergartenCommitImgAdapter(item.getUrls(), mContext));
        // Reset to unlimited lines with no ellipsis before measuring, because a recycled row may
        // still carry the three-line limit from an earlier entry and that limit could cap the
        // measured line count.
        commentedTV.setMaxLines(Integer.MAX_VALUE);
        commentedTV.setEllipsize(null);
        // Posted so the line count is read after layout at the final width; before layout
        // getLineCount returns 0 and the toggle would always be hidden.
        commentedTV.post(() -> {
            if (commentedTV.getLineCount() > 3) {
                commentedTV.setMaxLines(3);
                commentedTV.setEllipsize(TextUtils.TruncateAt.END);
                showHideTV.setText("全文");
                showHideTV.setVisibility(View.VISIBLE);
            } else {
                showHideTV.setVisibility(View.GONE);
            }
        });


        // Unlimited max lines means the text is expanded, so a tap cuts it back to three lines
        // with the "全文" label; any other value means collapsed, so it expands fully and shows
        // "收起".
        showHideTV.setOnClickListener(view -> {
            if (commentedTV.getMaxLines() == Integer.MAX_VALUE) {
                commentedTV.setMaxLines(3);
                commentedTV.setEllipsize(TextUtils.TruncateAt.END);
                showHideTV.setText("全文");
            } else {
                commentedTV.setMaxLines(Integer.MAX_VALUE);
                commentedTV.setEllipsize(null);
                showHideTV.setText("收起");
            }
        });
    }
}
