/*
 * Shows a paged list of organisations under a banner in a collapsing app bar. findViews creates
 * HotOrgControl.Presenter and calls execute(1) for the first load, and onLoadMoreRequested calls
 * execute(3) for each further page. The presenter reaches back through the view methods: type,
 * pageNum, pageSize, longitude and latitude supply the query, and load, loadBanner, loadMore and
 * loadMoreFail deliver the outcome. mPageNum is the shared paging state, raised before a page
 * request and lowered when it fails. The list adapter is made on the first non-null load and
 * reused afterwards.
 */
package com.cy.edu.mvp.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.presenter.HotOrgControl;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.mvp.view.adapter.SchoolBannerAdapter;
import com.cy.edu.weight.CustomLoadMoreView;
import com.jaeger.library.StatusBarUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ScreenUtil;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.listener.AppBarStateChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FineOrgActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, HotOrgControl.View {

    /**
     * Rows asked for per request, handed out through pageSize().
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Pages are 1-based; this starts at 1, is raised by onLoadMoreRequested and stepped back when
     * that load fails, never reset, so a later full reload would ask for the last page reached.
     */
    private int mPageNum = 1;

    private RollPagerView mRollPagerView;
    private RecyclerView mRv;
    private OrgSchoolAdapter mOrgSchoolAdapter;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private TextView mTitleTv;
    private RelativeLayout mMyNetErrorLayout;
    private HotOrgControl.Presenter mPresenter;
    private RelativeLayout mBackBgRl;
    private View mFakeStatusBar;
    private RelativeLayout mBackRl;

    /**
     * Clears the stored login and logs out first, then builds a new dialog on every call, so
     * nothing stops a second dialog while one is open.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clearLoginInfo();
        ActivityHelper.onLogout(this);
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
                    // Opens LoginActivity with the extra tokenLose set to "1".
                    ActivityJumper.startWithExtras(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    // The other choice goes back to MainActivity and closes this screen.
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                })
                .c();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fine_org;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    /**
     * Uses this screen's own net_error layout instead of a base-class view.
     */
    @Override
    public void baseShowNetErrorView() {
        mMyNetErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void baseHideNetErrorView() {
        mMyNetErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void setStatusBarColor() {
        setParentFitsSystemWindows(false);
        StatusBarUtil.a(this, -1, 0);
        StatusBarUtil.a(this, 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        // Holds the 8dp dimension in pixels, so the banner hint gets 8dp padding on the left, top
        // and right and 16dp below.
        int originHeight = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);

        mRv = findViewById(R.id.rv);
        mCollapsingToolbarLayout =  findViewById(R.id.ctl);
        mAppBarLayout =  findViewById(R.id.appbar);
        mTitleTv = findViewById(R.id.title_text_tv);
        mTitleTv.setText("优秀机构");
        mMyNetErrorLayout =  findViewById(R.id.net_error);
        mBackRl =  findViewById(R.id.rl_back_layout);
        mRollPagerView = findViewById(R.id.rpv_banner);
        mBackBgRl = findViewById(R.id.details_back_bg);

        //设置播放时间间隔
        mRollPagerView.setPlayDelay(3000);
        //设置动画时长
        mRollPagerView.setAnimationDurtion(3000);
        //设置圆点指示器颜色
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));

        //设置指示器的边距
        //左上右下
        mRollPagerView.setHintPadding(originHeight,originHeight,originHeight,originHeight*2);
        mRollPagerView.setBackgroundColor(getMyColor(R.color.model_base_app_body_bg_color));

        //CollapsingToolbarLayout最小高度为状态栏加标题栏的高度
        mCollapsingToolbarLayout.setMinimumHeight(ScreenUtil.getStatusBarHeight(this) + getMyDimensionPixelOffset(R.dimen.model_base_title_height));

        // The toolbar title and the title_text_tv text are both set to the same string.
        mCollapsingToolbarLayout.setTitle("优秀机构");
        mFakeStatusBar = findViewById(R.id.fake_status_bar);

        // Sizes fake_status_bar to the full width and exactly the status bar height, so it fills
        // the space the header leaves under the status bar.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this));
        mFakeStatusBar.setLayoutParams(param);

        mRv.setLayoutManager(new LinearLayoutManager(this));

        // The presenter must exist before execute(1), and the other view callbacks rely on it too.
        mPresenter = setPresenter(HotOrgControl.Presenter.class);
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
        // Tapping the error view opens the system network settings; it does not retry the request.
        mMyNetErrorLayout.setOnClickListener(v -> ActivityJumper.openNetSettings(FineOrgActivity.this));
        mBackRl.setOnClickListener(v -> finish());
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @RequiresApi(api = 23)
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // COLLAPSED shows the title text and hides the back background. EXPANDED does the
                // reverse. IDLE, the state between the two, only hides the back background and
                // leaves the title as it was.
                switch (state) {
                    case COLLAPSED:
                        //折叠时显示标题
                        mTitleTv.setVisibility(View.VISIBLE);
                        mBackBgRl.setVisibility(View.GONE);
                        break;
                    case IDLE:
                        mBackBgRl.setVisibility(View.GONE);
                        break;
                    case EXPANDED:
                        //展开时显示banner
                        mTitleTv.setVisibility(View.GONE);
                        mBackBgRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void load(List<OrgInfo> list) {

        // A null list is ignored, so rows already shown stay.
        if (null == list) {

            return;
        }

        // First delivery: builds the adapter, attaches load-more to mRv and sets the empty,
        // load-more and click views. Later deliveries only swap the data.
        if (null == mOrgSchoolAdapter) {
            mOrgSchoolAdapter = new OrgSchoolAdapter(list, this);
            mOrgSchoolAdapter.setOnLoadMoreListener(this, mRv);
            // A first page of exactly one row marks paging finished at once. Any other size lets
            // the adapter judge from the rows it holds whether load-more stays on.
            if (list.size() == 1) {
                mOrgSchoolAdapter.loadMoreEnd();
            }else {
                mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
            }
            mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
            mOrgSchoolAdapter.setLoadMoreView(new CustomLoadMoreView(R.layout.view_load_more_app_bg_color));
            // The click handler reads the id and image URL at the clicked position in the list
            // given to this first load, adds a fixed type of 2, and opens KindergartenActivity.
            mOrgSchoolAdapter.setOnItemClickListener((adapter, view, position) -> {
                Map<String, Object> map = new HashMap<>();
                map.put("id", list.get(position).getId());
                map.put("img", list.get(position).getImgUrl());
                map.put("type", 2);
                ActivityJumper.startWithExtras(this, KindergartenActivity.class, map, false);
            });

            mRv.setAdapter(mOrgSchoolAdapter);
        }else {
            // A reload replaces every row and re-checks load-more, but it skips the one-row rule
            // used on the first load.
            mOrgSchoolAdapter.setNewData(list);
            mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void loadBanner(List<BannerInfo> bannerList) {

        // With no banners the app bar is collapsed and no banner adapter is set.
        if (null == bannerList || bannerList.size() <= 0 ) {
            mAppBarLayout.setExpanded(false);
            return;
        }

        SchoolBannerAdapter sba = new SchoolBannerAdapter(mRollPagerView);
        sba.setList(bannerList);
        mRollPagerView.setAdapter(sba);
    }

    @Override
    public void loadMore(List<OrgInfo> list) {
        // An empty or null page ends paging.
        if(null == list || list.size() == 0) {
            // Before the first load there is no adapter, so the page is dropped. An empty list is
            // added, which changes nothing, and paging is then marked finished. mPageNum stays on
            // the page that came back empty.
            if (mOrgSchoolAdapter != null) {
                if (list != null) {
                    mOrgSchoolAdapter.addData(list);
                }
                mOrgSchoolAdapter.loadMoreEnd();
            }
            return;
        }
        // A non-empty page is added after the existing rows, and the footer goes back to waiting
        // for the next scroll.
        if (mOrgSchoolAdapter != null) {
            mOrgSchoolAdapter.addData(list);
            mOrgSchoolAdapter.loadMoreComplete();
        }
    }

    @Override
    public int type() {
        // A fixed value for this screen; the getters below supply the paging and location parts of
        // the query.
        return 6;
    }

    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    public double longitude() {
        // Read from the session singleton on every call, so the latest stored location is used.
        return UserSessionManager.getInstance().getLongitude();
    }

    @Override
    public double latitude() {
        return UserSessionManager.getInstance().getLatitude();
    }

    @Override
    public void showLoading() {
        // The presenter's loading state maps onto the base class dialog.
        baseShowDialog();
    }

    @Override
    public void stopLoading() {
        baseHideDialog();
    }

    @Override
    public void showServerErrorView(String msg, int event) {
        // Server errors and tips both end as a toast carrying the given event code.
        ToastUtil.show(msg, event);
    }

    @Override
    public void showTip(String msg, int event) {
        ToastUtil.show(msg, event);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request, so pageNum() already returns the page being asked
        // for. After page 1 the first scroll asks for page 2.
        mPageNum++;
        mPresenter.execute(3);
    }

    @Override
    public void loadMoreFail() {
        // Steps back one page on failure, never below 1. If page 2 fails, mPageNum drops from 2 to
        // 1, so the retry asks for page 2 again.
        if (mPageNum > 1) {
            mPageNum--;
        }
        mOrgSchoolAdapter.loadMoreFail();
    }
}
