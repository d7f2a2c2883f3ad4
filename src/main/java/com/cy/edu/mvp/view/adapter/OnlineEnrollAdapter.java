/*
 * Binds enrolment product rows: the product image loaded through ImageConfig and ImageLoad, the
 * product name, distance, the item's name in the address field, and the promotional price.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DecimalCalculate;

import java.util.List;

public class OnlineEnrollAdapter extends BaseQuickAdapter<LessonsInfo,BaseViewHolder> {

    public OnlineEnrollAdapter(List<LessonsInfo> data, Context context) {
        super(R.layout.item_online_enroll,data);
        // mContext is set here from the caller's context.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonsInfo item) {
        ImageView activityIv = helper.getView(R.id.activity_iv);
        ImageConfig<ImageView> config = new ImageConfig<>();
        config.setImageView(activityIv);
        config.setUrl(item.getProductImg());
        ImageLoad.getImageLoad().load(config);
        helper.setText(R.id.pro_name_tv,item.getProductName());
        helper.setText(R.id.distance_tv,item.getDistance());
        helper.setText(R.id.address_tv,item.getName());
        // The price is held in hundredths: 9900 divided by 100.0 gives 99.0, which goes through
        // DecimalCalculate.two and gets the ￥ prefix.
        helper.setText(R.id.money_tv,"￥"+ DecimalCalculate.two(DecimalCalculate.div(item.getPromotePrice(),100.0)));
    }
}
