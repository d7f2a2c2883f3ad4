/*
 * Shows replies in a child-circle thread. Each row switches between a reply-to form naming both
 * users and a plain nickname-and-content form. It follows the same replyMid rule as the activity
 * reply adapter, but binds getContent and leaves the inflated layout params unchanged.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.ChildCircleReplyInfo;

import java.util.List;

public class ChildCircleCommentReplyAdapter extends BaseQuickAdapter<ChildCircleReplyInfo.ListBean, BaseViewHolder> {
    public ChildCircleCommentReplyAdapter(@Nullable List<ChildCircleReplyInfo.ListBean> data) {
        super(R.layout.new_more_user_comment_relpy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildCircleReplyInfo.ListBean item) {

        // An empty or null replyMid, "0" or "-1" falls to the plain form. Any other id, such as
        // "12", shows the reply-to line.
        if (!TextUtils.isEmpty(item.getReplyMid()) && !"0".equals(item.getReplyMid()) && !"-1".equals(item.getReplyMid())) {
            helper.getView(R.id.default_replay).setVisibility(View.GONE);
            helper.getView(R.id.replay_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.this_nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_nick_name_tv, item.getReplyNickname());
            helper.setText(R.id.content_tv, item.getContent());
        } else {
            // Visibility is set in both branches so a reused row drops the other form.
            helper.getView(R.id.default_replay).setVisibility(View.VISIBLE);
            helper.getView(R.id.replay_ll).setVisibility(View.GONE);
            helper.setText(R.id.nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_tv, item.getContent());
        }
    }
}
