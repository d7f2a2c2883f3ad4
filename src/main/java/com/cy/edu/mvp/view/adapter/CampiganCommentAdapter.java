/*
 * Renders comment rows with a rating, name, date, a three-column grid of attached images, and
 * comment text that folds to three lines. Each bind first resets the text to full length. After
 * layout it reads the line count to decide whether to fold and show the toggle, and the toggle's
 * click handler switches between folded and full.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.melvara.lib.util.DateUtil;

import java.util.List;

public class CampiganCommentAdapter extends BaseQuickAdapter<CommentInfo.ListBean, BaseViewHolder> {

    public CampiganCommentAdapter(List<CommentInfo.ListBean> list) {
        super(R.layout.item_kindergarten_commit_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo.ListBean item) {
        TextView showHideTv = (TextView) helper.getView(R.id.show_hide_tv);
        TextView commentTv = (TextView) helper.getView(R.id.comment_tv);
        TextView nameTv = (TextView) helper.getView(R.id.name_tv);
        TextView dateTv = (TextView) helper.getView(R.id.date_tv);
        RatingBar rateRb = (RatingBar) helper.getView(R.id.rc_rate);
        RecyclerView rvImg = (RecyclerView) helper.getView(R.id.rv_img);

        rvImg.setHasFixedSize(true);
        // A new layout manager and a new image adapter are created on every bind, replacing those
        // left by the previous item in a recycled row.
        rvImg.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImg.setNestedScrollingEnabled(false);//去除子控件滑动
        // Reset to unlimited lines first, so the posted check below measures the whole text rather
        // than a fold left from a reused row.
        commentTv.setMaxLines(Integer.MAX_VALUE);
        commentTv.setEllipsize(null);
        // The label starts as "全文" to match the folded state that the posted check applies to long
        // text.
        showHideTv.setText("全文");
        commentTv.setText(item.getEvaluation());
        rateRb.setRating(item.getScore());
        nameTv.setText(item.getNickname());
        dateTv.setText(DateUtil.format(item.getCreateTime(), "yyyy-MM-dd"));
        rvImg.setAdapter(new KindergartenCommitImgAdapter(item.getUrls(), mContext));

        // Posted so the line count is read after the text has been laid out. A 5-line comment is
        // cut to 3 lines with an ellipsis and the toggle is shown; a 2-line comment hides the
        // toggle.
        commentTv.post(() -> {
            if (commentTv.getLineCount() > 3) {
                //默认三行
                commentTv.setMaxLines(3);
                commentTv.setEllipsize(TextUtils.TruncateAt.END);
                showHideTv.setVisibility(View.VISIBLE);
            } else {
                showHideTv.setVisibility(View.GONE);
            }
        });

        // Integer.MAX_VALUE marks the expanded state. Tapping then folds the text to 3 lines and
        // relabels the toggle "全文"; otherwise the text expands and the toggle reads "收起".
        showHideTv.setOnClickListener(v -> {
            if (commentTv.getMaxLines() == Integer.MAX_VALUE) {
                commentTv.setMaxLines(3);
                commentTv.setEllipsize(TextUtils.TruncateAt.END);
                showHideTv.setText("全文");
            } else {
                commentTv.setMaxLines(Integer.MAX_VALUE);
                commentTv.setEllipsize(null);
                showHideTv.setText("收起");
            }
        });
    }
}
