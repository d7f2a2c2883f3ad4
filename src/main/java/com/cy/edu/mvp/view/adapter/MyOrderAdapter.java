/*
 * Binds each order row: image, trimmed agency and product names, creation date, price, and an
 * operation label whose look follows the order's state. There are three states: ended, unpaid and
 * paid. Each branch sets the label's enabled flag, text, colour and background and the countdown's
 * visibility, because rows are recycled. Taps on the label go to the adapter's child click
 * listener.
 */
package com.cy.edu.mvp.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrderInfo;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;
import com.melvara.lib.util.MoneyUtil;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<OrderInfo,BaseViewHolder> {

    public MyOrderAdapter(List<OrderInfo> data) {
        super(R.layout.item_my_order,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        ImageView cosmetologyIV = helper.getView(R.id.iv_cosmetology);
        TextView operTV = helper.getView(R.id.operation_tv);
        TextView timeTV = helper.getView(R.id.time_tv);
        ImageLoader.with(cosmetologyIV).load(item.getImg()).into(cosmetologyIV);
        // An empty or null name is shown as null text. Any other name has its surrounding spaces
        // trimmed.
        helper.setText(R.id.pro_name_tv,TextUtils.isEmpty(item.getAgencyName())?null:item.getAgencyName().trim());
        helper.setText(R.id.order_data_tv, DateUtil.format(item.getCreateTime(),"yyyy年MM月dd日 HH:mm"));
        helper.setText(R.id.order_type_tv,TextUtils.isEmpty(item.getName())?null:item.getName().trim());
        // The price is held in hundredths: 1250 is divided by 100.0 to give 12.5, which then goes
        // through MoneyUtil.format and gets the ￥ prefix.
        helper.setText(R.id.order_money_tv,"￥"+ MoneyUtil.format(MoneyUtil.divide(item.getPrice(),100.0)));
        helper.addOnClickListener(R.id.operation_tv);
        // Ended is checked before payment status. Here the label stays enabled, unlike the paid
        // state.
        if (item.isEndOrNot()){
            operTV.setEnabled(true);
            operTV.setText("已结束");
            operTV.setBackground(null);
            operTV.setTextColor(mContext.getResources().getColor(R.color.model_base_hint_enabled_text_color));
            timeTV.setVisibility(View.GONE);
        }else {
            // isPay 0 means unpaid. The label offers payment, and the remaining time from
            // getLeftTime is shown.
            if (item.getIsPay()==0){
                operTV.setEnabled(true);
                operTV.setText("立即支付");
                operTV.setTextColor(mContext.getResources().getColor(R.color.model_base_colorAccent));
                timeTV.setText(item.getLeftTime());
                operTV.setBackground(mContext.getResources().getDrawable(R.drawable.my_order_oper_bg));
                timeTV.setVisibility(View.VISIBLE);
            }else {
                timeTV.setVisibility(View.GONE);
                operTV.setEnabled(false);
                operTV.setText("已付款");
                operTV.setBackground(null);
                operTV.setTextColor(mContext.getResources().getColor(R.color.model_base_hint_enabled_text_color));
            }
        }
    }
}
