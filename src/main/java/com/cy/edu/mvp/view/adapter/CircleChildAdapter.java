/*
 * Binds posts in a circle feed: nickname, content, a formatted date, comment and like counts, the
 * avatar and a three-column grid of attached images. Content longer than three lines is folded
 * behind a toggle, and the fold state of each post is kept in mTextStateList by item id. A
 * recycled row therefore restores the right state without measuring again. Like taps are passed to
 * the optional CallBack, and avatar taps open ShowBigImgActivity on the avatar image.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.ChildCircleInfo;
import com.cy.edu.mvp.view.activity.ShowBigImgActivity;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;

import java.util.List;

public class CircleChildAdapter extends BaseQuickAdapter<ChildCircleInfo.ListBean, BaseViewHolder> {

    // 未知
    public static final int STATE_UNKNOW = 291;
    // 折叠
    public static final int STATE_COLLAPSED = 292;
    // 展开
    public static final int STATE_EXPANDED = 293;
    // 未超出最大行数
    public static final int STATE_NOT_OVERFLOW = 294;
    // 默认最大行数
    public static final int MAX_LINE_COUNT = 3;

    private CallBack mCallBack;

    /**
     * Maps item id to fold state, with an absent id meaning the text has not been measured yet.
     * Keying by id rather than position lets the state follow the post if rows shift.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>();

    public CircleChildAdapter(@Nullable List<ChildCircleInfo.ListBean> data) {
        super(R.layout.item_child_circle, data);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ChildCircleInfo.ListBean item) {
        TextView show_hide_tv = holder.getView(R.id.show_hide_tv);
        TextView commit_tv = holder.getView(R.id.comment_tv);
        TextView comment_num_tv = holder.getView(R.id.comment_num_tv);
        TextView like_tv = holder.getView(R.id.like_tv);
        holder.getView(R.id.line);
        holder.setText(R.id.name_tv, item.getNickname());
        commit_tv.setText(item.getContent());
        holder.setText(R.id.date_tv, DateUtil.format(item.getCreateTime(), "yy年MM月dd日 HH:mm"));
        comment_num_tv.setText(item.getCommentNum() + "");
        like_tv.setText(item.getLikeNum() + "");

        final RecyclerView rv_img = holder.getView(R.id.rv_img);
        rv_img.setHasFixedSize(true);
        // A fresh grid layout manager and image adapter are created on every bind, so each row
        // shows only its own item's URLs.
        rv_img.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_img.setNestedScrollingEnabled(false);
        final ImageView headImg = holder.getView(R.id.head_img_iv);
        KindergartenCommitImgAdapter commitImgAdapter = new KindergartenCommitImgAdapter(item.getUrls(), mContext);
        rv_img.setAdapter(commitImgAdapter);
        ImageLoader.with(headImg).load(item.getQrcodeImg()).into(headImg);

        int state = STATE_UNKNOW;
        // Ids never measured fall back to STATE_UNKNOW, which sends the row down the measuring
        // path below.
        state = mTextStateList.get(item.getId(), STATE_UNKNOW);

        if (state == STATE_UNKNOW) {
            // The line count is only known after layout, so the check waits until just before the
            // text view is drawn.
            commit_tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the measurement runs once for this
                    // bind, not on every frame.
                    commit_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: content that lays out in 5 lines is clamped to 3, shows the toggle
                    // with the full-text label and is stored as COLLAPSED, while content of 2
                    // lines hides the toggle and is stored as NOT_OVERFLOW.
                    if (commit_tv.getLineCount() > MAX_LINE_COUNT) {
                        commit_tv.setMaxLines(MAX_LINE_COUNT);
                        show_hide_tv.setVisibility(View.VISIBLE);
                        mTextStateList.put(item.getId(), STATE_COLLAPSED);
                        show_hide_tv.setText("全文");
                    } else {
                        show_hide_tv.setVisibility(View.GONE);
                        mTextStateList.put(item.getId(), STATE_NOT_OVERFLOW);
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
            // maxLines is lifted before the text is set, so the measurement sees the full line
            // count and not a limit left over from a recycled row.
            commit_tv.setMaxLines(Integer.MAX_VALUE);
            commit_tv.setText(item.getContent());
        } else {
            // The map only ever receives COLLAPSED, EXPANDED or NOT_OVERFLOW, so those three cases
            // cover every known state.
            switch (state) {
                case STATE_COLLAPSED:
                    commit_tv.setMaxLines(MAX_LINE_COUNT);
                    show_hide_tv.setVisibility(View.VISIBLE);
                    show_hide_tv.setText("全文");
                    break;
                case STATE_EXPANDED:
                    commit_tv.setMaxLines(Integer.MAX_VALUE);
                    show_hide_tv.setVisibility(View.VISIBLE);
                    show_hide_tv.setText("收起");
                    break;
                case STATE_NOT_OVERFLOW:
                    show_hide_tv.setVisibility(View.GONE);
                    break;
            }
            commit_tv.setText(item.getContent());
        }
        // The click reads the state at click time rather than at bind time and flips only between
        // COLLAPSED and EXPANDED, so a text that does not overflow ignores taps.
        show_hide_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = STATE_UNKNOW;
                state = mTextStateList.get(item.getId(), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    commit_tv.setMaxLines(Integer.MAX_VALUE);
                    show_hide_tv.setText("收起");
                    mTextStateList.put(item.getId(), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    commit_tv.setMaxLines(MAX_LINE_COUNT);
                    show_hide_tv.setText("全文");
                    mTextStateList.put(item.getId(), STATE_COLLAPSED);
                }
            }
        });

        if (item.isLiked()) {
            like_tv.setTextColor(mContext.getResources().getColor(R.color.like_color));
            Drawable favorite = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_pre);
            // setCompoundDrawables draws nothing without bounds, so the icon is given a fixed 32
            // by 32 pixel box.
            favorite.setBounds(0, 0, 32, 32);
            like_tv.setCompoundDrawables(favorite, null, null, null);
        } else {
            like_tv.setTextColor(mContext.getResources().getColor(R.color.model_base_app_normal_other_text_color));
            Drawable favorite = mContext.getResources().getDrawable(R.drawable.ic_little_favorite_nor);
            favorite.setBounds(0, 0, 32, 32);
            like_tv.setCompoundDrawables(favorite, null, null, null);
        }

        // The null check lets rows bind before any callback has been set. The adapter does not
        // change the like state itself.
        like_tv.setOnClickListener(v -> {
            if (mCallBack != null)
                mCallBack.like(v, item);
        });

        // 跳转到大图
        headImg.setOnClickListener(v -> {
            Intent i = new Intent(mContext, ShowBigImgActivity.class);
            // The viewer receives a one-element array holding the avatar URL, with index 0 as the
            // image to show first.
            i.putExtra("img", new String[]{item.getQrcodeImg()});
            i.putExtra("index", 0);
            mContext.startActivity(i);
        });
    }

    /**
     * Receives the tapped like view and its post, so the caller can update the like and rebind.
     */
    public interface CallBack {
        void like(View v, ChildCircleInfo.ListBean listBean);
    }
}
