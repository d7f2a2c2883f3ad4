/*
 * Full-screen image viewer. It takes an array of image strings and a starting index from the
 * intent, hands the array to a BigImgAdapter on a RollPagerView, and opens on that index. The base
 * title bar is hidden, the status bar is coloured with the black resource, and a back area
 * finishes the screen.
 */
package com.cy.edu.mvp.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.cy.edu.R;
import com.cy.edu.mvp.view.adapter.BigImgAdapter;
import com.jaeger.library.StatusBarUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ShowBigImgActivity extends BaseActivity {
  private RollPagerView mRollPagerView;
  private String[] mStrings;
  private int mIndex;
  private RelativeLayout mBackRl;

  @Override
  public int getLayoutId() {
    return R.layout.activity_show_big_img;
  }

  @Override
  public boolean isBaseTitleVisibility() {
    return false;
  }

  /**
   * Turns off the base class's tap-to-hide-keyboard handling for this screen.
   */
  @Override
  public boolean isClickHideKeyboard() {
    return false;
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
  public void setStatusBarColor() {
    StatusBarUtil.b(this);
    StatusBarUtil.a(this, getMyColor(R.color.model_base_black), 0);
  }

  @Override
  public void findViews(Bundle savedInstanceState) {
    mStrings = getIntent().getStringArrayExtra("img");
    // Without an index the viewer opens on the first image. With index 2 it opens on the third.
    mIndex = getIntent().getIntExtra("index", 0);
    int padding = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);
    mRollPagerView = (RollPagerView) findViewById(R.id.rpv_banner);
    mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
    mRollPagerView.a();
    // Page dots use two semi-transparent whites: the first colour, more opaque, and the second,
    // fainter.
    mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));
    // The same 8dp dimension, in pixels, is used for all four values, with the last doubled; for
    // example, 8 px resolves to 8, 8, 8, 16.
    mRollPagerView.a(padding, padding, padding, padding * 2);
    mRollPagerView.setBackgroundColor(getMyColor(R.color.model_base_app_body_bg_color));
    BigImgAdapter bigImgAdapter = new BigImgAdapter(mRollPagerView);
    bigImgAdapter.setList(mStrings);
    mRollPagerView.setAdapter(bigImgAdapter);
    // Set only after the adapter is attached, so the requested page exists. ViewPager clamps an
    // index that falls outside the array.
    mRollPagerView.getViewPager().setCurrentItem(mIndex);

  }

  @Override
  public void setListeners() {
    mBackRl.setOnClickListener(v -> {
      finish();
    });
  }

}
