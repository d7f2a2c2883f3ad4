/*
 * Lists ticket options with a name, a price in yuan, a check mark on the selected index and a
 * divider under every row but the last. The selection is an index into the adapter's data, changed
 * through setSelectIndex, which redraws all rows.
 */
package com.cy.edu.mvp.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.TicketInfo;
import com.melvara.base.utils.DecimalCalculate;

import java.util.List;

public class BabyOnlineEnrollTicketAdapter extends BaseQuickAdapter<TicketInfo, BaseViewHolder> {
    /**
     * Defaults to 0, so the first ticket is marked until another index is set.
     */
    private int mSelectIndex;

    public BabyOnlineEnrollTicketAdapter(List<TicketInfo> data) {
        super(R.layout.item_ticket, data);
    }

    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
        // A full refresh is used because both the newly selected and the previously selected rows
        // change.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketInfo item) {
        TextView nameTv = helper.getView(R.id.name_tv);
        TextView moneyTv = helper.getView(R.id.money_tv);
        ImageView chooseFlag = helper.getView(R.id.choose_flag);
        View lineView = helper.getView(R.id.line_v);
        nameTv.setText(item.getName());
        // The market price is stored in fen; dividing by 100 gives yuan, so 1990 is shown as ￥19.90.
        moneyTv.setText("￥" + DecimalCalculate.two(DecimalCalculate.div(item.getMarketPrice(), 100.0)));
        // indexOf compares with equals and returns the first match, so two equal tickets resolve
        // to the same position. It also scans the list once per bound row.
        if (getData().indexOf(item) == mSelectIndex) {//选中的
            chooseFlag.setVisibility(View.VISIBLE);
        } else {
            chooseFlag.setVisibility(View.INVISIBLE);
        }
        // The last row hides its divider with INVISIBLE, so the divider's space stays in the
        // layout.
        if (getData().indexOf(item) == getData().size() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }
}
