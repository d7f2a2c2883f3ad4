/*
 * Binds selectable enrolment offers: product image, application fee, struck-through tuition,
 * discounted price and its explanation. A choose marker appears only for a checked item.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgOnlineEnrollInfo;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.base.utils.DecimalCalculate;

import java.util.List;

public class SchoolOnlineEnrollAdapter extends BaseQuickAdapter<OrgOnlineEnrollInfo,BaseViewHolder> {

    public SchoolOnlineEnrollAdapter(List<OrgOnlineEnrollInfo> data, Context context) {
        super(R.layout.item_baby_online_enroll,data);
        // mContext is set here from the caller's context. convert reads it for the row background
        // colour.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgOnlineEnrollInfo item) {
        ImageView proBgIV = helper.getView(R.id.pro_bg_iv);
        ImageView chooseIV = helper.getView(R.id.choose_iv);
        TextView tuitionTV = helper.getView(R.id.tuition_tv);
        ImageConfig<ImageView> config = new ImageConfig<>();
        config.setImageView(proBgIV);
        config.setUrl(item.getProductImg());
        ImageLoad.getImageLoad().load(config);
        // setFlags replaces all the tuition text's paint flags with strike-through and
        // anti-aliasing, and this is redone on every bind.
        tuitionTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // All three prices are held in hundredths. An application fee of 5000 becomes 50.0, then
        // goes through DecimalCalculate.two and gets its label and the ￥ prefix.
        helper.setText(R.id.sign_up_fee_tv,"报名费：￥"+ DecimalCalculate.two(DecimalCalculate.div(item.getApplicationFee(),100.0)));
        helper.setText(R.id.tuition_tv,"学费：￥"+ DecimalCalculate.two(DecimalCalculate.div(item.getMarketPrice(),100.0)));
        helper.setText(R.id.discount_tv,"折扣价：￥"+DecimalCalculate.two(DecimalCalculate.div(item.getPromotePrice(),100.0)));
        helper.setText(R.id.discount_desc_tv,item.getExplain());
        helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.base_hint_enabled_text_color));
        // Both branches set the marker, so a recycled row does not keep another item's checked
        // state.
        if (item.isChecked()){
            chooseIV.setVisibility(View.VISIBLE);
        }else {
            chooseIV.setVisibility(View.GONE);
        }
    }
}
