/*
 * Shows one school's profile: an image, a description text and a four-line contact block.
 * findViews calls execute(0), and id() supplies the school id from the "id" extra that
 * KindergartenActivity passes. load then fills the three views. When the session expires,
 * tokenLose clears the session and offers a new login or a return to MainActivity.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.SchoolSynopsisInfo;
import com.cy.edu.mvp.presenter.KindergartenSchoolSynopsisControl;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 幼儿园简介.
 */

public class KindergartenSynopsisActivity extends BaseActivity implements KindergartenSchoolSynopsisControl.View {
    private KindergartenSchoolSynopsisControl.Presenter mPresenter;
    private ImageView mIconIv;
    private TextView mDescTv;
    private TextView mLinkTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kindergarten_synopsis;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("校园简介");
        mIconIv = findViewById(R.id.school_icon_iv);
        mDescTv = findViewById(R.id.desc_tv);
        mLinkTv = findViewById(R.id.link_tv);
        mPresenter = setPresenter(KindergartenSchoolSynopsisControl.Presenter.class);
        mPresenter.execute(0);

    }

    @Override
    public void tokenLose() {
        // User info and the other activities are cleared before the dialog, so neither action
        // keeps the old session.
        UserSessionManager.getInstance().clearUserInfo();
        ActivityHelper.clearOtherActivities(this);
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录").e("退出").b(getMyColor(R.color.model_base_colorPrimary)).d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jumpWithExtras(KindergartenSynopsisActivity.this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jumpTo(KindergartenSynopsisActivity.this, MainActivity.class);
                    finish();
                }).c();
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so analytics counts the time this page is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void load(SchoolSynopsisInfo schoolSynopsisInfo) {
        // The load_img placeholder is passed for the image view while the URL loads.
        ImageLoader.with(KindergartenSynopsisActivity.this).load(schoolSynopsisInfo.getImgUrl()).placeholder(R.drawable.load_img).into(mIconIv);
        mDescTv.setText(schoolSynopsisInfo.getProfile());
        final String addr = schoolSynopsisInfo.getAddr();
        final String consultPhone = schoolSynopsisInfo.getConsultPhone();
        final String email = schoolSynopsisInfo.getEmail();
        final String website = schoolSynopsisInfo.getWebsite();
        // The four labelled lines are address, phone, email and website. String concatenation
        // prints a null field as the text null.
        mLinkTv.setText("地址：" + addr + "\n电话：" + consultPhone + "\n邮箱：" + email + "\n" + "网址：" + website);
    }

    @Override
    public int id() {
        // Read from the intent on every call rather than cached; -1 when the extra is absent.
        return getIntent().getIntExtra("id", -1);
    }
}
