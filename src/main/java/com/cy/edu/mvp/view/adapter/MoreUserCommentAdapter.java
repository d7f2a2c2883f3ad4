/*
 * Binds each user comment row: rating, nickname, avatar, formatted date, comment and like counts,
 * a three-column grid of attached images, and the comment text. Like taps go to an optional
 * Callback that the host sets. Comments longer than three lines start folded, with a toggle that
 * expands and folds them. Rows are recycled, so convert resets each view state it later changes
 * before applying the item's values.
 */
package com.cy.edu.mvp.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;

import java.util.List;

public class MoreUserCommentAdapter extends BaseQuickAdapter<CommentInfo.ListBean,BaseViewHolder> {

    /**
     * Receives taps on the like count. It may stay null, and then those taps do nothing.
     */
    private Callback mCallback;


    public MoreUserCommentAdapter(List<CommentInfo.ListBean> data) {
        super(R.layout.item_kindergarten_commit_item,data);
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentInfo.ListBean item) {
        TextView showHideTV = helper.getView(R.id.show_hide_tv);
        final TextView commentTV = helper.getView(R.id.comment_tv);
        TextView commentNumTV = helper.getView(R.id.comment_num_tv);
        TextView favNumTV = helper.getView(R.id.fav_num_tv);
        // Both branches set the drawable and the colour, so a recycled row that last showed a
        // liked item does not keep the liked look.
        if (item.isLiked()){
            favNumTV.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_little_favorite_pre),null,null,null);
            favNumTV.setTextColor(Color.parseColor("#FF6464"));
        }else {
            favNumTV.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_little_favorite_nor),null,null,null);
            favNumTV.setTextColor(Color.parseColor("#cccccc"));
        }
        TextView nameTv = helper.getView(R.id.name_tv);
        TextView dateTV = helper.getView(R.id.date_tv);
        LinearLayout detailsCommentLL = helper.getView(R.id.details_comment_ll);
        detailsCommentLL.setVisibility(View.VISIBLE);
        ImageView headImgIv = helper.getView(R.id.head_img_iv);
        RatingBar ratingBar = helper.getView(R.id.rc_rate);

        // Each bind gives the nested grid a new three-column layout manager and a new
        // KindergartenCommitImgAdapter over this item's urls. Nested scrolling is off, so the
        // outer list does the scrolling.
        RecyclerView rvImg = helper.getView(R.id.rv_img);
        rvImg.setHasFixedSize(true);
        rvImg.setLayoutManager(new GridLayoutManager(mContext,3));
        rvImg.setNestedScrollingEnabled(false);
        // The text is set with no line limit first, so the posted check below measures the full
        // line count rather than a limit left over from a recycled row.
        commentTV.setMaxLines(Integer.MAX_VALUE);
        commentTV.setEllipsize(null);
        commentTV.setText(item.getEvaluation());
        ratingBar.setRating(item.getScore());
        nameTv.setText(item.getNickname());
        commentNumTV.setText(item.getCommentNum()+"");
        favNumTV.setText(item.getRevNum()+"");
        ImageLoader.with(headImgIv).load(item.getQrcodeImg()).into(headImgIv);
        dateTV.setText(DateUtil.format(item.getCreateTime(),"yyyy年MM月dd日 HHmm"));
        rvImg.setAdapter(new KindergartenCommitImgAdapter(item.getUrls(),mContext));
        favNumTV.setOnClickListener(v -> {
            if (mCallback!=null){
                mCallback.fav(v,item);
            }
        });
        // Posted so it runs after the TextView is laid out and getLineCount is known. A 5-line
        // comment is cut to 3 lines with an end ellipsis and the toggle is shown; a 2-line comment
        // hides the toggle.
        commentTV.post(() -> {
            if (commentTV.getLineCount()>3){
                commentTV.setMaxLines(3);
                commentTV.setEllipsize(TextUtils.TruncateAt.END);
                showHideTV.setVisibility(View.VISIBLE);
            }else {
                showHideTV.setVisibility(View.GONE);
            }
        });
        // The current max-lines value holds the expand state. Integer.MAX_VALUE means expanded, so
        // a tap folds to three lines and labels the toggle 全文; otherwise it unfolds the text and
        // labels it 收起.
        showHideTV.setOnClickListener(v -> {
            if (commentTV.getMaxLines() == Integer.MAX_VALUE){
                commentTV.setMaxLines(3);
                commentTV.setEllipsize(TextUtils.TruncateAt.END);
                showHideTV.setText("全文");
            }else {
                commentTV.setMaxLines(Integer.MAX_VALUE);
                commentTV.setEllipsize(null);
                showHideTV.setText("收起");
            }
        });
    }

    /**
     * Implemented by the host to handle a like tap, given the tapped view and the row's item.
     */
    public interface Callback {
        void fav(View view,CommentInfo.ListBean item);
    }
}
