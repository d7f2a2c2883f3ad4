/*
 * Binds each classify entry to a row showing its name and count, and colours the name with the
 * primary colour when the entry's id equals the id passed to setSelect, otherwise with the normal
 * text colour. Selection is matched by the entry's id, not by its row position.
 */
package com.cy.edu.mvp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SearchClassifyInfo;

import java.util.List;

public class ChooseRightAdapter extends BaseQuickAdapter<SearchClassifyInfo.CategoryBean.ClassifiesBean, BaseViewHolder> {

    /**
     * With -1 as the default, no row is highlighted until setSelect is called, unless some entry's
     * id is itself -1.
     */
    private int mSelect = -1;

    /**
     * Only stores the id; the colours change when rows are bound again, so the caller has to
     * trigger a rebind for the new selection to show.
     */
    public void setSelect(int mSelect) {
        this.mSelect = mSelect;
    }

    public ChooseRightAdapter(List<SearchClassifyInfo.CategoryBean.ClassifiesBean> categoryBeans, Context mContext) {
        super(R.layout.item_right_choose, categoryBeans);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchClassifyInfo.CategoryBean.ClassifiesBean classifiesBean) {
        TextView textView = helper.getView(R.id.text);
        textView.setText(classifiesBean.getClassifyName());
        ((TextView) helper.getView(R.id.num_tv)).setText(classifiesBean.getNum() + "");
        if (mSelect == classifiesBean.getId()) {
            textView.setTextColor(mContext.getResources().getColor(R.color.base_colorPrimary));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_text_color));
        }
    }

}
