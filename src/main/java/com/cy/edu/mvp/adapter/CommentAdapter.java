/*
 * Binds one comment row per CommentInfo and switches fields by mode: moments rows hide the rating
 * and show the like count and content, while other rows show score, review count and evaluation.
 * Each bind builds a nested image grid, loads the avatar and sets up a collapsible comment body.
 * The expand state of that body is kept per comment id in mTextStateList, so it survives row
 * recycling. Like taps go to the registered CallBack, and avatar taps open ShowBigImgActivity.
 * Call setType before rows are bound, because rows already on screen keep their old mode until
 * they are rebound.
 */
package com.cy.edu.mvp.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.view.imlp.ShowBigImgActivity;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {


    /**
     * Picks which fields convert reads. Any value other than TYPE_MOMENTS, including the default
     * TYPE_OTHER, takes the rating and evaluation path.
     */
    private int mType = TYPE_OTHER;
    public static final int TYPE_MOMENTS = 35;
    public static final int TYPE_OTHER = 36;
    public static final int STATE_UNKNOW = 291;
    public static final int STATE_COLLAPSED = 292;//收起状态
    public static final int STATE_EXPANDED = 293;//展开状态
    public static final int STATE_NOT_OVERFLOW = 294;//是否显示展开收起
    public static final int MAX_LINE_COUNT = 3;//状态行数
    /**
     * Expand state per comment id, shared by convert, the pre-draw check and the toggle listener.
     * Ids missing from the map read as STATE_UNKNOW and get measured on their next bind, and two
     * comments with the same id share one state.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>();

    public CommentAdapter(@Nullable List<CommentInfo> datas) {
        super(R.layout.comment_item, datas);
    }

    public void setType(int type) {
        this.mType = type;
    }

    public interface CallBack {
        void like(View view, CommentInfo commentInfo);
    }

    private CallBack mCallBack;

    /**
     * A null callback is allowed, and like taps are then ignored.
     */
    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {
        final TextView showHideTv = helper.getView(R.id.show_hide_tv);
        final TextView commitTv = helper.getView(R.id.comment_tv);
        TextView commentNumTv = helper.getView(R.id.comment_num_tv);
        TextView likeTv = helper.getView(R.id.like_tv);
        RatingBar rateBar = helper.getView(R.id.rc_rate);
        // Only moments mode hides the rating bar. likeTv shows likeNum here and revNum in the
        // other branch.
        if (mType == TYPE_MOMENTS) {
            rateBar.setVisibility(View.GONE);
            likeTv.setText(item.getLikeNum() + "");
        } else {
            rateBar.setRating(item.getScore());
            likeTv.setText(item.getRevNum() + "");
        }
        helper.setText(R.id.name_tv, item.getNickname());
        commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
        // getCreateTime is passed to Date as epoch milliseconds.
        helper.setText(R.id.date_tv, DateTimeUtil.formatFriendly(new Date(item.getCreateTime())));
        commentNumTv.setText(item.getCommentNum() + "");
        RecyclerView imgRv = helper.getView(R.id.rv_img);
        imgRv.setHasFixedSize(true);
        // A new layout manager and image adapter are made on every bind, so a recycled row never
        // keeps the previous comment's images. The grid has 3 columns to match the width/3 cells
        // in CommentImgAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        imgRv.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer list keeps scroll gestures that start over the
        // image grid.
        imgRv.setNestedScrollingEnabled(false);
        ImageView headImgIv = helper.getView(R.id.head_img_iv);
        CommentImgAdapter commentImgAdapter = new CommentImgAdapter(item.getUrls(), mContext);

        imgRv.setAdapter(commentImgAdapter);

        ImageConfig imageConfig = new ImageConfig<>();
        imageConfig.setImageView(headImgIv);
        imageConfig.setUrl(item.getQrcodeImg());
        ImageLoad.getImageLoad().load(imageConfig);

        /*设置逻辑*/
        int state = mTextStateList.get(item.getId(), STATE_UNKNOW);
        switch (state) {
            case STATE_UNKNOW:
                // The line count exists only after layout, so the check runs on the next pre-draw,
                // and the listener removes itself first so it fires only once. A 5-line text is
                // over MAX_LINE_COUNT (3), so it is clipped to 3 lines, the toggle is shown and
                // STATE_COLLAPSED is stored. A 2-line text hides the toggle and stores
                // STATE_NOT_OVERFLOW. Returning true lets the frame draw.
                commitTv.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                commitTv.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (commitTv.getLineCount() > MAX_LINE_COUNT) {
                                    commitTv.setMaxLines(MAX_LINE_COUNT);
                                    showHideTv.setVisibility(View.VISIBLE);
                                    mTextStateList.put(item.getId(), STATE_COLLAPSED);
                                    showHideTv.setText("全文");
                                } else {
                                    showHideTv.setVisibility(View.GONE);
                                    mTextStateList.put(item.getId(), STATE_NOT_OVERFLOW);
                                }
                                return true;
                            }
                        });
                // Lines are unlimited before measuring. Otherwise a recycled row still clipped to
                // 3 lines would report at most 3 and never count as overflowing.
                commitTv.setMaxLines(Integer.MAX_VALUE);
                commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
                break;
            case STATE_COLLAPSED:
                commitTv.setMaxLines(MAX_LINE_COUNT);
                showHideTv.setVisibility(View.VISIBLE);
                showHideTv.setText("全文");
                commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
                break;
            case STATE_EXPANDED:
                commitTv.setMaxLines(Integer.MAX_VALUE);
                showHideTv.setVisibility(View.VISIBLE);
                showHideTv.setText("收起");
                commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
                break;
            case STATE_NOT_OVERFLOW:
                showHideTv.setVisibility(View.GONE);
                commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
                break;
        }

        // The state is read from the map at click time rather than captured at bind, so repeated
        // taps alternate between expanded and collapsed. Taps in the UNKNOW or NOT_OVERFLOW states
        // change nothing.
        showHideTv.setOnClickListener(v -> {
            int mState = mTextStateList.get(item.getId(), STATE_UNKNOW);
            if (mState == STATE_COLLAPSED) {
                commitTv.setMaxLines(Integer.MAX_VALUE);
                showHideTv.setText("收起");
                mTextStateList.put(item.getId(), STATE_EXPANDED);
            } else if (mState == STATE_EXPANDED) {
                commitTv.setMaxLines(MAX_LINE_COUNT);
                showHideTv.setText("全文");
                mTextStateList.put(item.getId(), STATE_COLLAPSED);
            }
        });

        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds,
        // not its intrinsic size.
        if (item.getLiked()) {
            likeTv.setTextColor(mContext.getResources().getColor(R.color.like_color));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_pre);
            drawable.setBounds(0, 0, 32, 32);//第一0是距左边距离，第二0是距上边距离，32分别是长宽
            likeTv.setCompoundDrawables(drawable, null, null, null);//只放左边
        } else {
            likeTv.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_other_text_color));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_nor);
            drawable.setBounds(0, 0, 32, 32);//第一0是距左边距离，第二0是距上边距离，32分别是长宽
            likeTv.setCompoundDrawables(drawable, null, null, null);//只放左边
        }
        // Passes the bound item to the callback. The adapter never flips the liked flag or the
        // counts itself, so the row shows a new state only after it is rebound.
        likeTv.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.like(v, item);
            }
        });

        // Opens the viewer with a one-element array holding the avatar URL at index 0. It uses the
        // same "img" and "index" extras as the image grid.
        headImgIv.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShowBigImgActivity.class);
            intent.putExtra("img", new String[]{item.getQrcodeImg()});
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
        });
    }
}
