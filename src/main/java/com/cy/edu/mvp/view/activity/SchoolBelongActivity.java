/*
 * Lists the schools the signed-in user belongs to and opens a school's detail screen when its row
 * is tapped. findViews builds the list and starts the first load with mPresenter.execute(0). The
 * presenter's rows arrive in load, which builds the adapter on the first call and afterwards only
 * swaps its data. Adding a school opens AddSchoolBelongActivity for a result. An OK result, or a
 * retry from the server error dialog, runs execute(0) again, so the list reloads.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.manager.UserSessionManager;
import com.cy.edu.mvp.bean.BelongSchoolInfo;
import com.cy.edu.mvp.presenter.BelongSchoolControl;
import com.cy.edu.mvp.view.adapter.SchoolBelongAdapter;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.weight.UnderlineItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolBelongActivity extends BaseActivity implements BelongSchoolControl.View {

  /**
   * Request code that onActivityResult uses to recognise the result coming back from
   * AddSchoolBelongActivity.
   */
  private static final int REQ_ADD = 0x4444;
  private RecyclerView mRecyclerView;
  private BelongSchoolControl.Presenter mPresenter;
  private SchoolBelongAdapter mSchoolBelongAdapter;
  /**
   * mIndex is the row that deleteSuccess removes, and mType and mSid are the values returned by
   * type() and sid().
   */
  private int mIndex;
  private int mType;
  private int mSid;

  @Override
  public int getLayoutId() {
    return R.layout.activity_school_belong;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the call in onPause so the analytics SDK can time how long this screen stays in
    // the foreground.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * Runs when the session token is no longer accepted. The local session is logged out and
   * ActivityHelper.clearAll runs before the dialog appears. The dialog then offers either logging
   * in again or going to the main screen.
   */
  @Override
  public void tokenLose() {
    UserSessionManager.getInstance().logout();
    ActivityHelper.clearAll(this);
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
        ActivityJumper.startActivity(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
      })
      .b((dialog, which) -> {
        dialog.dismiss();
        ActivityJumper.startActivity(this, MainActivity.class);
        // Finishing after MainActivity starts keeps the back button from returning to this list of
        // a session that has ended.
        finish();
      })
      .c();
  }

  @Override
  public void findViews(Bundle savedInstanceState) {
    setToolbarTitle("所属学校");
    mRecyclerView = (RecyclerView) findViewById(R.id.rv);
    // The list's own size does not depend on its rows, so RecyclerView can skip re-measuring
    // itself whenever the data changes.
    mRecyclerView.setHasFixedSize(true);

    mRecyclerView.addItemDecoration(new UnderlineItemDecoration(getMyDimensionPixelOffset(R.dimen.model_base_underline_height)));

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mPresenter = setPresenter(BelongSchoolControl.Presenter.class);
    // The presenter has to be assigned before this call, since the load result comes back through
    // this View.
    mPresenter.execute(0);
  }

  @Override
  public void setListeners() {
    setTextRightOperation("添加", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActivityJumper.startActivityForResult(REQ_ADD, SchoolBelongActivity.this, AddSchoolBelongActivity.class, false);
      }
    });
    setNavigationBack();
  }


  /**
   * Only the first delivery creates the adapter, the empty-state layout and the click handler.
   * Later deliveries, such as after adding a school or retrying, go through setNewData, so the
   * listener and empty view are kept.
   */
  @Override
  public void load(List<BelongSchoolInfo> belongSchoolInfos) {
    if (mSchoolBelongAdapter == null) {
      mSchoolBelongAdapter = new SchoolBelongAdapter(belongSchoolInfos);
      mSchoolBelongAdapter.bindToRecyclerView(mRecyclerView);
      mSchoolBelongAdapter.setEmptyView(R.layout.view_empty_view);
      mSchoolBelongAdapter.setOnItemClickListener((adapter, view, position) -> {
        // Maps the row's type to the type code sent to KindergartenActivity: 1 stays 1, 2 becomes
        // 4, and any other value becomes 3. For example, a row of type 2 with sId 7 opens with
        // id=7 and type=4.
        if (mSchoolBelongAdapter.getData().get(position).getType() == 1) {
          Map<String, Object> params = new HashMap<>();
          params.put("id", mSchoolBelongAdapter.getData().get(position).getSId());
          params.put("type", 1);
          ActivityJumper.startActivity(this, KindergartenActivity.class, params, false);
        } else if (mSchoolBelongAdapter.getData().get(position).getType() == 2) {
          Map<String, Object> params = new HashMap<>();
          params.put("id", mSchoolBelongAdapter.getData().get(position).getSId());
          params.put("type", 4);
          ActivityJumper.startActivity(this, KindergartenActivity.class, params, false);
        } else {
          Map<String, Object> params = new HashMap<>();
          params.put("id", mSchoolBelongAdapter.getData().get(position).getSId());
          params.put("type", 3);
          ActivityJumper.startActivity(this, KindergartenActivity.class, params, false);
        }
      });
      mRecyclerView.setAdapter(mSchoolBelongAdapter);
    } else {
      mSchoolBelongAdapter.setNewData(belongSchoolInfos);
    }
  }

  @Override
  public int sid() {
    return mSid;
  }

  @Override
  public int type() {
    return mType;
  }

  /**
   * Removes the row at mIndex straight from the adapter, without another server load.
   */
  @Override
  public void deleteSuccess() {
    mSchoolBelongAdapter.remove(mIndex);
  }

  /**
   * Whatever apiType the error carries, confirming the dialog dismisses it and repeats the same
   * list load that findViews starts.
   */
  @Override
  public void showServerErrorView(String msg, int apiType) {
    baseShowServerErrorDialog(msg, (dialog, which) -> {
      dialog.dismiss();
      mPresenter.execute(0);
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result reloads the list, so backing out of the add screen leaves the current rows
    // untouched.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQ_ADD:
          mPresenter.execute(0);
          break;
      }
    }
  }
}
