/*
 * Registration screen: the user enters a phone number, an SMS code and a password. Two MzpExaminer
 * instances are attached to the controls, one watching the phone field for the code button and one
 * watching all three fields for the next button; both are cleared in onDestroy. Button taps run
 * the presenter with GET_SMS or REGISTER, and the presenter reads phone(), code(), passwd() and
 * Ip() back and calls successSend, loadIp or registerSuccess. A successful code request starts a
 * 60-second countdown on the code button, and a successful registration stores the user and then
 * routes the app depending on whether the user came from an expired session.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.IpInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.mvp.presenter.RegisterControl;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.cy.edu.singleton.UserHandler;
import com.melvara.base.manager.ActivityManager;
import com.melvara.base.utils.MzpExaminer;
import com.melvara.base.utils.RxCountDown;
import com.melvara.base.utils.ToastUtils;
import com.melvara.lib.base.BaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

/**
 * @功能:注册界面
 */
public class RegisterActivity extends BaseActivity implements RegisterControl.View {

    private EditText mPhoneEt;
    private TextView mGetCodeTv;
    private EditText mCodeEt;
    private AppCompatButton mNextBtn;
    private TextView mServiceTv;
    private EditText mPwdEt;

    private RegisterControl.Presenter mPresenter;
    private Disposable mCodeDisposable;
    private MzpExaminer mVCodeMzp;
    private MzpExaminer mLoginMzp;
    private IpInfo.DataBean mIpInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setWhiteTitle();
        setToolbarTitle("注册");
        mPhoneEt = findViewById(R.id.et_phone);
        mPwdEt = findViewById(R.id.et_pwd);
        mCodeEt = findViewById(R.id.et_v_code);
        mGetCodeTv = findViewById(R.id.tv_get_v_code);
        mServiceTv = findViewById(R.id.tv_service);
        mNextBtn = findViewById(R.id.btn_next);

        mVCodeMzp = MzpExaminer.with(mGetCodeTv).watch(mPhoneEt);
        mLoginMzp = MzpExaminer.with(mNextBtn).watch(mPhoneEt).watch(mPwdEt).watch(mCodeEt);

        mPresenter = setPresenter(RegisterControl.Presenter.class);

        // The span ranges cover the two bracketed titles, brackets included. The first seven
        // characters are the lead-in text, so [7, 17) is the first 10-character title; index 17
        // holds the joining character, and [18, end) is the second title.
        SpannableString spannableString = new SpannableString("注册即表示同意《晨光启蒙注册协议》和《晨光启蒙隐私政策》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Each title is drawn in the primary color without the default underline of a
                // clickable span.
                ds.setUnderlineText(false);
                ds.setColor(getMyColor(R.color.base_colorPrimary));
            }

            @Override
            public void onClick(View widget) {

            }
        }, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getMyColor(R.color.base_colorPrimary));
            }

            @Override
            public void onClick(View widget) {

            }
        }, 18, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mServiceTv.setText(spannableString);
    }

    @Override
    public void setListeners() {
        setNavigationBack();

        mNextBtn.setOnClickListener(v -> {
            mPresenter.execute(RegisterControl.Presenter.REGISTER);
        });

        mGetCodeTv.setOnClickListener(v -> {
            mPresenter.execute(RegisterControl.Presenter.GET_SMS);
        });
    }

    @Override
    public String phone() {
        // Trims the ends and also removes inner spaces, so "12 34 56" becomes "123456". code() and
        // passwd() use the same rule.
        return mPhoneEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its subscriber no longer updates mGetCodeTv after the screen is
        // destroyed.
        if (mCodeDisposable != null && !mCodeDisposable.isDisposed()) {
            mCodeDisposable.dispose();
            mCodeDisposable = null;
        }

        mVCodeMzp.clear();
        mLoginMzp.clear();
    }

    @Override
    public String code() {
        return mCodeEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void successSend(String message) {
        ToastUtils.show(message);
        //         开始倒计时
        mCodeDisposable = RxCountDown.countdown(60, TimeUnit.SECONDS)
                .subscribe((count) -> {
                    // Any count other than 0 shows the remaining seconds and disables the button
                    // with no background. At 0 the button is enabled again, labelled for a new
                    // request, and its selector background comes back.
                    if (count == 0) {
                        mGetCodeTv.setText("重新获取");
                        mGetCodeTv.setEnabled(true);
                        mGetCodeTv.setBackgroundResource(R.drawable.get_code_text_selector);
                    } else {
                        mGetCodeTv.setText(count + "（秒）");
                        mGetCodeTv.setEnabled(false);
                        mGetCodeTv.setBackground(null);
                    }
                });
    }

    @Override
    public AppCompatButton nextBtn() {
        return mNextBtn;
    }

    @Override
    public void registerSuccess(UserInfo userInfo) {
        // The user is stored under the mobile number returned by the server.
        UserHandler.Companion.getInstance().saveUser(userInfo.getMobile(), userInfo);
        // Closes the login screen and this one, so back navigation does not return to either.
        ActivityManager.getInstance().finishActivity(LoginActivity.class);
        finish();

        // The tokenLose extra is "1" when the flow began from an expired session; HomeActivity is
        // then started on a cleared task. Otherwise a local "com.cy.edu.login" broadcast tells
        // listening screens that login has happened.
        if ("1".equals(getIntent().getStringExtra("tokenLose"))) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cy.edu.login"));
        }
    }

    @Override
    public String passwd() {
        return mPwdEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void loadIp(IpInfo.DataBean ipInfo) {
        mIpInfo = ipInfo;
    }

    @Override
    public String Ip() {
        if (mIpInfo != null) {
            if (!TextUtils.isEmpty(mIpInfo.getIp())) {
                return mIpInfo.getIp();
            }
        }
        return "0.0.0.0";
    }
}
