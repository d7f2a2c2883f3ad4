/*
 * Full-screen image preview: the "img" string-array extra feeds a BigImgAdapter inside a
 * RollPagerView, which opens at the "index" extra and closes on any tap. A black status bar and a
 * hidden base title leave the pager alone on screen. scheduleStartPostponedTransition holds a
 * helper that starts a postponed shared-element enter transition when a given view is first about
 * to draw.
 */
package com.cy.edu.mvp.view.imlp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cy.edu.R;
import com.cy.edu.mvp.adapter.BigImgAdapter;
import com.jaeger.library.StatusBarUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.base.BaseActivity;

/**
 * 预览大图
 */
public class ShowBigImgActivity extends BaseActivity {

    private RollPagerView mRollPagerView;
    private String[] mStrings;
    private int mIndex;

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.base_black), 0);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initViews(Bundle savedInstanceState) {
        // A missing index opens the first image; the array goes to the adapter as received.
        mStrings = getIntent().getStringArrayExtra("img");
        mIndex = getIntent().getIntExtra("index", 0);
        int dp8 = getResources().getDimensionPixelOffset(R.dimen.base_dp_8);
        mRollPagerView = findViewById(R.id.rpv_banner);
        // The pager is paused before it is configured.
        mRollPagerView.pause();
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));
        // The hint dots get 8dp of padding on every side except the bottom, which gets twice that.
        mRollPagerView.setHintPadding(dp8, dp8, dp8, dp8 * 2);
        mRollPagerView.setBackgroundColor(getResources().getColor(R.color.base_app_body_bg_color));
        BigImgAdapter bigImgAdapter = new BigImgAdapter(mRollPagerView);
        bigImgAdapter.setList(mStrings);
        mRollPagerView.setAdapter(bigImgAdapter);
        mRollPagerView.setOnItemClickListener(position -> {
            finish();
        });
        // Runs after setAdapter, so the pager already has pages to move to.
        mRollPagerView.getViewPager().setCurrentItem(mIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_big_img;
    }

    @Override
    public boolean isShowBaseTitle() {
        return false;
    }

    @Override
    public void setListener() {

    }


    /**
     * Starts the postponed enter transition once the shared element is about to be drawn.
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public boolean onPreDraw() {
                        // The listener is removed first so the callback runs only once; returning
                        // true lets that frame draw, now with the transition started.
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        startPostponedEnterTransition();
                        return true;
                    }
                });
    }
}
