/*
 * Shows the outcome of a payment passed in as the "pay_code" extra by switching between a success
 * panel and a failure panel, then lets the user go to the order list or back home.
 */
package com.cy.edu.mvp.view.imlp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.edu.R;
import com.melvara.base.BaseActivity;
import com.melvara.base.utils.JumpUtil;

public class PayResultActivity extends BaseActivity {


    private AppCompatButton mGoOrderBtn;
    private AppCompatButton mGoHomeBtn;
    private int mPayCode;
    private TextView mGoHomeTv;

    private LinearLayout mPaySuccessLl;
    private LinearLayout mPayFailLl;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitleText("支付结果");

        mPayCode = getIntent().getIntExtra("pay_code", -1);
        mPaySuccessLl=findViewById(R.id.pay_success_ll);
        mGoOrderBtn=findViewById(R.id.go_order_btn);
        mGoHomeBtn=findViewById(R.id.go_home_btn);
        mGoHomeTv=findViewById(R.id.go_home_tv);
        mPayFailLl=findViewById(R.id.pay_fail_ll);
        // Only 0 counts as success. A missing extra defaults to -1 and, like any other non-zero
        // value, shows the failure panel.
        if (mPayCode == 0) {
            mPaySuccessLl.setVisibility(View.VISIBLE);
            mPayFailLl.setVisibility(View.GONE);
        } else {
            mPaySuccessLl.setVisibility(View.GONE);
            mPayFailLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        // The back action goes home rather than back to the payment screen.
        setBack(v -> JumpUtil.jumpNoParameter(this, HomeActivity.class, true));
        mGoOrderBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, MyOrderActivity.class);
            // SINGLE_TOP reuses MyOrderActivity if it is already on top of the task instead of
            // stacking a second copy; this screen then finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
mGoHomeBtn.setOnClickListener(v->{
    // The home button and the home text below share the same jump.
    JumpUtil.jumpNoParameter(this, HomeActivity.class, true);
});
        mGoHomeTv.setOnClickListener(v -> {
            JumpUtil.jumpNoParameter(this, HomeActivity.class, true);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }
}
