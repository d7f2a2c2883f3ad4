/*
 * Shows either the success panel or the failure panel based on the pay_code extra, and offers
 * routes to the main screen or to the order list.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityJumper;

public class PayResultActivity extends BaseActivity {
    private LinearLayout mPaySuccessLl, mPayFailLl;
    private AppCompatButton mGoOrderBtn, mGoHomeBtn;
    private TextView mGoHomeTv;
    private int mPayCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setWhiteTitle();
        setToolbarTitle("支付结果");
        // -1 when absent. Anything other than 0, including -1, shows the failure panel.
        mPayCode = getIntent().getIntExtra("pay_code", -1);
        mPaySuccessLl = (LinearLayout) findViewById(R.id.pay_success_ll);
        mGoOrderBtn = (AppCompatButton) findViewById(R.id.go_order_btn);
        mGoHomeBtn = (AppCompatButton) findViewById(R.id.go_home_btn);
        mGoHomeTv = (TextView) findViewById(R.id.go_home_tv);
        mPayFailLl = (LinearLayout) findViewById(R.id.pay_fail_ll);
        if (mPayCode == 0) {
            mPaySuccessLl.setVisibility(View.VISIBLE);
            mPayFailLl.setVisibility(View.GONE);
        } else {
            mPaySuccessLl.setVisibility(View.GONE);
            mPayFailLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListeners() {
        // The toolbar back arrow jumps to the main screen instead of using the default back
        // handling.
        setNavigationBack(v -> ActivityJumper.jump(PayResultActivity.this, MainActivity.class, true));
        mGoOrderBtn.setOnClickListener(v -> {
            Intent orderMyIntent = new Intent(this, MyOrderActivity.class);
            // SINGLE_TOP reuses an order list that is already at the top of the task instead of
            // stacking another. This screen then finishes.
            orderMyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(orderMyIntent);
            finish();
        });
        // Both home controls make the same jump as the toolbar back arrow.
        mGoHomeBtn.setOnClickListener(v -> ActivityJumper.jump(PayResultActivity.this, MainActivity.class, true));
        mGoHomeTv.setOnClickListener(v -> ActivityJumper.jump(PayResultActivity.this, MainActivity.class, true));
    }
}
