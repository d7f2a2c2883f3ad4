/*
 * Edits one field of the signed-in user's profile (name, sex, nickname, phone or email), picked by
 * the "update_type" intent extra, and shows only that field's layout. findViews binds the views
 * and the presenter. setListeners then wires the submit action and calls initView, which prefills
 * the field from UserSessionManager and binds InputExaminer watchers to the submit control. The
 * presenter reads input back through the getters and answers through the View callbacks
 * successSend, updateSuccess and tokenLose. mSexType is shared by initView, the sex row clicks and
 * getSex; onDestroy releases the examiners and the code countdown.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.presenter.UpdateAccountControl;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.RegexUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.InputExaminer;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.RxUtil;
import com.melvara.lib.util.ActivityHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class AccountUpdateActivity extends BaseActivity implements UpdateAccountControl.View {

    private LinearLayout mNameLl, mSexNameLl, mNickNameLl, mPhoneLl, mEmailLl;

    private EditText mNameEt, mNickNameEt, mPhoneEt, mEmailEt, mCodeEt;

    /**
     * mMzpExaminer gates the submit control and mVCodeMzp gates mGetCodeTv. Both stay null unless
     * initView binds them (mVCodeMzp only for UPDATE_PHONE, neither for UPDATE_SEX), which is why
     * onDestroy null-checks them.
     */
    private InputExaminer mMzpExaminer,mVCodeMzp;

    private TextView mGetCodeTv;

    private RelativeLayout mManRl, mWonRl, mNoneRl;

    private ImageView mManIv, mWonIv, mNoneIv;

    /**
     * Read from the "update_type" extra in initView, with -1 when the extra is absent, and passed
     * unchanged to the presenter on submit.
     */
    private int mUpdateType;
    /**
     * Sex code: 1 and 2 show mManIv and mWonIv, and any other value shows mNoneIv. The "none" row
     * stores 0.
     */
    int mSexType;
    private UpdateAccountControl.Presenter mPresenter;

    //修改姓名
    public static final int UPDATE_NAME = 0x111;
    //修改性别
    public static final int UPDATE_SEX = 0x112;
    //修改昵称
    public static final int UPDATE_NICK_NAME = 0x113;
    //修改手机号
    public static final int UPDATE_PHONE = 0x114;
    //修改邮箱
    public static final int UPDATE_EMAIL = 0x115;
    /**
     * initView has no case for this value, so like any unmatched value it takes the default branch
     * and shows the email layout.
     */
    public static final int UPDATE_THE_ACCOUNT = 0x116;

    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clearUser();
        ActivityHelper.onTokenLose(this);
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录")
                .e("退出")
                .b(getMyColor(R.color.model_base_colorPrimary))
                .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, action) -> {
                    dialog.dismiss();
                    ActivityJumper.start(AccountUpdateActivity.this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, action) -> {
                    dialog.dismiss();
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                }).c();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause below.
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
        setToolbarTitle("修改信息");
        mNameLl = findViewById(R.id.name_update_ll);
        mSexNameLl = findViewById(R.id.sex_ll);
        mCodeEt = findViewById(R.id.code_et);
        mNickNameLl = findViewById(R.id.nick_name_update_ll);
        mPhoneLl = findViewById(R.id.phone_ll);
        mEmailLl = findViewById(R.id.email_ll);
        mGetCodeTv = findViewById(R.id.tv_get_v_code);
        //性别
        mManRl = findViewById(R.id.man_rl);
        mWonRl = findViewById(R.id.wom_rl);
        mNoneRl = findViewById(R.id.none_rl);
        mManIv = findViewById(R.id.man_iv);
        mWonIv = findViewById(R.id.wom_iv);
        mNoneIv = findViewById(R.id.none_iv);

        mNameEt = findViewById(R.id.name_et);
        mNickNameEt = findViewById(R.id.nick_name_et);
        mPhoneEt = findViewById(R.id.phone_et);
        mEmailEt = findViewById(R.id.email_et);
        mPresenter = setPresenter(UpdateAccountControl.Presenter.class);
    }

    @Override
    public String phone() {
        // Removes every space but does not trim, unlike getPhone. For example, "138 0013 8000"
        // becomes "13800138000"; the two methods differ only when tabs or other control characters
        // sit at the ends.
        return mPhoneEt.getText().toString().replace(" ", "");
    }

    @Override
    public String code() {
        return mCodeEt.getText().toString().replace(" ", "");
    }

    @Override
    public void successSend(String msg) {
        ToastUtil.show(msg, 2);
        // Keeps the subscription so onDestroy can stop it. While the emitted seconds are non-zero
        // the control is disabled, shows the count and has no background; at 0 it is re-enabled
        // with its selector background and the "重新获取" label.
        mCodeDisposable = RxUtil.countdown(60, TimeUnit.SECONDS).subscribe(seconds -> {
            if (seconds == 0) {
                mGetCodeTv.setText("重新获取");
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setBackgroundResource(R.drawable.get_code_text_selector);
            } else {
                mGetCodeTv.setText(seconds + "（秒）");
                mGetCodeTv.setEnabled(false);
                mGetCodeTv.setBackground(null);
            }
        });
    }

    /**
     * Null until the first successful code send.
     */
    private Disposable mCodeDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMzpExaminer!=null){
            mMzpExaminer.release();
        }
        if(mVCodeMzp!=null){
            mVCodeMzp.release();
        }
        if(mCodeDisposable!=null && !mCodeDisposable.isDisposed()){
            mCodeDisposable.dispose();
        }
    }

    private void initView() {
        // A missing extra yields -1, which no case matches, so it falls to the email branch.
        mUpdateType = getIntent().getIntExtra("update_type", -1);

        switch (mUpdateType) {
            case UPDATE_NAME: //名字
                mNameLl.setVisibility(View.VISIBLE);
                mNameEt.setText(UserSessionManager.getInstance().getUser().getTruename());
                // The examiner is seeded with whether the prefilled name is non-empty, so submit
                // starts in the passed state when the session already holds a name; watch then
                // tracks later edits.
                mMzpExaminer = InputExaminer.bind(getTextRightOperationRl(), !TextUtils.isEmpty(mNameEt.getText().toString()))
                        .watch(mNameEt);
                break;
            case UPDATE_SEX: //性别
                // The initial icon is chosen by the same rule the row click handlers use, so the
                // selection and mSexType agree from the start.
                mSexType = UserSessionManager.getInstance().getUser().getSex();
                if (mSexType == 1) {
                    mManIv.setVisibility(View.VISIBLE);
                    mWonIv.setVisibility(View.GONE);
                    mNoneIv.setVisibility(View.GONE);
                } else if (mSexType == 2) {
                    mManIv.setVisibility(View.GONE);
                    mWonIv.setVisibility(View.VISIBLE);
                    mNoneIv.setVisibility(View.GONE);
                } else {
                    mManIv.setVisibility(View.GONE);
                    mWonIv.setVisibility(View.GONE);
                    mNoneIv.setVisibility(View.VISIBLE);
                }

                mSexNameLl.setVisibility(View.VISIBLE);
                break;
            case UPDATE_NICK_NAME: //昵称
                mNickNameLl.setVisibility(View.VISIBLE);
                mNickNameEt.setText(UserSessionManager.getInstance().getUser().getNickname());
                mMzpExaminer = InputExaminer.bind(getTextRightOperationRl(), !TextUtils.isEmpty(mNickNameEt.getText().toString()))
                        .watch(mNickNameEt);
                break;
            case UPDATE_PHONE: //手机
                mPhoneLl.setVisibility(View.VISIBLE);
                // The get-code control watches only mPhoneEt, but its starting state is taken from
                // mCodeEt.
                mVCodeMzp = InputExaminer.bind(mGetCodeTv,!TextUtils.isEmpty(mCodeEt.getText().toString()))
                        .watch(mPhoneEt);
                // Submit needs both the phone and the code to be non-empty at start, and it
                // watches both fields afterwards.
                mMzpExaminer = InputExaminer.bind(getTextRightOperationRl(), !(TextUtils.isEmpty(mPhoneEt.getText().toString()) || TextUtils.isEmpty(mCodeEt.getText().toString())))
                        .watch(mPhoneEt).watch(mCodeEt);
                break;
            // Handles UPDATE_EMAIL and every value no case matches, including -1 and
            // UPDATE_THE_ACCOUNT.
            default: //UPDATE_EMAIL
                mEmailLl.setVisibility(View.VISIBLE);
                mEmailEt.setText(UserSessionManager.getInstance().getUser().getEmail());
                mMzpExaminer = InputExaminer.bind(getTextRightOperationRl(), !TextUtils.isEmpty(mEmailEt.getText().toString()))
                        .watch(mEmailEt);
                break;
        }
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        // The presenter receives the mode and pulls the values through the getters below.
        setTextRightOperation("提交", v -> mPresenter.execute(mUpdateType));

        // initView binds examiners to getTextRightOperationRl(), so it runs after the submit
        // action is set on the line above.
        initView();
        //性别
        mManRl.setOnClickListener(v -> {
            mManIv.setVisibility(View.VISIBLE);
            mWonIv.setVisibility(View.GONE);
            mNoneIv.setVisibility(View.GONE);
            mSexType = 1;
        });
        mWonRl.setOnClickListener(v -> {
            mManIv.setVisibility(View.GONE);
            mWonIv.setVisibility(View.VISIBLE);
            mNoneIv.setVisibility(View.GONE);
            mSexType = 2;
        });
        mNoneRl.setOnClickListener(v -> {
            mManIv.setVisibility(View.GONE);
            mWonIv.setVisibility(View.GONE);
            mNoneIv.setVisibility(View.VISIBLE);
            mSexType = 0;
        });

        mGetCodeTv.setOnClickListener(v -> {
            getCode();
        });
    }

    private void getCode(){
        // The phone is validated locally first, so an invalid number only shows a toast and never
        // reaches the presenter. -1 differs from every UPDATE_* value.
        if (!RegexUtil.isPhone(mPhoneEt.getText().toString().trim().replace(" ", ""))) {
            ToastUtil.show("请输入正确的手机号", 3);
            return;
        }
        mPresenter.execute(-1);
    }

    @Override
    public void updateSuccess() {
        // Returns RESULT_OK with an empty Intent; the caller gets no data back, only the signal
        // that the update happened.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public String getName() {
        // Trims, then removes inner spaces. For example, "  Li Lei " becomes "LiLei".
        return mNameEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public String getNickName() {
        return mNickNameEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public int getSex() {
        // Returns the session value set by initView unless a row click has replaced it with 0, 1
        // or 2.
        return mSexType;
    }

    @Override
    public String getPhone() {
        return mPhoneEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public String getEmail() {
        return mEmailEt.getText().toString().trim().replace(" ", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_update;
    }
}
