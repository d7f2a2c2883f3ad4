/*
 * Shows one school's photo gallery in a two-column grid. findViews reads the "sId" and "type"
 * extras (each -1 when absent) before calling execute(0), so sId() and type() return them once
 * loading begins. load then builds a KindergartenSchoolElegantAdapter over the list. When the
 * session expires, tokenLose clears the session and offers a new login or a return to
 * MainActivity.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.SchoolInfo;
import com.cy.edu.mvp.presenter.KindergartenSchoolElegantControl;
import com.cy.edu.mvp.view.adapter.KindergartenSchoolElegantAdapter;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.weight.GridSpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 幼儿园风采.
 */

public class KindergartenSchoolElegantActivity extends BaseActivity implements KindergartenSchoolElegantControl.View {
    private KindergartenSchoolElegantControl.Presenter mPresenter;
    private int mSid;
    private int mType;
    private RecyclerView mSchoolImgRv;
    private KindergartenSchoolElegantAdapter mKindergartenSchoolElegantAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kindergarten_school_elegant;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("校园风采");
        mSchoolImgRv = findViewById(R.id.rv_school);
        mSchoolImgRv.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // The decoration's span count of 2 matches the GridLayoutManager's two columns; the gap is
        // the horizontal activity margin.
        mSchoolImgRv.addItemDecoration(new GridSpacingItemDecoration(2, getMyDimensionPixelOffset(R.dimen.model_base_activity_horizontal_margin), true));
        mSchoolImgRv.setLayoutManager(gridLayoutManager);
        mSid = getIntent().getIntExtra("sId", -1);
        mType = getIntent().getIntExtra("type", -1);
        mPresenter = setPresenter(KindergartenSchoolElegantControl.Presenter.class);
        mPresenter.execute(0);
    }

    @Override
    public void tokenLose() {
        // User info and the other activities are cleared before the dialog, so neither dialog
        // action returns to a stale session.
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
                    ActivityJumper.jumpWithExtras(KindergartenSchoolElegantActivity.this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jumpTo(KindergartenSchoolElegantActivity.this, MainActivity.class);
                    finish();
                }).c();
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
    public int sId() {
        return mSid;
    }

    @Override
    public int type() {
        return mType;
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public void load(List<SchoolInfo> list) {
        // Each call builds a new adapter. Binding to the RecyclerView comes before setEmptyView,
        // so the adapter already has its RecyclerView when the empty layout is set; an empty list
        // then shows view_empty_view.
        mKindergartenSchoolElegantAdapter = new KindergartenSchoolElegantAdapter(list, this);
        mKindergartenSchoolElegantAdapter.bindToRecyclerView(mSchoolImgRv);
        mKindergartenSchoolElegantAdapter.setEmptyView(R.layout.view_empty_view);
        mSchoolImgRv.setAdapter(mKindergartenSchoolElegantAdapter);
    }
}
