package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.ClubAndTrainOnlineEnrollInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.MoneyUtil;

import java.util.List;

/**
 * Enrollment product row; the distance text is shown exactly as the bean supplies it.
 */
public class OnlineEnrollAdapter extends BaseQuickAdapter<ClubAndTrainOnlineEnrollInfo,BaseViewHolder> {

    public OnlineEnrollAdapter(List<ClubAndTrainOnlineEnrollInfo> data, Context context) {
        super(R.layout.item_online_enroll,data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubAndTrainOnlineEnrollInfo item) {
        ImageView activityIv = helper.getView(R.id.activity_iv);
        ImageLoader.with(activityIv).load(item.getProductImg()).into(activityIv);
        helper.setText(R.id.pro_name_tv,item.getProductName());
        helper.setText(R.id.distance_tv,item.getDistance());
        helper.setText(R.id.address_tv,item.getName());
        // Promote price is held in cents, so 5000 displays as ￥ plus the formatted 50.
        helper.setText(R.id.money_tv,"￥"+ MoneyUtil.format(MoneyUtil.divide(item.getPromotePrice(),100.0)));
    }
}
