/*
 * Resets a password from a phone number, an SMS code and a new password. ButtonEnableHelper ties
 * the get-code view to the phone field and the next button to all three fields. The get-code tap
 * runs execute(1) and the next tap runs execute(2). The presenter reads phone, code and passwd.
 * successSend starts a 60-second countdown on the get-code view, and resetSuccess shows a dialog
 * that closes the screen. onDestroy stops the countdown and releases both helpers.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.mvp.presenter.ForgetPwdControl;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.ButtonEnableHelper;
import com.melvara.lib.util.CountDownUtil;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

/**
 * 重置登录密码的Activity
 */

public class ForgetPwdActivity extends BaseActivity implements ForgetPwdControl.View {

    private EditText mPhoneEt;
    private EditText mPwdEt;
    private EditText mCodeEt;
    private TextView mGetCodeTv;
    private AppCompatButton mNextBtn;
    private ButtonEnableHelper mVCodeMzp;
    private ButtonEnableHelper mEnterMzp;
    private ForgetPwdControl.Presenter mPresenter;
    private Disposable mCodeDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {

        setToolbarTitle("重置密码");
        mPhoneEt = findViewById(R.id.et_phone);
        mPwdEt = findViewById(R.id.et_pwd);
        mCodeEt = findViewById(R.id.et_v_code);
        mGetCodeTv = findViewById(R.id.tv_get_v_code);
        mNextBtn = findViewById(R.id.btn_next);

        //获取验证码控制器
        mVCodeMzp = ButtonEnableHelper.bind(mGetCodeTv).watch(mPhoneEt);

        //下一步控制器
        mEnterMzp = ButtonEnableHelper.bind(mNextBtn)
                .watch(mPhoneEt).watch(mPwdEt).watch(mCodeEt);

        mPresenter = setPresenter(ForgetPwdControl.Presenter.class);
    }

    @Override
    public void setListeners() {
        setNavigationBack();

        mNextBtn.setOnClickListener(v -> mPresenter.execute(2));

        mGetCodeTv.setOnClickListener(v -> mPresenter.execute(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer touches views once the activity is destroyed.
        if (null != mCodeDisposable && !mCodeDisposable.isDisposed()) {

            mCodeDisposable.dispose();
            mCodeDisposable = null;
        }

        mVCodeMzp.release();
        mEnterMzp.release();
    }

    @Override
    public void resetSuccess() {

        // Confirming dismisses the dialog and finishes, returning to the screen that opened this
        // one.
        new MaterialDialog.Builder(this)
                .a("温馨提示")
                .b("重置密码成功，请重新登录！")
                .c("确定")
                .a(false)
                .a((dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).c();
    }

    @Override
    public String phone() {
        // Trims the input and removes every space, so "138 0000 0000" becomes "13800000000".
        // passwd and code do the same, so spaces typed in a password are dropped.
        return mPhoneEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public String code() {
        return mCodeEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public String passwd() {
        return mPwdEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void successSend(String str) {

        ToastUtil.show(str, 2);

        //60s倒计时
        mCodeDisposable = CountDownUtil.countDown(60, TimeUnit.SECONDS).subscribe(integer -> {

            if (integer == 0) {
                mGetCodeTv.setText("重新获取");
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setBackgroundResource(R.drawable.get_code_text_selector);
            } else {
                mGetCodeTv.setText(integer + "（秒）");
                mGetCodeTv.setEnabled(false);
                mGetCodeTv.setBackground(null);
            }
        });
    }

    @Override
    public AppCompatButton nextBtn() {
        return mNextBtn;
    }
}
