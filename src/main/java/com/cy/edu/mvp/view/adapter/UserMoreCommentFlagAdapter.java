/*
 * Shows a list of plain strings, writing each one into the flag text view of its row.
 */
package com.cy.edu.mvp.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;

import java.util.List;

public class UserMoreCommentFlagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public UserMoreCommentFlagAdapter(List<String> data) {
        super(R.layout.item_user_more_comment_flag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.flag_tv, item);

    }
}
