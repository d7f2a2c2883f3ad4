/*
 * Lazily loaded discovery tab that shows a status-bar spacer and an entry row opening
 * ChildCircleActivity; it has nothing to load on resume.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.view.activity.ChildCircleActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.melvara.lib.base.BaseLazyFragment;
import com.melvara.lib.utils.ActivityJumper;
import com.melvara.lib.utils.ScreenUtil;

import java.util.concurrent.TimeUnit;

public class DiscoveryFragment extends BaseLazyFragment{
    public static final int KEY = 2;
    private View mStatusBar;
    private RelativeLayout mMyCircle;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public boolean isCurrent() {
        // Counts as the visible tab only while MainActivity's current tab index equals KEY, which
        // is 2.
        return KEY==MainActivity.currentTabIndex;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void findViews(View rootView, Bundle savedInstanceState) {

        baseHidePro();

        mStatusBar = baseGetView(R.id.fake_status_bar);
        mMyCircle=(RelativeLayout) baseGetView(R.id.rl_my_wallet);

        // The placeholder view is sized to the real status bar height, so the content below it
        // starts under the bar.
        mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(getContext())));
    }

    @Override
    public void setListeners() {
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap opens the screen only once.
        RxView.clicks(mMyCircle).throttleFirst(1, TimeUnit.SECONDS).subscribe(o ->
                ActivityJumper.jump(getActivity(), ChildCircleActivity.class));

    }

    @Override
    public void onCurrentResumeLoad() {

    }
}
