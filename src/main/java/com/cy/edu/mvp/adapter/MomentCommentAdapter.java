/*
 * Binds each comment or moment into a row with author, rating, text, time, counts, an image grid
 * and a like button, and the adapter-wide mType decides which fields are read. Long text is folded
 * to MAX_LINE_COUNT lines behind a toggle. The first bind of an id measures the laid-out line
 * count in a pre-draw callback and records the result in mTextStateList. Later binds and toggle
 * clicks read and update that record instead of measuring again. Like taps go to the optional
 * CallBack, and avatar taps open ShowBigImgActivity.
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
import com.melvara.base.utils.DensityUtil;

import java.util.Date;
import java.util.List;

public class MomentCommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {
    public static final int TYPE_MOMENTS = 35;
    public static final int TYPE_OTHER = 36;
    /**
     * Read on every bind, so setType affects rows bound after the change; TYPE_MOMENTS selects
     * content and like count, and any other value selects evaluation, score and revNum.
     */
    private int mType = TYPE_OTHER;
    public static final int MAX_LINE_COUNT = 3;// 最大显示行数

    /**
     * Fold states are stored per comment id; STATE_UNKNOW is the lookup default and means the text
     * has not been measured yet.
     */
    public static final int STATE_UNKNOW = 291;
    public static final int STATE_COLLAPSED = 292;// 折叠
    public static final int STATE_EXPANDED = 293;// 扩展
    public static final int STATE_NOT_OVERFLOW = 294;// 不溢出


    /**
     * 用于记录每个 textView的状态
     */
    private SparseArray<Integer> mTextStateList;

    public void setType(int type) {
        this.mType = type;
    }

    public MomentCommentAdapter(@Nullable List<CommentInfo> data) {
        super(R.layout.moment_comment_item, data);
        // Keyed by CommentInfo id, so the fold state follows the item rather than the recycled
        // view; two items with the same id share one state.
        this.mTextStateList = new SparseArray<>();
    }

    /**
     * 添加点赞接口
     */
    public interface CallBack {
        void like(View v, CommentInfo data);
    }

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {
        TextView showHideTv = helper.getView(R.id.show_hide_tv);
        TextView commitTv = helper.getView(R.id.comment_tv);
        TextView commentNumTv = helper.getView(R.id.comment_num_tv);
        TextView likeTv = helper.getView(R.id.like_tv);
        RatingBar rateBar = helper.getView(R.id.rc_rate);
        //评分
        if (mType == TYPE_MOMENTS) {
            rateBar.setVisibility(View.GONE);
            likeTv.setText(item.getLikeNum() + "");
        } else {
            rateBar.setRating(item.getScore());
            likeTv.setText(item.getRevNum() + "");
        }
        //名字
        helper.setText(R.id.name_tv, item.getNickname());
        //评论
        commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
        //时间
        helper.setText(R.id.date_tv, DateTimeUtil.formatFriendly(new Date(item.getCreateTime())));
        //评论数
        commentNumTv.setText(item.getCommentNum() + "");
        //图片
        RecyclerView imgRv = helper.getView(R.id.rv_img);
        //settings for GridView
        imgRv.setHasFixedSize(true);
        // A new three-column GridLayoutManager and a new CommentImgAdapter are created on every
        // bind, so the grid is rebuilt from this item's URLs each time.
        imgRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        imgRv.setNestedScrollingEnabled(false);

        ImageView headImgIv = helper.getView(R.id.head_img_iv);

        // The width passed to the image adapter is the screen width minus the base_dp_70
        // dimension; for example, a 1080 px screen and a 210 px offset give 870.
        int imageWidth = DensityUtil.getScreenSize(mContext).x -
                mContext.getResources().getDimensionPixelOffset(R.dimen.base_dp_70);
        CommentImgAdapter dataAdapter = new CommentImgAdapter(item.getUrls(), mContext, imageWidth);
        imgRv.setAdapter(dataAdapter);

        ImageConfig<ImageView> imageConfig = new ImageConfig<>();
        imageConfig.setImageView(headImgIv);
        imageConfig.setUrl(item.getQrcodeImg());//地址
        ImageLoad.getImageLoad().load(imageConfig);

        // SparseArray.get returns STATE_UNKNOW when this id has no record yet, which sends the row
        // through measurement.
        int state = mTextStateList.get(item.getId(), STATE_UNKNOW);
        if (state == STATE_UNKNOW) {
            final ViewTreeObserver vto = commitTv.getViewTreeObserver();
            // The line count is only known after layout, so measurement waits for the next
            // pre-draw of this view.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed first so the measurement runs once per registration
                    // rather than on every frame.
                    commitTv.getViewTreeObserver().removeOnPreDrawListener(this);
                    // 获取行数
                    int lineCount = commitTv.getLineCount();
                    // For example, text laid out in 5 lines is cut to 3, shows the toggle and is
                    // saved as collapsed; text of 3 lines or fewer hides the toggle and is saved
                    // as not-overflow, so this id is not measured again.
                    if (lineCount > MAX_LINE_COUNT) {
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
            //先显示所有 然后根据文字行数决定是否折叠
            commitTv.setMaxLines(Integer.MAX_VALUE);
            commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
        } else {
            // For a known state the stored fold is reapplied without measuring; the not-overflow
            // case only hides the toggle.
            switch (state) {
                case STATE_COLLAPSED:
                    commitTv.setMaxLines(MAX_LINE_COUNT);
                    showHideTv.setVisibility(View.VISIBLE);
                    showHideTv.setText("全文");
                    break;
                case STATE_EXPANDED:
                    commitTv.setMaxLines(Integer.MAX_VALUE);
                    showHideTv.setVisibility(View.VISIBLE);
                    showHideTv.setText("收起");
                    break;
                case STATE_NOT_OVERFLOW:
                    showHideTv.setVisibility(View.GONE);
                    break;
            }
            commitTv.setText(mType == TYPE_MOMENTS ? item.getContent() : item.getEvaluation());
        }
        // The toggle switches between collapsed and expanded and stores the new state; for a
        // not-overflow or still-unmeasured id the click does nothing.
        showHideTv.setOnClickListener(v -> {
            int state2 = mTextStateList.get(item.getId(), STATE_UNKNOW);
            if (state2 == STATE_COLLAPSED) {
                commitTv.setMaxLines(Integer.MAX_VALUE);
                showHideTv.setText("收起");
                mTextStateList.put(item.getId(), STATE_EXPANDED);
            } else if (state2 == STATE_EXPANDED) {
                commitTv.setMaxLines(MAX_LINE_COUNT);
                showHideTv.setText("全文");
                mTextStateList.put(item.getId(), STATE_COLLAPSED);
            }

        });
        if (item.getLiked()) {
            likeTv.setTextColor(mContext.getResources().getColor(R.color.like_color));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_pre);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 32 by
            // 32 pixels first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, 32, 32);
            likeTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            likeTv.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_other_text_color));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_nor);
            drawable.setBounds(0, 0, 32, 32);
            likeTv.setCompoundDrawables(drawable, null, null, null);
        }

        //点赞
        likeTv.setOnClickListener(v -> {
            // With no callback set, taps on the like count are ignored; this adapter never changes
            // the liked state itself.
            if (mCallBack != null) {
                mCallBack.like(v, item);
            }
        });

        headImgIv.setOnClickListener(v -> {
            //点击查看大图
            Intent intent = new Intent(mContext, ShowBigImgActivity.class);
            // The viewer gets a one-element array holding the avatar URL and starts at index 0.
            intent.putExtra("img", new String[]{item.getQrcodeImg()});
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
        });
    }
}
