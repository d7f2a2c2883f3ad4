/*
 * Shows each string in its row's tv_val text and reports a tapped row's string to the listener
 * given at construction.
 */
package com.cy.edu.mvp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.melvara.base.listener.OnRvClickListener;

import java.util.List;

/**
 * Bottom sheet of text options.
 */
public class ChooseImgBottomSheetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OnRvClickListener<String> mOnRvClickListener;

    public ChooseImgBottomSheetAdapter(List<String> list, OnRvClickListener<String> onRvClickListener) {
        super(R.layout.view_bottom_sheet_item, list);
        mOnRvClickListener = onRvClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each bind replaces both the text and the click handler of a recycled row, so a click
        // reports the string now shown.
        helper.setText(R.id.tv_val, item);
        // The listener is required; passing null crashes on the first click.
        helper.itemView.setOnClickListener(v -> mOnRvClickListener.onItemClick(helper.itemView, item));
    }
}
