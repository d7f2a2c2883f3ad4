/*
 * Collects feedback text and contact details and sends them, together with fixed app version
 * "1.1.0" and build 678, when the submit button calls mPresenter.execute(0). feedback(), contact()
 * and feedbackAppInfo() expose these values for that request. feedbackSuccess shows a thank-you
 * dialog whose button closes the screen.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.DeviceInfo;
import com.cy.edu.mvp.presenter.FeedbackControl;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.MzpExaminer;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity implements FeedbackControl.View {

    private EditText mFeedbackEt;//意见反馈
    private AppCompatButton mSubmitBtn;
    private EditText mConcatEt;//联系方式
    private MzpExaminer mMzpExaminer;
    private FeedbackControl.Presenter mPresenter;
    private DeviceInfo mDeviceInfo;
    /**
     * Logs out, calls ActivityHelper.clear, then offers LoginActivity with a "tokenLose" extra of
     * "1", or a return to MainActivity that also finishes this screen.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clear(this);
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录")
                .e("退出")
                .b(getMyColor(R.color.model_base_colorPrimary))
                .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    dialog.dismiss();
                    //重新登录
                    ActivityJumper.startWithBundle(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);;
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    //返回首页
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                })
                .c();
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
        setToolbarTitle("意见反馈");
        mSubmitBtn = (AppCompatButton) findViewById(R.id.btn_submit);
        mFeedbackEt = (EditText) findViewById(R.id.et_feedback);
        mConcatEt =  (EditText) findViewById(R.id.concat_et);
        // MzpExaminer is tied to the submit button and given only mFeedbackEt, not the contact
        // field; it is released in onDestroy.
        mMzpExaminer = MzpExaminer.with(mSubmitBtn)
                .check(mFeedbackEt);
        // Built once with fixed version values and returned unchanged by feedbackAppInfo for every
        // submission.
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setAppVersion("1.1.0");
        mDeviceInfo.setAppBuildVersion(678);
        mPresenter = setPresenter(FeedbackControl.Presenter.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMzpExaminer.release();
    }

    @Override
    public String feedback() {
        return mFeedbackEt.getText().toString();
    }

    @Override
    public String contact() {
        return mConcatEt.getText().toString();
    }

    @Override
    public void feedbackSuccess(String message) {
        // The message is the app name followed by a thank-you; the button dismisses the dialog and
        // finishes the activity, so a successful submission ends the screen.
        new MaterialDialog.Builder(this)
                .b(getString(R.string.app_name) + "谢谢您的反馈")
                .c("确定")
                .a(false)
                .a((dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).c();
    }

    @Override
    public DeviceInfo feedbackAppInfo() {
        return mDeviceInfo;
    }


    @Override
    public void setListeners() {
        // Each tap sends code 0, with no check here on the field contents.
        mSubmitBtn.setOnClickListener(v -> {
            mPresenter.execute(0);
        });
        setNavigationBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

}
