/*
 * Resets a forgotten password: the user enters phone, SMS code and new password, and taps either
 * the code link or the next button, which call getCode and update on an UpdatePwdPresenter.
 * Results come back through the UpdatePwdView callbacks. A sent code starts a 60-second lockout on
 * the code link, and a successful reset shows a blocking dialog that closes the screen. The field
 * getters hand back input with every space removed. The countdown subscription and both
 * MzpExaminer instances stay alive until onDestroy releases them.
 */
package com.cy.edu.mvp.view.imlp;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.mvp.presenter.UpdatePwdPresenter;
import com.cy.edu.mvp.view.UpdatePwdView;
import com.melvara.base.BaseActivity;
import com.melvara.base.utils.MzpExaminer;
import com.melvara.base.utils.RxCountDown;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describe: 重置密码
 */
public class ForgetPwdActivity extends BaseActivity implements UpdatePwdView {

    private EditText mPhoneEt;
    private EditText mPwdEt;
    private EditText mCodeEt;
    private TextView mGetCodeTv;
    private AppCompatButton mNextBtn;
    private MzpExaminer mVCodeMzp;
    private MzpExaminer mEnterMzp;
    private UpdatePwdPresenter mPresenter;
    private Disposable mCodeDisposable;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setTitleText("重置密码");
        mPhoneEt = findViewById(R.id.et_phone);
        mPwdEt = findViewById(R.id.et_pwd);
        mCodeEt = findViewById(R.id.et_v_code);
        mGetCodeTv = findViewById(R.id.tv_get_v_code);
        mNextBtn = findViewById(R.id.btn_next);
        // The code link is registered with only the phone field, while the next button below is
        // registered with all three inputs; both examiners are cleared in onDestroy.
        mVCodeMzp = MzpExaminer.with(mGetCodeTv)
                .watch(mPhoneEt);
        mEnterMzp = MzpExaminer.with(mNextBtn)
                .watch(mPhoneEt)
                .watch(mPwdEt)
                .watch(mCodeEt);
        // The presenter comes from BaseActivity and is the target of both click listeners set in
        // setListener.
        mPresenter = baseSetPresenter(UpdatePwdPresenter.class);
    }

    @Override
    public void setListener() {
        setBack();
        mNextBtn.setOnClickListener(view -> mPresenter.update());
        mGetCodeTv.setOnClickListener(view -> mPresenter.getCode());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void updateSuccess() {
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("重置密码成功，请重新登录！")
                .positiveText("确定")
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    @Override
    public void sendSuccess() {
        mCodeDisposable = RxCountDown.countdown(60, TimeUnit.SECONDS)
                .subscribe(integer -> {
                    // Zero means the countdown has ended, so the link is re-enabled, relabelled
                    // and given back its selector background. Any other value is the number of
                    // seconds left: 45, for example, shows "45（秒）" with the link disabled and its
                    // background removed.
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

    @NotNull
    @Override
    public String phone() {
        // All spaces are removed, not only those at the edges, so "138 0013 8000" becomes
        // "13800138000", and trim then drops any other leading or trailing whitespace. code() and
        // pwd() work the same way, so the password handed back never contains a space.
        return mPhoneEt.getText().toString().replace(" ", "").trim();
    }

    @NotNull
    @Override
    public String code() {
        return mCodeEt.getText().toString().replace(" ", "").trim();
    }

    @NotNull
    @Override
    public String pwd() {
        return mPwdEt.getText().toString().replace(" ", "").trim();
    }

    @Override
    public void btnState(boolean stateOK) {
        mNextBtn.setEnabled(stateOK);
    }

    @Override
    public void errorTip(@NotNull String errorMsg) {
        baseErrorTip(errorMsg);
    }

    @Override
    public void showLoading() {
        baseShowLoading();
    }

    @Override
    public void stopLoading() {
        baseStopLoading();
    }

    @Override
    public void tokenLose() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the countdown so its subscriber no longer updates mGetCodeTv once the
        // screen is gone; the null check covers the case where no code was ever sent.
        if (mCodeDisposable != null && !mCodeDisposable.isDisposed()) {
            mCodeDisposable.dispose();
            mCodeDisposable = null;
        }
        mVCodeMzp.clear();
        mEnterMzp.clear();
    }
}
