/*
 * Shows lesson products as list rows with an image, name, a distance-and-name line and a
 * promotional price. Row clicks go to an OnRvClickListener.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.listener.OnRvClickListener;
import com.melvara.lib.util.MoneyUtil;

import java.util.List;

public class LessonsAdapter extends BaseQuickAdapter<LessonsInfo, BaseViewHolder> {
    /**
     * A field of its own, set from the constructor, which the image loader below uses.
     */
    private Context mContext;
    private OnRvClickListener<LessonsInfo> mOnRvClickListener;

    public void setOnRvClickListener(OnRvClickListener<LessonsInfo> onRvClickListener) {
        mOnRvClickListener = onRvClickListener;
    }

    public LessonsAdapter(List<LessonsInfo> data, Context context) {
        super(R.layout.home_lessons_rv_item, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonsInfo info) {
        // Calls the listener without a null check, so setOnRvClickListener must be called before
        // any row is tapped.
        helper.itemView.setOnClickListener(v -> {
            mOnRvClickListener.onItemClick(v, info);
        });
        ImageView img = helper.getView(R.id.icon_iv);
        ImageLoader.with(mContext).load(info.getProductImg()).into(img);
        helper.setText(R.id.name_tv,info.getProductName());
        // Joins distance and name with a tab-pipe-tab separator, for example distance "1.2km" and
        // name "A" give "1.2km\t|\tA".
        helper.setText(R.id.content_tv,info.getDistance()+"\t|\t"+info.getName());
        // price is stored in cents
        helper.setText(R.id.money_tv, "￥" + MoneyUtil.format(MoneyUtil.divide(info.getPromotePrice(), 100.0)));
    }
}
