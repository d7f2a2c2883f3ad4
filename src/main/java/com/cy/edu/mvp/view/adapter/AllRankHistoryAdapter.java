/*
 * Lists past ranking periods, one row per entry with its period label, value, nickname and an
 * image requested through ImageLoad. The row of the logged-in user is highlighted. mType, fixed at
 * construction, picks the label for the value column.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.AllRankHistory;
import com.cy.edu.singleton.UserHandler;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;

import java.util.List;

public class AllRankHistoryAdapter extends BaseQuickAdapter<AllRankHistory, BaseViewHolder> {
    /**
     * A value of 1 labels the column "人气：" and any other value labels it "消息：".
     */
    private int mType;

    public AllRankHistoryAdapter(List<AllRankHistory> data, Context context, int type) {
        super(R.layout.item_all_rank_history, data);
        // Stores the given context in the base class field that convert uses to look up colour
        // resources.
        mContext = context;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllRankHistory allRankHistory) {
        ImageView iconIv = helper.getView(R.id.icon_iv);
        // The period number is wrapped as "第N期", so period 12 shows "第12期".
        helper.setText(R.id.date_tv, "第" + allRankHistory.getPeriods() + "期");
        // Appending "" makes the argument a string, so setText shows the value as text.
        helper.setText(R.id.rq_tv, allRankHistory.getAttrValue() + "");
        ImageConfig<ImageView> config = new ImageConfig<>();
        config.setImageView(iconIv);
        config.setUrl(allRankHistory.getQrcodeImg());
        // A new image request is built and started on every bind, so a recycled icon view receives
        // the current entry's URL.
        ImageLoad.getImageLoad().load(config);

        // Rows whose id equals the logged-in user's id are drawn in red and tagged "（我）"; every
        // branch sets all colours again because the holders are reused.
        if (Integer.valueOf(allRankHistory.getMId()).equals(UserHandler.Companion.getInstance().getUserBean().getId())) {
            helper.setTextColor(R.id.date_tv, Color.RED);
            helper.setTextColor(R.id.name_tv, Color.RED);
            helper.setTextColor(R.id.rq_tv, Color.RED);
            helper.setTextColor(R.id.type_tv, Color.RED);
            helper.setText(R.id.name_tv, allRankHistory.getNickname() + "（我）");
        } else {
            helper.setText(R.id.name_tv, allRankHistory.getNickname());
            helper.setTextColor(R.id.date_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
            helper.setTextColor(R.id.rq_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
            helper.setTextColor(R.id.type_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
        }
        // Set outside the highlight branches so every row gets its label whoever it belongs to.
        if (mType == 1) {
            helper.setText(R.id.type_tv, "人气：");
        } else {
            helper.setText(R.id.type_tv, "消息：");
        }
    }
}
