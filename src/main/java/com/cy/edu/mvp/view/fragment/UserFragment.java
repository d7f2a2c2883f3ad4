/*
 * Shows the user tab of the main screen and switches between a logged-in panel and a login prompt
 * according to UserSessionManager. When a session exists, the fragment gets a UserControl
 * presenter and calls execute(1). The presenter answers through load, which stores the returned
 * UserInfo in the session and fills in the name and head image. It can also answer through
 * tokenLose, which returns the screen to the logged-out layout. Each menu row opens its screen
 * only for a logged-in user and otherwise sends the user to LoginActivity.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.mvp.presenter.UserControl;
import com.cy.edu.mvp.view.activity.AccountInfoActivity;
import com.cy.edu.mvp.view.activity.EnrollActivity;
import com.cy.edu.mvp.view.activity.FollowSchoolActivity;
import com.cy.edu.mvp.view.activity.LoginActivity;
import com.cy.edu.mvp.view.activity.MyOrderActivity;
import com.cy.edu.mvp.view.activity.SchoolBelongActivity;
import com.cy.edu.mvp.view.activity.SettingActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.ActivityJumper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

/**
 * desc   : 用户fragment
 */

public class UserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UserControl.View {
    /**
     * Tab index of this fragment; isCurrent compares it with MainActivity.currentTabIndex, so the
     * fragment counts as current only while tab 3 is selected.
     */
    public static final int KEY = 3;
    private CircleImageView mHeadImg;
    private TextView mNameTv;
    private UserControl.Presenter mPresenter;
    private LinearLayout mLoginUserLl;
    private RelativeLayout mSettingRl, mMyOrderRl, mNoLoginUserLl, mBelongSchoolRl, mActivityEnrollRl, mFollowSchoolRl;
    private TextView mGoLoginTv;

    /**
     * Puts the view into the logged-out state, with no avatar border and the login prompt visible,
     * and then lets MainActivity handle the lost token as well.
     */
    @Override
    public void tokenLose() {
        mHeadImg.setBorderColor(getResources().getColor(R.color.model_base_white));
        mHeadImg.setBorderWidth(0);
        mLoginUserLl.setVisibility(View.GONE);
        mNoLoginUserLl.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).tokenLose();
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Login state is checked again on every resume because the user may have logged in or out in
     * another activity. The presenter is created here when findViews ran while logged out and so
     * never set mPresenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserSessionManager.getInstance().isLogin()) {
            if (mPresenter == null) {
                mPresenter = setPresenter(UserControl.Presenter.class);
            }
            mPresenter.execute(1);
            mLoginUserLl.setVisibility(View.VISIBLE);
            mNoLoginUserLl.setVisibility(View.GONE);
            mHeadImg.setBorderColor(getResources().getColor(R.color.model_base_white));
            // Logged-in users get a white border of the 2dp dimension around the avatar; the
            // logged-out branch sets the width to 0 to hide it.
            mHeadImg.setBorderWidth(getResources().getDimensionPixelOffset(R.dimen.model_base_dp_2));
        } else {
            mHeadImg.setBorderColor(getResources().getColor(R.color.model_base_white));
            mHeadImg.setBorderWidth(0);
            mLoginUserLl.setVisibility(View.GONE);
            mNoLoginUserLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCurrentResumeLoad() {
        super.onCurrentResumeLoad();
    }

    @Override
    public boolean isCurrent() {
        return KEY == MainActivity.currentTabIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void findViews(View parent, Bundle savedInstanceState) {
        baseHidePro();
        mSettingRl = (RelativeLayout) baseGetView(R.id.set_rl);
        mHeadImg = (CircleImageView) baseGetView(R.id.head_img);
        mNameTv = (TextView) baseGetView(R.id.name_tv);
        mActivityEnrollRl = (RelativeLayout) baseGetView(R.id.activity_enroll_rl);
        mLoginUserLl = (LinearLayout) baseGetView(R.id.login_user_ll);
        mGoLoginTv = (TextView) baseGetView(R.id.go_login_tv);
        mMyOrderRl = (RelativeLayout) baseGetView(R.id.my_order_rl);
        mNoLoginUserLl = (RelativeLayout) baseGetView(R.id.no_login_user_ll);
        mBelongSchoolRl = (RelativeLayout) baseGetView(R.id.belong_school_rl);
        mFollowSchoolRl = (RelativeLayout) baseGetView(R.id.follow_school_rl);

        // The initial state matches onResume: the presenter is created and execute(1) is issued
        // only for a logged-in session, otherwise the login prompt is shown.
        initSwipeRefreshLayout();
        if (UserSessionManager.getInstance().isLogin()) {
            mPresenter = setPresenter(UserControl.Presenter.class);
            mPresenter.execute(1);
            mLoginUserLl.setVisibility(View.VISIBLE);
            mNoLoginUserLl.setVisibility(View.GONE);
        } else {
            mLoginUserLl.setVisibility(View.GONE);
            mNoLoginUserLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListeners() {
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // opens the target activity once.
        RxView.clicks(mSettingRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            checkLogin(SettingActivity.class);
        });
        RxView.clicks(mMyOrderRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            checkLogin(MyOrderActivity.class);
        });
        RxView.clicks(mFollowSchoolRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            checkLogin(FollowSchoolActivity.class);
        });
        RxView.clicks(mActivityEnrollRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            checkLogin(EnrollActivity.class);
        });
        RxView.clicks(mHeadImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            checkLogin(AccountInfoActivity.class);
        });
        RxView.clicks(mBelongSchoolRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            checkLogin(SchoolBelongActivity.class);
        });
        // The logged-out panel opens LoginActivity directly, without a session check.
        RxView.clicks(mNoLoginUserLl).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            ActivityJumper.startActivity(getActivity(), LoginActivity.class);
        });
    }

    /**
     * Opens cls for a logged-in session and otherwise redirects to LoginActivity, so every menu
     * row except the logged-out panel goes through the same gate.
     */
    private void checkLogin(Class cls) {
        if (UserSessionManager.getInstance().isLogin()) {
            ActivityJumper.startActivity(getActivity(), cls, false);
        } else {
            ActivityJumper.startActivity(getActivity(), LoginActivity.class);
        }
    }


    /**
     * An existing session only has its stored user info replaced; without one, a session is
     * created from the returned info, keyed by its mobile number.
     */
    @Override
    public void load(UserInfo userInfo) {
        if (UserSessionManager.getInstance().isLogin()) {
            UserSessionManager.getInstance().updateUserInfo(userInfo);
        } else {
            UserSessionManager.getInstance().login(userInfo.getMobile(), userInfo);
        }
        mNameTv.setText(userInfo.getNickname());
        // The head image is loaded from the URL returned by getQrcodeImg, and default_head is
        // shown until the load completes.
        ImageLoader.with(this).load(userInfo.getQrcodeImg()).placeholder(R.drawable.default_head).into(mHeadImg);
    }

    /**
     * Issues the same execute(1) request that findViews and onResume make.
     */
    @Override
    public void onRefresh() {
        mPresenter.execute(1);
    }

    private void initSwipeRefreshLayout() {
    }


}
