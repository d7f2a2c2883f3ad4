/*
 * Shows the lessons for one id in a two-column grid and opens a lesson's details when one is
 * tapped. findViews reads the "sId" and "type" extras, with -1 when either is missing, sets up the
 * grid and makes the first presenter request. id() exposes the "sId" value, and
 * load(List<LessonsInfo>) receives the list. The first non-null list creates and binds the
 * adapter, and later lists only replace its data. tokenLose signs the user out and offers a choice
 * between re-login and returning to the home screen.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.cy.edu.mvp.presenter.ClubAndTrainOnlineEnrollControl;
import com.cy.edu.mvp.view.adapter.OnlineEnrollAdapter;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.mvp.view.imlp.LessonsDetailsActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.melvara.lib.base.BaseActivity;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SPUtil;
import com.melvara.base.weight.SpaceGridItemDecoration;

import java.util.List;

public class ClubAndTrainOnlineEnrollActivity extends BaseActivity implements ClubAndTrainOnlineEnrollControl.View {

    private RecyclerView mRecyclerView;
    /**
     * Value of the "sId" extra, or -1; returned by id().
     */
    private int mAid;
    /**
     * Value of the "type" extra, or -1; it is only passed on to the lesson details screen.
     */
    private int mType;
    private OnlineEnrollAdapter mOnlineEnrollAdapter;
    private ClubAndTrainOnlineEnrollControl.Presenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_enroll;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("在线报名");
        mRecyclerView = findViewById(R.id.enroll_rv);
        mAid = getIntent().getIntExtra("sId", -1);
        mType = getIntent().getIntExtra("type", -1);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceGridItemDecoration(2, getMyDimensionPixelOffset(R.dimen.base_activity_horizontal_margin), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mPresenter = setPresenter(ClubAndTrainOnlineEnrollControl.Presenter.class);
        mPresenter.execute(0);
    }

    @Override
    public int id() {
        return mAid;
    }

    @Override
    public void tokenLose() {
        // Quits the user and clears SPUtil for this context before the dialog, which cannot be
        // dismissed without a choice: re-login opens LoginActivity with a "tokenLose" extra of
        // "1", and exit opens HomeActivity and finishes.
        UserHandler.Companion.getInstance().quit();
        SPUtil.clear(ClubAndTrainOnlineEnrollActivity.this);
        new MaterialDialog.Builder(this)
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
                    JumpUtil.jumpHasParamer(this, LoginActivity.class, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    JumpUtil.jumpDefault(this, HomeActivity.class);
                    finish();
                })
                .show();
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public void load(List<LessonsInfo> onlineEnrollInfos) {
        // A null list is ignored and leaves any existing adapter and data in place.
        if (onlineEnrollInfos != null) {
            if (mOnlineEnrollAdapter == null) {
                mOnlineEnrollAdapter = new OnlineEnrollAdapter(onlineEnrollInfos, this);
                mOnlineEnrollAdapter.bindToRecyclerView(mRecyclerView);
                // The empty layout appears when the list has no items.
                mOnlineEnrollAdapter.setEmptyView(R.layout.view_empty_view);
                mOnlineEnrollAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Reads the adapter's current data, which setNewData replaces on later loads.
                    // mType is passed on unchanged.
                    JumpUtil.jumpHasParamer(this, LessonsDetailsActivity.class, ParameterUtils.newInstance().setParameter("id", mOnlineEnrollAdapter.getData().get(position).getProductId()).setParameter("type", mType).map(), false);
                });
                mRecyclerView.setAdapter(mOnlineEnrollAdapter);
            } else {
                // Later loads only swap the data, so the click handler and empty view set up on
                // the first load stay in place.
                mOnlineEnrollAdapter.setNewData(onlineEnrollInfos);
            }
        }
    }
}
