/*
 * Shows the enrollment options for one school, named by the int extra sId, lets the user pick one
 * and tick the agreement, then sends the chosen product to the payment screen. findViews reads the
 * id and runs the presenter with code 0, and id() gives that id back through the View interface.
 * The list arrives in load. The first non-null list builds the adapter, footer and listeners once,
 * and later lists only replace the data. mOrgOnlineEnrollInfo holds the current choice and is
 * shared by the item click listener and the next button.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgOnlineEnrollInfo;
import com.cy.edu.mvp.presenter.OrgOnlineEnrollControl;
import com.cy.edu.mvp.view.adapter.SchoolOnlineEnrollAdapter;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.cy.edu.mvp.view.imlp.PayActivity;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.web.WebActivity;
import com.melvara.lib.base.BaseActivity;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SPUtil;
import com.melvara.base.weight.SpaceItemDecoration;

import java.util.List;

public class OrgOnlineEnrollActivity extends BaseActivity implements OrgOnlineEnrollControl.View {
    private RecyclerView mRecyclerView;
    private OrgOnlineEnrollControl.Presenter mPresenter;
    /**
     * School id from the launching intent. It is -1 when the sId extra is absent, and id() returns
     * it unchanged.
     */
    private int mSid;
    private SchoolOnlineEnrollAdapter mSchoolOnlineEnrollAdapter;
    /**
     * Current selection, read when the next button builds the payment parameters. It stays null if
     * the first list was empty.
     */
    private OrgOnlineEnrollInfo mOrgOnlineEnrollInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_org_online_enroll;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("在线报名");
        mSid = getIntent().getIntExtra("sId", -1);
        mRecyclerView = findViewById(R.id.enroll_rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(
                getMyDimensionPixelOffset(R.dimen.base_activity_horizontal_margin),
                getMyDimensionPixelOffset(R.dimen.base_activity_horizontal_margin)
        ));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter must exist before execute is called. 0 is the only action code this screen
        // passes.
        mPresenter = setPresenter(OrgOnlineEnrollControl.Presenter.class);
        mPresenter.execute(0);
    }

    @Override
    public void tokenLose() {
        // Session is cleared before the dialog shows, so the only ways out are login or the main
        // screen.
        UserHandler.Companion.getInstance().quit();
        // Stored preferences are cleared together with the user singleton.
        SPUtil.clear(this);
        // Not cancelable, so back or an outside tap cannot close it and the user must pick one of
        // the two buttons.
        new MaterialDialog
                .Builder(this)
                .cancelable(false)
                .title("温馨提示")
                .content("您的会话已失效，请重新登录")
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .positiveText("重新登录")
                .negativeText("退出")
                .positiveColor(getMyColor(R.color.base_colorPrimary))
                .negativeColor(getMyColor(R.color.base_hint_enabled_text_color))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    JumpUtil.jumpHasParamer(
                            OrgOnlineEnrollActivity.this,
                            LoginActivity.class,
                            ParameterUtils.newInstance().setParameter("tokenLose", "1").map(),
                            true
                    );
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    JumpUtil.jumpDefault(OrgOnlineEnrollActivity.this, HomeActivity.class);
                    // Finishing after opening home takes this screen off the back stack.
                    finish();
                })
                .show();
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public int id() {
        return mSid;
    }

    @Override
    public void load(List<OrgOnlineEnrollInfo> orgOnlineEnroll) {
        // A null list is ignored and leaves whatever is already shown.
        if (orgOnlineEnroll != null) {
            // The first list builds everything below. Each later list goes through setNewData, so
            // the footer, the listeners and the checkbox state set up here are kept.
            if (mSchoolOnlineEnrollAdapter == null) {
                mSchoolOnlineEnrollAdapter = new SchoolOnlineEnrollAdapter(orgOnlineEnroll, OrgOnlineEnrollActivity.this);
                mSchoolOnlineEnrollAdapter.bindToRecyclerView(mRecyclerView);
                // Inflated with no parent because it is attached later through addFooterView.
                View view = View.inflate(this, R.layout.foot_org_online_enroll, null);
                view.findViewById(R.id.go_registration_agreement_tv).setOnClickListener(v -> {
                    Intent agreeIntent = new Intent(this, WebActivity.class);
                    agreeIntent.putExtra("url", "http://www.enroll-portal.example/classApply/agreement");
                    startActivity(agreeIntent);
                });
                // Shown while the adapter has no data, for example when the first list is empty.
                mSchoolOnlineEnrollAdapter.setEmptyView(R.layout.view_empty_view);
                CheckBox checkBox = view.findViewById(R.id.check_xy);
                AppCompatButton button = view.findViewById(R.id.btn_next);
                // The next button's enabled state follows the checkbox, so moving on requires the
                // agreement to be ticked.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    button.setEnabled(isChecked);

                });
                // Only a non-empty first list gets a default selection, item click handling and a
                // next action.
                if (orgOnlineEnroll.size() > 0) {
                    // The first option is preselected, so next has a product to send before any
                    // tap.
                    mOrgOnlineEnrollInfo = orgOnlineEnroll.get(0);
                    mOrgOnlineEnrollInfo.setChecked(true);
                    // Single selection: the tapped item is marked checked, every other item
                    // unchecked, then the whole list is redrawn. For example, with three items and
                    // a tap on position 2, items 0 and 1 become unchecked.
                    mSchoolOnlineEnrollAdapter.setOnItemClickListener((adapter, view1, position) -> {
                        mOrgOnlineEnrollInfo = mSchoolOnlineEnrollAdapter.getData().get(position);
                        mOrgOnlineEnrollInfo.setChecked(true);
                        for (int i = 0; i < mSchoolOnlineEnrollAdapter.getData().size(); i++) {
                            if (i != position) {
                                mSchoolOnlineEnrollAdapter.getData().get(i).setChecked(false);
                            }
                        }
                        mSchoolOnlineEnrollAdapter.notifyDataSetChanged();
                    });
                    // Reads the selection at tap time, so a later item click changes what is sent.
                    // The fee goes under proPrice, which the payment screen reads with
                    // getDoubleExtra and divides by 100 for display.
                    button.setOnClickListener(v -> {
                        JumpUtil.jumpHasParamer(
                                OrgOnlineEnrollActivity.this,
                                PayActivity.class,
                                ParameterUtils.newInstance()
                                        .setParameter("proName", mOrgOnlineEnrollInfo.getProductName())
                                        .setParameter("proId", mOrgOnlineEnrollInfo.getProductId())
                                        .setParameter("proPrice", mOrgOnlineEnrollInfo.getApplicationFee())
                                        .setParameter("proDesc", mOrgOnlineEnrollInfo.getExplain())
                                        .map(),
                                false

                        );
                    });
                }
                mSchoolOnlineEnrollAdapter.addFooterView(view);
                mRecyclerView.setAdapter(mSchoolOnlineEnrollAdapter);
            } else {
                // The item click listener reads the adapter's data, so it follows this new list.
                mSchoolOnlineEnrollAdapter.setNewData(orgOnlineEnroll);
            }
        }
    }
}
