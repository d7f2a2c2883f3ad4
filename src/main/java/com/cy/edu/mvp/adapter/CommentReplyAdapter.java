/*
 * Binds reply rows in one of two layouts: a plain author-and-text block when the reply targets no
 * one, or an author-replying-to-author block otherwise. The text comes from a field chosen by
 * mode. Moments use content, TYPE_BROKE uses comment, and any other value, including the default
 * TYPE_OTHER, uses evaluation.
 */
package com.cy.edu.mvp.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentReplyInfo;

import java.util.List;

public class CommentReplyAdapter extends BaseQuickAdapter<CommentReplyInfo, BaseViewHolder> {
    public static final int TYPE_MOMENTS = 35;
    public static final int TYPE_OTHER = 36;
    public static final int TYPE_BROKE = 33;

    private int mType = TYPE_OTHER;

    public CommentReplyAdapter(@Nullable List<CommentReplyInfo> data) {
        super(R.layout.comment_reply_item, data);
    }

    /**
     * Lets callers supply another layout, which must still contain every view id that convert
     * sets.
     */
    public CommentReplyAdapter(@Nullable List<CommentReplyInfo> data, int layoutId) {
        super(layoutId, data);
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentReplyInfo item) {
        // A null or empty replyMid, "0" or "-1" all mean a reply to no one. Any other value, such
        // as "12", switches to the two-name layout.
        if (TextUtils.isEmpty(item.getReplyMid()) || "0".equals(item.getReplyMid()) || "-1".equals(item.getReplyMid())) {
            // Both containers are set on every bind because a recycled row may still show the
            // other layout.
            helper.getView(R.id.default_replay).setVisibility(View.VISIBLE);
            helper.getView(R.id.replay_ll).setVisibility(View.GONE);
            helper.setText(R.id.nick_name_tv, item.getNickname());
            if (mType == TYPE_MOMENTS) {
                helper.setText(R.id.reply_tv, item.getContent());
            } else if (mType == TYPE_BROKE) {
                helper.setText(R.id.reply_tv, item.getComment());
            } else {
                helper.setText(R.id.reply_tv, item.getEvaluation());
            }
        } else {
            helper.getView(R.id.default_replay).setVisibility(View.GONE);
            helper.getView(R.id.replay_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.this_nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_nick_name_tv, item.getReplyNickname());
            if (mType == TYPE_MOMENTS) {
                helper.setText(R.id.reply_tv, item.getContent());
            } else if (mType == TYPE_BROKE) {
                helper.setText(R.id.reply_tv, item.getComment());
            } else {
                helper.setText(R.id.reply_tv, item.getEvaluation());
            }
        }
    }
}
