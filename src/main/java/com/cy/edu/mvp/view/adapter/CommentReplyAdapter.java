/*
 * Binds a reply row in one of two layouts that both live in the item view, hiding whichever is not
 * used. A reply aimed at another user shows the replier, the replied-to name and the content. Any
 * other reply shows just the nickname and the reply text.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentDetailsChildInfo;

import java.util.List;

public class CommentReplyAdapter extends BaseQuickAdapter<CommentDetailsChildInfo.ListBean, BaseViewHolder> {

    public CommentReplyAdapter(@Nullable List<CommentDetailsChildInfo.ListBean> data) {
        super(R.layout.more_user_comment_relpy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentDetailsChildInfo.ListBean item) {

        // Forces the row to fill the parent's width with wrapped height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.itemView.setLayoutParams(layoutParams);

        // A reply counts as aimed at someone only when replyMid is non-empty and is neither "0"
        // nor "-1"; for example "-1" falls to the default layout. Each branch sets both
        // visibilities because rows are recycled.
        if (!TextUtils.isEmpty(item.getReplyMid()) && !"0".equals(item.getReplyMid()) && !"-1".equals(item.getReplyMid())){
            helper.getView(R.id.default_replay).setVisibility(View.GONE);
            helper.getView(R.id.replay_ll).setVisibility(View.VISIBLE);

            helper.setText(R.id.this_nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_nick_name_tv, item.getReplyNickname());
            helper.setText(R.id.content_tv, item.getEvaluation());

        }else {
            helper.getView(R.id.default_replay).setVisibility(View.VISIBLE);
            helper.getView(R.id.replay_ll).setVisibility(View.GONE);

            helper.setText(R.id.nick_name_tv, item.getNickname());
            helper.setText(R.id.reply_tv, item.getEvaluation());
        }
    }

}
