/*
 * Renders replies to an activity comment. Each item picks one of two forms in the same row: a
 * reply line naming both users, or a plain nickname followed by the text. The choice rests only on
 * the item's replyMid value, and both forms show the evaluation text.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.ActivityCommentDetailsRelpyInfo;

import java.util.List;

public class ActivityCommentReplyAdapter extends BaseQuickAdapter<ActivityCommentDetailsRelpyInfo.ListBean, BaseViewHolder> {
    public ActivityCommentReplyAdapter(@Nullable List<ActivityCommentDetailsRelpyInfo.ListBean> data) {
        super(R.layout.more_user_comment_relpy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityCommentDetailsRelpyInfo.ListBean item) {
        // Replaces the inflated row's layout params on every bind, with width matching the parent
        // and height wrapping the content.
        helper.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // An empty or null replyMid, "0" or "-1" counts as having no reply target, so the plain
        // form is shown. Any other value, such as "57", shows the form that names both users.
        if (!TextUtils.isEmpty(item.getReplyMid()) && !"0".equals(item.getReplyMid()) && !"-1".equals(item.getReplyMid())) {
            helper.getView(R.id.default_replay).setVisibility(View.GONE);
            helper.getView(R.id.replay_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.this_nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_nick_name_tv, item.getReplyNickname());
            helper.setText(R.id.content_tv, item.getEvaluation());
        } else {
            helper.getView(R.id.default_replay).setVisibility(View.VISIBLE);
            helper.getView(R.id.replay_ll).setVisibility(View.GONE);
            helper.setText(R.id.nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_tv, item.getEvaluation());
        }
    }
}
