/*
 * Runs the phone login screen in two modes, password and SMS code, and leaves the sending and
 * login work to LoginControl.Presenter. The presenter gets the input through the View methods
 * phone, code, pwd, type and Ip, and reports back through successSend, loadIp and loginSuccess.
 * Action 1 requests a code once the phone number passes validation, and action 2 submits the
 * login. A successful login saves the session, then either restarts MainActivity after a lost
 * session or broadcasts com.cy.edu.login.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.IpInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.mvp.presenter.LoginControl;
import com.cy.edu.web.WebActivity;
import com.melvara.lib.manager.ActivityStack;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.CountdownUtil;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.ValidateUtil;
import com.melvara.lib.util.ViewEnabler;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseActivity implements LoginControl.View {

    private LoginControl.Presenter mPresenter;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private EditText mPwdEt;
    private LinearLayout mPwdLl;
    private LinearLayout mCodeLl;
    private TextView mGetCodeTv;
    private AppCompatCheckBox mServiceCb;
    private TextView mServiceTv;
    private TextView mChangeLoginTypeTv;
    private TextView mForgetPwd;
    private AppCompatButton mNextBtn;

    private Disposable mCodeDisposable;
    /**
     * Enablers tied to the get-code control and the login button; both are released in onDestroy.
     */
    private ViewEnabler mVCodeMzp;
    private ViewEnabler mLoginMzp;
    /**
     * Last value from loadIp; Ip falls back when it is missing.
     */
    private IpInfo.DataBean mIpInfo;

    /**
     * 0 means password login and 1 means code login, kept in step with the input row the toggle
     * shows.
     */
    private int mType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setWhiteTitle();
        setToolbarTitle("登录");
        ActivityStack.getInstance().add(this);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mCodeEt = (EditText) findViewById(R.id.et_v_code);
        mPwdEt = (EditText) findViewById(R.id.et_pwd);
        mPwdLl = (LinearLayout) findViewById(R.id.ll_pwd);
        mCodeLl = (LinearLayout) findViewById(R.id.ll_v_code);
        mGetCodeTv = (TextView) findViewById(R.id.tv_get_v_code);
        mServiceCb = (AppCompatCheckBox) findViewById(R.id.cb_service);
        mServiceTv = (TextView) findViewById(R.id.tv_service);
        mChangeLoginTypeTv = (TextView) findViewById(R.id.tv_change_login_type);
        mNextBtn = (AppCompatButton) findViewById(R.id.btn_next);
        mForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mVCodeMzp = ViewEnabler.bind(mGetCodeTv).bindEdit(mPhoneEt);
        // Starts in password mode. The login enabler is bound to the service checkbox, the
        // password and the phone, and the toggle later swaps the password field for the code
        // field.
        mLoginMzp = ViewEnabler.bind(mNextBtn).bindCheckBox(mServiceCb).bindEdit(mPwdEt).bindEdit(mPhoneEt);

        mPresenter = setPresenter(LoginControl.Presenter.class);
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        // Switching modes clears both fields and moves the login enabler from the hidden field to
        // the shown one. This keeps the bound field the same one that mType selects for the
        // presenter.
        mChangeLoginTypeTv.setOnClickListener(v -> {
            if (mPwdLl.getVisibility() == View.GONE) {
                mType = 0;
                mPwdLl.setVisibility(View.VISIBLE);
                mCodeLl.setVisibility(View.GONE);
                mLoginMzp.unbindEdit(mCodeEt);
                mLoginMzp.bindEdit(mPwdEt);
                mCodeEt.setText(null);
                mPwdEt.setText(null);
                mChangeLoginTypeTv.setText("验证码登录");
            } else {
                mChangeLoginTypeTv.setText("密码登录");
                mType = 1;
                mPwdEt.setText(null);
                mCodeEt.setText(null);
                mLoginMzp.unbindEdit(mPwdEt);
                mLoginMzp.bindEdit(mCodeEt);
                mPwdLl.setVisibility(View.GONE);
                mCodeLl.setVisibility(View.VISIBLE);
            }
        });

        setTextRightOperation("注册", view -> ActivityJumper.jump(this, RegisterActivity.class));
        mGetCodeTv.setOnClickListener(v -> getCode());

        // throttleFirst passes the first event and drops any further ones for two seconds, so
        // repeated events open the agreement page or password reset only once.
        com.jakewharton.rxbinding2.a.a.a(mServiceTv).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> ActivityJumper.jump(this, WebActivity.class, BundleBuilder.newInstance().put("url", "http://agreement-host.example/signIn/agreement").build(), false));
        com.jakewharton.rxbinding2.a.a.a(mForgetPwd).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> ActivityJumper.jump(this, ForgetPwdActivity.class));
        mNextBtn.setOnClickListener(view -> mPresenter.execute(2));
    }

    private void getCode() {
        // Spaces inside the number are removed as well as at the ends, matching phone(). For
        // example, "138 0000 0000" is checked as 13800000000.
        String phone = mPhoneEt.getText().toString().trim().replace(" ", "");
        if (!ValidateUtil.isPhone(phone)) {
            ToastUtil.show("请输入正确的手机号", 3);
            return;
        }
        mPresenter.execute(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch the views of a destroyed activity.
        if (mCodeDisposable != null && !mCodeDisposable.isDisposed()) {
            mCodeDisposable.dispose();
            mCodeDisposable = null;
        }
        mVCodeMzp.release();
        mLoginMzp.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        UserSessionManager.getInstance().login(userInfo.getMobile(), userInfo);
        // The tokenLose extra is "1" when LocationActivity.tokenLose sent the user here after
        // clearing the stack, so the main screen is started again. Otherwise the com.cy.edu.login
        // local broadcast is sent.
        if ("1".equals(getIntent().getStringExtra("tokenLose"))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cy.edu.login"));
        }
        finish();
    }

    @Override
    public int type() {
        return mType;
    }

    @Override
    public String phone() {
        return mPhoneEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public String code() {
        return mCodeEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void successSend(String message) {
        ToastUtil.show(message, 2);
        // Each non-zero tick shows the remaining value with a seconds suffix and disables the
        // control, so 45 becomes 45（秒）. The tick of 0 restores the 重新获取 label, the enabled state
        // and the selector background.
        mCodeDisposable = CountdownUtil.countdown(60, TimeUnit.SECONDS)
                .subscribe(integer -> {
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
    public String pwd() {
        return mPwdEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public AppCompatButton nextBtn() {
        return mNextBtn;
    }

    @Override
    public void loadIp(IpInfo.DataBean ipInfo) {
        this.mIpInfo = ipInfo;
    }

    @Override
    public String Ip() {
        return mIpInfo != null && !TextUtils.isEmpty(mIpInfo.getIp()) ? mIpInfo.getIp() : "0.0.0.0";
    }
}
