/*
 * Settings screen that shows the current cache size and a fixed version label, and opens the
 * about, feedback and account screens. Clearing the cache runs CacheUtil.clearAllCache inside an
 * Rx source composed with RxUtil.applySchedulers. The base progress dialog stays up until the
 * single emission arrives and the size is read again. Logging out asks for confirmation first,
 * then ends the session, runs ActivityHelper.clearAll and finishes this screen.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.manager.UserSessionManager;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.rx.RxUtil;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.CacheUtil;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {

  private RelativeLayout mClearRl;
  private TextView mCacheTv;
  private TextView mVersionTv;
  private RelativeLayout mAccountRl;
  private RelativeLayout mSuggestionRl;
  private RelativeLayout mAboutRl;
  private RelativeLayout mExitRl;

  @Override
  public int getLayoutId() {
    return R.layout.activity_setting;
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void findViews(Bundle savedInstanceState) {
    setToolbarTitle("设置");
    mClearRl = (RelativeLayout) findViewById(R.id.rl_clear);
    mCacheTv = (TextView) findViewById(R.id.tv_cache);
    mVersionTv = (TextView) findViewById(R.id.tv_version);
    mAccountRl = (RelativeLayout) findViewById(R.id.rl_account);
    mSuggestionRl = (RelativeLayout) findViewById(R.id.rl_suggestion);
    mAboutRl = (RelativeLayout) findViewById(R.id.rl_about);
    mExitRl = (RelativeLayout) findViewById(R.id.rl_exit);
    mVersionTv.setText("v1.1.0");
    // Reading the cache size can throw. If it does, the stack trace is printed and the text view
    // keeps whatever the layout gave it.
    try {
      mCacheTv.setText(CacheUtil.getTotalCacheSize(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setListeners() {
    setNavigationBack();
    mAboutRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActivityJumper.startActivity(SettingActivity.this, AboutActivity.class);
      }
    });
    mClearRl.setOnClickListener(v -> {
      clearCache();
    });
    mSuggestionRl.setOnClickListener(v -> {//意见反馈
      ActivityJumper.startActivity(this, FeedbackActivity.class);
    });
    mAccountRl.setOnClickListener(v -> {//账户管理
      ActivityJumper.startActivity(this, AccountInfoActivity.class);
    });
    mExitRl.setOnClickListener(v -> {
      new MaterialDialog.Builder(this)
        .b("是否确定退出登录")
        .e("取消")
        .c("确定")
        .d(getMyColor(R.color.model_base_colorPrimary))
        .b(getMyColor(R.color.model_base_hint_enabled_text_color))
        .a((dialog, which) -> {
          // Confirming ends the session before the activity cleanup and finish. Cancelling only
          // dismisses the dialog.
          UserSessionManager.getInstance().logout();
          ActivityHelper.clearAll(this);
          finish();
        })
        .b((dialog, which) -> dialog.dismiss())
        .c();
    });
  }

  /**
   * Shows the loading dialog, then the source clears the cache, emits one value and completes. The
   * subscriber hides the dialog and reads the size again so the label shows what remains.
   */
  private void clearCache() {
    baseShowDialog();
    io.reactivex.k.create(emitter -> {
      CacheUtil.clearAllCache(this);
      emitter.a(1);
      emitter.a();
    })
      .compose(RxUtil.applySchedulers())
      .subscribe(integer -> {
        baseHideDialog();
        // The same guarded read as in findViews; if it fails, the label keeps its previous size
        // text.
        try {
          mCacheTv.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
  }
}
