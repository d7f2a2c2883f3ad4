/*
 * Shows the current week's ranking as rows of rank number, value, nickname and an image loaded
 * from the entry's image URL. Each bind reads the logged-in user's id from UserHandler to decide
 * the highlight. mType, set at construction, decides the value label.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.AllThisWeekInfo;
import com.cy.edu.singleton.UserHandler;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;

import java.util.List;

/**
 * Current week ranking; it follows the same logged-in user highlighting and type labelling as
 * AllRankHistoryAdapter.
 */
public class AllRankThisWeekAdapter extends BaseQuickAdapter<AllThisWeekInfo, BaseViewHolder> {
    /**
     * Set once in the constructor. A value of 1 selects "人气：", and anything else selects "消息：".
     */
    int mType;

    public AllRankThisWeekAdapter(List<AllThisWeekInfo> data, Context context, int type) {
        super(R.layout.item_all_rank_this_week, data);
        mContext = context;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllThisWeekInfo allThisWeekInfo) {
        ImageView iconIv = helper.getView(R.id.icon_iv);
        ImageConfig<ImageView> config = new ImageConfig<>();
        config.setImageView(iconIv);
        config.setUrl(allThisWeekInfo.getQrcodeImg());
        ImageLoad.getImageLoad().load(config);

        // Rank and value are concatenated with "" so setText receives them as text.
        helper.setText(R.id.rank_tv, allThisWeekInfo.getRank() + "");
        helper.setText(R.id.rq_tv, allThisWeekInfo.getAttrValue() + "");
        // The highlight turns the rank, label, name and value views red. The else branch restores
        // the normal colour on all four so a recycled highlighted row is cleared.
        if (Integer.valueOf(allThisWeekInfo.getMId()).equals(UserHandler.Companion.getInstance().getUserBean().getId())) {
            helper.setTextColor(R.id.rank_tv, Color.RED);
            helper.setTextColor(R.id.rq_txt, Color.RED);
            helper.setTextColor(R.id.name_tv, Color.RED);
            helper.setTextColor(R.id.rq_tv, Color.RED);
            helper.setText(R.id.name_tv, allThisWeekInfo.getNickname() + "（我）");
        } else {
            helper.setText(R.id.name_tv, allThisWeekInfo.getNickname());
            helper.setTextColor(R.id.rank_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
            helper.setTextColor(R.id.rq_txt, mContext.getResources().getColor(R.color.base_app_normal_text_color));
            helper.setTextColor(R.id.rq_tv, mContext.getResources().getColor(R.color.base_app_normal_text_color));
        }
        // The label text is set after the colours, for every row.
        if (mType == 1) {
            helper.setText(R.id.rq_txt, "人气：");
        } else {
            helper.setText(R.id.rq_txt, "消息：");
        }
    }
}
