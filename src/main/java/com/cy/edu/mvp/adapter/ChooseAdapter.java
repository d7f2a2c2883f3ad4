/*
 * Binds category beans into a column where the bean whose id equals the stored selection gets the
 * body background and primary text color, and every other bean gets a white background and normal
 * text color. A click passes the tapped view and its bean to the listener, but the adapter never
 * changes the selection itself, so the caller must call setSelect and then refresh the list.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SearchClassifyInfo;
import com.melvara.base.listener.OnRvClickListener;

import java.util.List;

/**
 * Left category column; the highlight is matched by category id, -1 meaning none.
 */
public class ChooseAdapter extends BaseQuickAdapter<SearchClassifyInfo.CategoryBean, BaseViewHolder> {
    private OnRvClickListener<SearchClassifyInfo.CategoryBean> mLeftChooseInfoOnRvClickListener;
    private List<SearchClassifyInfo.CategoryBean> mChooseInfoList;
    private int mSelect = -1;

    public ChooseAdapter(List<SearchClassifyInfo.CategoryBean> data, Context context) {
        super(R.layout.item_left_choose, data);
        // Sets the base class's context from the argument; convert uses it to look up every color.
        mContext = context;
        mChooseInfoList = data;
    }

    public void setLeftChooseInfoOnRvClickListener(OnRvClickListener<SearchClassifyInfo.CategoryBean> listener) {
        mLeftChooseInfoOnRvClickListener = listener;
    }

    /**
     * Returns the stored category id, which is -1 while nothing is chosen.
     */
    public int getSelect() {
        return mSelect;
    }

    /**
     * Does not refresh the list; the caller must notify the adapter.
     */
    public void setSelect(int select) {
        mSelect = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchClassifyInfo.CategoryBean item) {
        TextView text = helper.getView(R.id.text);

        // With mSelect at 3, only the bean whose id is 3 is highlighted; with the default -1, no
        // bean matches unless its id is itself -1.
        if (item.getId() == mSelect) {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_app_body_bg_color));
            text.setTextColor(mContext.getResources().getColor(R.color.base_colorPrimary));
        } else {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_white));
            text.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_text_color));
        }
        text.setText(item.getName());
        // The listener is read when a click happens, so one set after binding still receives
        // clicks.
        helper.itemView.setOnClickListener(v -> {
            // The bean passed is the one captured at this binding; a recycled row gets a new
            // handler on its next bind.
            if (mLeftChooseInfoOnRvClickListener != null) {
                mLeftChooseInfoOnRvClickListener.onItemClick(v, item);
            }
        });
    }
}
