/*
 * Binds wallet bill records into rows with an operation label, remark, amount and time, and
 * colours the amount by record type.
 */
package com.cy.edu.mvp.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BillRecordInfo;

import java.util.List;

public class MyWalletAdapter extends BaseQuickAdapter<BillRecordInfo, BaseViewHolder> {

    public MyWalletAdapter(List<BillRecordInfo> data) {
        super(R.layout.item_my_wallet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillRecordInfo item) {
        TextView opTxt = helper.getView(R.id.op_txt);
        TextView numberTv = helper.getView(R.id.number_tv);

        // Only type 0 gets the reward label and the first colour; any other value, not just 1, is
        // shown as a withdrawal with the second colour.
        if (item.getType() == 0) {//“0”收入  1 “提现”支出
            opTxt.setText("奖励");
            numberTv.setTextColor(Color.parseColor("#53BEFB"));
        } else {
            opTxt.setText("提现");
            numberTv.setTextColor(Color.parseColor("#FB5353"));
        }

        helper.setText(R.id.desc_tv, item.getRemark());
        // The amount is shown from the preformatted money string and is not computed here.
        helper.setText(R.id.number_tv, item.getMoneyStr());
        helper.setText(R.id.data_tv, item.getDatetime());
    }
}
