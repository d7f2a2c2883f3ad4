/*
 * Shows search results for a keyword passed in the launching intent as a paged list, with three
 * drop-down filter panels above it: teaching category, nearby region and sort order. The presenter
 * created in findViews reads its query back through the View getters (type, classifyId, town,
 * sortType, pageNumber, city, latitude, longitude, name). So each filter choice first updates a
 * field, resets mPageNum to 1 and then calls execute. load and loadActivity build or refresh the
 * organisation and campaign adapters, while loadMore and loadActivityMore append later pages. The
 * three panels share open/closed flags in mJxState, mFjState and mPxState, and opening one closes
 * the other two.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.BabyCampaignInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.bean.SearchClassifyInfo;
import com.cy.edu.mvp.presenter.FilterControl;
import com.cy.edu.mvp.view.adapter.BabyCampaignAdapter;
import com.cy.edu.mvp.view.adapter.ChooseAdapter;
import com.cy.edu.mvp.view.adapter.ChooseRightAdapter;
import com.cy.edu.mvp.view.adapter.NearAdapter;
import com.cy.edu.mvp.view.adapter.OrgSchoolAdapter;
import com.cy.edu.mvp.view.adapter.SmartAdapter;
import com.cy.edu.weight.CustomLoadMoreView;
import com.debug.log.Logger;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.DisplayUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.weight.LineDecoration;
import com.melvara.lib.weight.SpaceDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选
 */
public class FilterActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, FilterControl.View {

    private TextView mSearchTv;
    private RelativeLayout mSearchRl;
    private RelativeLayout mBackRl;
    private RecyclerView mRecyclerView;
    private LinearLayout mFjChooseLl;
    private LinearLayout mJxChooseLl;
    private LinearLayout mPxChooseLl;
    private RecyclerView mChooseJx;
    private RecyclerView mChooseFj;
    private RecyclerView mChooseSmart;
    private LinearLayout mChooseLayout;
    private RecyclerView mChooseJxItem;
    private RelativeLayout mJxRl;
    private RelativeLayout mNearRl;
    private RelativeLayout mSmartRl;
    private TextView mJxTv;
    private ImageView mJxIv;
    private TextView mNearTv;
    private ImageView mNearIv;
    private TextView mSmartTv;
    private ImageView mSmartIv;
    private ChooseAdapter mLeftChooseAdapter;
    private ChooseRightAdapter mRightChooseAdapter;
    private OrgSchoolAdapter mOrgSchoolAdapter;
    private BabyCampaignAdapter mBabyCampaignAdapter;
    /**
     * Second-level classify list last shown in the right-hand teaching panel; kept so that
     * reopening the panel shows the list of the last left-hand category tapped instead of the
     * default one.
     */
    private List<SearchClassifyInfo.CategoryBean.ClassifiesBean> mClassifiesBeans;
    private NearAdapter mNearAdapter;
    private SmartAdapter mSmartAdapter;
    private String mKeyword;
    private int mSearchType;
    /**
     * Committed category, copied from mTempType only when a right-hand classify is picked; type()
     * reports it only while mClassifyId is set.
     */
    private int mType = -1;//分类ID
    /**
     * Left-hand category highlighted in the panel but not yet committed; -1 means none tapped yet,
     * in which case the first real category (index 1) is highlighted by default.
     */
    private int mTempType = -1;//临时ID
    /**
     * -1 means no classify filter; besides being sent as classifyId(), it decides whether type()
     * reports mType at all.
     */
    private int mClassifyId = -1;//分类ID
    /**
     * 1-based page sent through pageNumber(); every filter change and reset sets it back to 1, and
     * onLoadMoreRequested increments it before each request.
     */
    private int mPageNum = 1;
    /**
     * -1 means no region chosen; sent as town() and used as the highlight key in the nearby
     * adapter.
     */
    private int mAddressId = -1;//地址ID
    /**
     * -1 means no sort chosen; sent as sortType() and used as the highlight key in the sort
     * adapter.
     */
    private int mSmartId = -1;//排序ID
    /**
     * Each header click closes the other two panels before toggling its own, so at most one of
     * these three flags is 1 at a time.
     */
    private int mJxState;//教学分类：0:关闭;1:开启
    private int mFjState;//附近分类：0:关闭;1:开启
    private int mPxState;//智能分类：0:关闭;1:开启
    private FilterControl.Presenter mPresenter;

    /**
     * Runs when the session is no longer valid: it clears the stored session and the
     * ActivityHelper records before asking the user to log in again or leave.
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clear();
        ActivityHelper.clear(this);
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
                    // This callback opens LoginActivity with tokenLose set to "1" in the bundle.
                    dialog.dismiss();
                    ActivityJumper.start(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    // This callback goes back to MainActivity and finishes this screen instead of
                    // logging in.
                    dialog.dismiss();
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                })
                .c();
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.a(this);
        StatusBarUtil.a(this, getMyColor(R.color.model_base_white), 0);
    }

    /**
     * Umeng page statistics need each onResume report matched by an onPause report, so the two
     * overrides are kept as a pair.
     */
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

    /**
     * Binds views, reads the "keyword" and "type" extras (type defaults to -1), sizes the teaching
     * panel and sends the first request.
     */
    @Override
    public void findViews(Bundle savedInstanceState) {
        mBackRl = (RelativeLayout) findViewById(R.id.rl_back_layout);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        mSearchRl = (RelativeLayout) findViewById(R.id.search_rl);
        mRecyclerView = (RecyclerView) findViewById(R.id.filter_recyclerView);
        mFjChooseLl = (LinearLayout) findViewById(R.id.fj_choose_layout);
        mJxChooseLl = (LinearLayout) findViewById(R.id.jx_choose_layout);
        mPxChooseLl = (LinearLayout) findViewById(R.id.px_choose_layout);
        mChooseFj = (RecyclerView) findViewById(R.id.fj_recyclerView_item);
        mChooseJx = (RecyclerView) findViewById(R.id.jx_choose_recyclerView);
        mChooseSmart = (RecyclerView) findViewById(R.id.px_recyclerView_item);
        mChooseLayout = (LinearLayout) findViewById(R.id.choose_layout);
        mChooseJxItem = (RecyclerView) findViewById(R.id.jx_choose_recyclerView_item);
        mJxRl = (RelativeLayout) findViewById(R.id.jx_rl);
        mNearRl = (RelativeLayout) findViewById(R.id.near_rl);
        mSmartRl = (RelativeLayout) findViewById(R.id.smart_rl);
        mJxTv = (TextView) findViewById(R.id.jx_tv);
        mJxIv = (ImageView) findViewById(R.id.jx_iv);
        mNearTv = (TextView) findViewById(R.id.near_tv);
        mNearIv = (ImageView) findViewById(R.id.near_iv);
        mSmartTv = (TextView) findViewById(R.id.smart_tv);
        mSmartIv = (ImageView) findViewById(R.id.smart_iv);

        mKeyword = getIntent().getStringExtra("keyword");
        mSearchType = getIntent().getIntExtra("type", -1);
        mSearchTv.setText(mKeyword);

        // Panels are capped at 60% of the screen height; for example a 1920 px tall screen gives
        // 1152 px.
        int height = (int) (DisplayUtil.getScreenSize(this).y * 0.6);
        mRecyclerView.setHasFixedSize(true);
        mChooseFj.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mChooseSmart.setLayoutManager(new LinearLayoutManager(this));
        mChooseJx.setLayoutManager(new LinearLayoutManager(this));
        mChooseFj.setLayoutManager(new LinearLayoutManager(this));
        mChooseJxItem.setLayoutManager(new LinearLayoutManager(this));
        // The two teaching lists share one row with width 0 and weights 1 and 2, so the category
        // list takes a third of the width and the classify list two thirds; the double-brace block
        // sets weight on an anonymous LayoutParams subclass.
        mChooseJx.setLayoutParams(new LinearLayout.LayoutParams(0, height) {{
            weight = 1;
        }});
        mChooseJxItem.setLayoutParams(new LinearLayout.LayoutParams(0, height) {{
            weight = 2;
        }});
        mChooseJx.addItemDecoration(new LineDecoration(getMyDimensionPixelOffset(R.dimen
                .model_base_underline_height)));
        mChooseJxItem.addItemDecoration(new LineDecoration(getMyDimensionPixelOffset(R.dimen
                .model_base_underline_height)));

        mPresenter = setPresenter(FilterControl.Presenter.class);
        // Type 2 searches use spaced items, hide the filter bar layout and send request code 6;
        // every other type uses divider lines and code 1, and reset repeats the same choice.
        if (2 == mSearchType) {
            mRecyclerView.addItemDecoration(new SpaceDecoration(getResources()
                    .getDimensionPixelOffset(R.dimen.model_base_activity_vertical_margin), getResources()
                    .getDimensionPixelOffset(R.dimen.model_base_activity_vertical_margin)));
            mChooseLayout.setVisibility(View.GONE);
            mPresenter.execute(6);
        } else {
            mRecyclerView.addItemDecoration(new LineDecoration(getMyDimensionPixelOffset(R.dimen
                    .model_base_underline_height)));
            mPresenter.execute(1);
        }
    }

    @Override
    public void setListeners() {
        mBackRl.setOnClickListener(v -> finish());
        // Tapping an open panel's container closes it with the same effect as goneJx; the next two
        // listeners do the same for the nearby and sort panels.
        mJxChooseLl.setOnClickListener(v -> {
            mJxChooseLl.setVisibility(View.GONE);
            mJxState = 0;
            mJxTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
            mJxIv.setImageResource(R.drawable.ic_filter_nor);
        });
        mFjChooseLl.setOnClickListener(v -> {
            mFjChooseLl.setVisibility(View.GONE);
            mFjState = 0;
            mNearTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
            mNearIv.setImageResource(R.drawable.ic_filter_nor);
        });
        mPxChooseLl.setOnClickListener(v -> {
            mPxChooseLl.setVisibility(View.GONE);
            mPxState = 0;
            mSmartTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
            mSmartIv.setImageResource(R.drawable.ic_filter_nor);
        });
        // Starts SearchActivity with the current search_type and finishes this screen, so a new
        // search replaces this one instead of stacking on it.
        mSearchRl.setOnClickListener(v -> {
            Logger.log(mSearchType);
            Logger.log(1);
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("search_type", mSearchType);
            startActivity(intent);
            finish();
        });
        mJxRl.setOnClickListener(v -> {
            Logger.log(mClassifyId);
            // The panel adapters exist only after load(SearchClassifyInfo), hence the null checks.
            // With a left category tapped before, that category, the committed classify and its
            // list are restored. Otherwise the category at index 1 is highlighted, the first real
            // one after the inserted "全部".
            if (mRightChooseAdapter != null && mLeftChooseAdapter != null && mClassifiesBeans != null) {
                if (mTempType > -1) {
                    mLeftChooseAdapter.setSelect(mTempType);
                    mRightChooseAdapter.setSelect(mClassifyId);
                    mRightChooseAdapter.setNewData(mClassifiesBeans);
                } else {
                    mLeftChooseAdapter.setSelect(mLeftChooseAdapter.getData().get(1).getId());
                    mClassifiesBeans = mLeftChooseAdapter.getData().get(1).getClassifies();
                    mRightChooseAdapter.setNewData(mClassifiesBeans);
                }
            }

            // Closes the other two panels before toggling this one.
            goneNear();
            goneSmart();
            // State 0 opens the panel and marks the header with the primary color and the pressed
            // icon; a second tap closes it through goneJx.
            if (mJxState == 0) {
                mJxChooseLl.setVisibility(View.VISIBLE);
                mJxState = 1;
                mJxTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mJxIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneJx();
            }
        });
        // Same toggle as the teaching header, for the region panel.
        mNearRl.setOnClickListener(v -> {
            goneJx();
            goneSmart();
            if (mFjState == 0) {
                mFjChooseLl.setVisibility(View.VISIBLE);
                mFjState = 1;
                mNearTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mNearIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneNear();
            }
        });
        // Same toggle as the teaching header, for the sort panel.
        mSmartRl.setOnClickListener(v -> {
            goneJx();
            goneNear();
            if (mPxState == 0) {
                mPxChooseLl.setVisibility(View.VISIBLE);
                mPxState = 1;
                mSmartTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mSmartIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneSmart();
            }
        });
    }

    /**
     * Closes the teaching panel, sets its flag to 0 and restores the header's normal color and
     * icon; goneNear and goneSmart do the same for the other two panels. They are shared by the
     * header toggles, item picks and reset.
     */
    private void goneJx() {
        mJxChooseLl.setVisibility(View.GONE);
        mJxState = 0;
        mJxTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
        mJxIv.setImageResource(R.drawable.ic_filter_nor);
    }

    private void goneNear() {
        mFjChooseLl.setVisibility(View.GONE);
        mFjState = 0;
        mNearTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
        mNearIv.setImageResource(R.drawable.ic_filter_nor);
    }

    private void goneSmart() {
        mPxChooseLl.setVisibility(View.GONE);
        mPxState = 0;
        mSmartTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
        mSmartIv.setImageResource(R.drawable.ic_filter_nor);
    }

    /**
     * The first call creates the campaign adapter with its load-more listener, empty view,
     * load-more view and click listener; later calls only replace its data. One page in total ends
     * load-more at once; otherwise disableLoadMoreIfNotFullPage turns it off when the first page
     * does not fill the list.
     */
    @Override
    public void loadActivity(BabyCampaignInfo babyCampaignInfo) {
        if (mBabyCampaignAdapter == null) {
            mBabyCampaignAdapter = new BabyCampaignAdapter(babyCampaignInfo.getList());
            mBabyCampaignAdapter.setOnLoadMoreListener(this, mRecyclerView);
            if (babyCampaignInfo.getPages() == 1) {
                mBabyCampaignAdapter.loadMoreEnd();
            } else {
                mBabyCampaignAdapter.disableLoadMoreIfNotFullPage();
            }
            mBabyCampaignAdapter.setEmptyView(R.layout.view_empty_view);
            mBabyCampaignAdapter.setLoadMoreView(new CustomLoadMoreView(R.layout.view_load_more_app_bg_color));
            mBabyCampaignAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mBabyCampaignAdapter);
            if (babyCampaignInfo.getPages() == 1) {
                mBabyCampaignAdapter.loadMoreEnd();
            }
        } else {
            mBabyCampaignAdapter.setNewData(babyCampaignInfo.getList());
            if (babyCampaignInfo.getPages() == 1) {
                mBabyCampaignAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * mPageNum has already been incremented by onLoadMoreRequested. Once it reaches the server's
     * page count, the page is appended and load-more ends; otherwise it is appended and marked
     * complete so a further scroll asks for more. For example, with 3 pages, page 2 completes and
     * page 3 ends. With no adapter yet, the result is dropped.
     */
    @Override
    public void loadActivityMore(BabyCampaignInfo babyCampaignInfo) {
        if (mBabyCampaignAdapter != null) {
            if (mPageNum >= babyCampaignInfo.getPages()) {
                mBabyCampaignAdapter.addData(babyCampaignInfo.getList());
                mBabyCampaignAdapter.loadMoreEnd();
            } else {
                mBabyCampaignAdapter.addData(babyCampaignInfo.getList());
                mBabyCampaignAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Same build-or-refresh pattern as loadActivity, for the organisation list; the refresh path
     * calls disableLoadMoreIfNotFullPage whatever the page count.
     */
    @Override
    public void load(PagingData<OrgInfo> orgInfoPagingData) {
        if (mOrgSchoolAdapter == null) {
            mOrgSchoolAdapter = new OrgSchoolAdapter(orgInfoPagingData.getList(), this);
            mOrgSchoolAdapter.setOnLoadMoreListener(this, mRecyclerView);
            if (orgInfoPagingData.getPages() == 1) {
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
            }
            mOrgSchoolAdapter.setEmptyView(R.layout.view_empty_view);
            mOrgSchoolAdapter.setLoadMoreView(new CustomLoadMoreView(R.layout.view_load_more_app_bg_color));
            mOrgSchoolAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mOrgSchoolAdapter);
        } else {
            mOrgSchoolAdapter.setNewData(orgInfoPagingData.getList());
            mOrgSchoolAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    /**
     * Same append-then-end-or-complete rule as loadActivityMore, for the organisation list.
     */
    @Override
    public void loadMore(PagingData<OrgInfo> orgInfoPagingData) {
        if (mOrgSchoolAdapter != null) {
            if (mPageNum >= orgInfoPagingData.getPages()) {
                mOrgSchoolAdapter.addData(orgInfoPagingData.getList());
                mOrgSchoolAdapter.loadMoreEnd();
            } else {
                mOrgSchoolAdapter.addData(orgInfoPagingData.getList());
                mOrgSchoolAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Fills all three filter panels from one response.
     */
    @Override
    public void load(SearchClassifyInfo info) {
        initClassify(info);
        initNear(info);
        initSmart(info);
    }

    /**
     * Creates the region adapter once and later only swaps in the new region list.
     */
    private void initNear(SearchClassifyInfo info) {
        if (mNearAdapter == null) {
            mNearAdapter = new NearAdapter(info.getRegion());
            mNearAdapter.setOnItemClickListener(this);
            mChooseFj.setAdapter(mNearAdapter);
        } else {
            mNearAdapter.setNewData(info.getRegion());
        }
    }

    /**
     * Creates the sort adapter once and later only swaps in the new sort list.
     */
    private void initSmart(SearchClassifyInfo info) {
        if (mSmartAdapter == null) {
            mSmartAdapter = new SmartAdapter(info.getSort());
            mSmartAdapter.setOnItemClickListener(this);
            mChooseSmart.setAdapter(mSmartAdapter);
        } else {
            mSmartAdapter.setNewData(info.getSort());
        }
    }

    /**
     * Inserts a synthetic "全部" category with id -1 and an empty classify list at index 0 of the
     * response's own category list, then builds a new left adapter on every call. The list's
     * height is estimated as rows times the 42dp size (dp42) plus anInt. If that sum is below the
     * panel height, a footer fills the rest. For example, with 6 categories, 126 px rows and a 3
     * px underline: dp42 = 756, anInt = 6 - 6 = 0, and on a 1920 px screen a 396 px footer is
     * added.
     */
    private void initClassify(SearchClassifyInfo info) {
        SearchClassifyInfo.CategoryBean categoryBean = new SearchClassifyInfo.CategoryBean();
        categoryBean.setName("全部");
        categoryBean.setId(-1);
        categoryBean.setClassifies(new ArrayList<>());
        info.getCategory().add(0, categoryBean);
        mLeftChooseAdapter = new ChooseAdapter(info.getCategory(), this);
        int dp42 = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_42) * mLeftChooseAdapter.getData().size();
        int anInt = mLeftChooseAdapter.getData().size() > 0 ? mLeftChooseAdapter.getData().size() -
                getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height) * 2 : 0;
        int height = (int) (DisplayUtil.getScreenSize(this).y * 0.6);
        int sum = dp42 + anInt;
        // 列表高度不足时补一个底部占位视图
        if (sum < height) {
            View view = View.inflate(this, R.layout.view_choose_foot, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, height - sum);
            view.setLayoutParams(layoutParams);
            mLeftChooseAdapter.addFooterView(view);
        }
        // 下标 0 是插入的“全部”，默认选中第一个真实分类
        if (info.getCategory() != null && info.getCategory().size() > 1) {
            // On a reload, a previously tapped category stays highlighted rather than falling back
            // to index 1.
            if (mTempType == -1) {
                mLeftChooseAdapter.setSelect(info.getCategory().get(1).getId());
            } else {
                mLeftChooseAdapter.setSelect(mTempType);
            }
        }
        // The right adapter always starts with category 1's classifies; the header click swaps in
        // mClassifiesBeans when another category was tapped. With no real category, no new right
        // adapter is made here.
        if (info.getCategory() != null && info.getCategory().size() > 1) {
            mRightChooseAdapter = new ChooseRightAdapter(info.getCategory().get(1).getClassifies(), this);
            mRightChooseAdapter.setOnItemClickListener(this);
            mChooseJxItem.setAdapter(mRightChooseAdapter);
        }
        // A tap on "全部" (id -1) clears every filter through reset. Any other category is only
        // highlighted, not committed; mType changes when a right-hand classify is picked. The
        // committed classify stays highlighted, and the right list switches to the tapped
        // category's classifies.
        mLeftChooseAdapter.setLeftChooseInfoOnRvClickListener((view, item) -> {
            if (item.getId() == -1) {
                reset();
                return;
            }
            mTempType = item.getId();
            mLeftChooseAdapter.setSelect(mTempType);
            mLeftChooseAdapter.notifyDataSetChanged();
            mRightChooseAdapter.setSelect(mClassifyId);
            mClassifiesBeans = item.getClassifies();
            mRightChooseAdapter.setNewData(mClassifiesBeans);
        });
        mChooseJx.setAdapter(mLeftChooseAdapter);
    }

    /**
     * Closes the teaching panel, returns every filter id to -1 and the page to 1, and restores the
     * header labels. It then clears each adapter's highlight and requests the first page again
     * with the same code choice as findViews.
     */
    private void reset() {
        goneJx();
        mType = -1;
        mTempType = -1;
        mClassifyId = -1;
        mPageNum = 1;
        mAddressId = -1;
        mSmartId = -1;
        mJxTv.setText("教学");
        mNearTv.setText("附近");
        mSmartTv.setText("智能筛选");
        if (mSmartAdapter != null) {
            mSmartAdapter.setSelect(mSmartId);
            mSmartAdapter.notifyDataSetChanged();
        }
        if (mNearAdapter != null) {
            mNearAdapter.setSelect(mAddressId);
            mNearAdapter.notifyDataSetChanged();
        }
        if (mRightChooseAdapter != null) {
            mRightChooseAdapter.setSelect(mClassifyId);
            mRightChooseAdapter.notifyDataSetChanged();
        }
        if (mLeftChooseAdapter != null) {
            mLeftChooseAdapter.setSelect(mType);
            mLeftChooseAdapter.notifyDataSetChanged();
        }
        if (2 == mSearchType) {
            mPresenter.execute(6);
        } else {
            mPresenter.execute(1);
        }
    }

    @Override
    public void showLoading() {
        baseShowDialog();
    }

    @Override
    public void stopLoading() {
        baseHideDialog();
    }

    /**
     * Server errors and tips are both shown through ToastUtil inside this screen's container
     * layout.
     */
    @Override
    public void showServerErrorView(String errorMessage, int code) {
        ToastUtil.show(errorMessage, code, getContainerLayout());
    }

    @Override
    public void showTip(String tip, int type) {
        ToastUtil.show(tip, type, getContainerLayout());
    }

    /**
     * One listener serves every adapter and dispatches by its type. The three filter adapters
     * commit a choice, close their panel and request page 1 again with code 1; the two result
     * adapters open a detail page.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ChooseRightAdapter) {
            // Commits category and classify together. For example, tapping left category 3 and
            // then classify 12 sets mType 3 and mClassifyId 12, so type() returns 3 and the header
            // shows the classify name.
            SearchClassifyInfo.CategoryBean.ClassifiesBean bean = (SearchClassifyInfo.CategoryBean.ClassifiesBean)
                    mRightChooseAdapter.getData().get(position);
            mJxTv.setText(bean.getClassifyName());
            mClassifyId = bean.getId();
            mRightChooseAdapter.setSelect(mClassifyId);
            mRightChooseAdapter.notifyDataSetChanged();
            goneJx();
            mPageNum = 1;
            mType = mTempType;
            mPresenter.execute(1);
        } else if (adapter instanceof NearAdapter) {
            // The chosen region id is sent as town(), and the header shows the region name.
            mAddressId = ((SearchClassifyInfo.RegionBean) mNearAdapter.getData().get(position)).getId();
            mNearTv.setText(((SearchClassifyInfo.RegionBean) mNearAdapter.getData().get(position)).getName());
            mNearAdapter.setSelect(mAddressId);
            mNearAdapter.notifyDataSetChanged();
            goneNear();
            mPageNum = 1;
            mPresenter.execute(1);
        } else if (adapter instanceof SmartAdapter) {
            // The chosen sort id is sent as sortType(), and the header shows the sort name.
            mSmartId = ((SearchClassifyInfo.SortBean) mSmartAdapter.getData().get(position)).getId();
            mSmartAdapter.setSelect(mSmartId);
            mSmartTv.setText(((SearchClassifyInfo.SortBean) mSmartAdapter.getData().get(position)).getName());
            mSmartAdapter.notifyDataSetChanged();
            goneSmart();
            mPageNum = 1;
            mPresenter.execute(1);
        } else if (adapter instanceof OrgSchoolAdapter) {
            // A school list item opens its detail page with type 1.
            OrgSchoolAdapter adapter1 = (OrgSchoolAdapter) adapter;
            Map<String, Object> param = new HashMap<>();
            param.put("id", adapter1.getData().get(position).getId());
            param.put("type", 1);
            ActivityJumper.start(this, KindergartenActivity.class, param, false);
        } else if (adapter instanceof BabyCampaignAdapter) {
            // A campaign list item opens its detail page, as on the campaign list itself.
            BabyCampaignInfo.ListBean item = (BabyCampaignInfo.ListBean) adapter.getData().get(position);
            // Passes the campaign id as "aid" and its image as "img" in the bundle.
            ActivityJumper.startWithBundle(this, BabyCampaignDetailsActivity.class,
                    BundleBuilder.create().put("aid", item.getId()).put("img", item.getActImg()).build(), false);
        }
    }

    /**
     * A category is reported only once a classify is chosen; for example, mType 3 with mClassifyId
     * -1 sends -1.
     */
    @Override
    public int type() {
        return mClassifyId > -1 ? mType : -1;
    }

    @Override
    public int sortType() {
        return mSmartId;
    }

    @Override
    public int classifyId() {
        return mClassifyId;
    }

    @Override
    public String name() {
        return mKeyword;
    }

    /**
     * Parses the stored city id; a null or empty id sends 0, and a non-numeric id makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public int city() {
        if (!TextUtils.isEmpty(UserSessionManager.getInstance().getCityId())) {
            return Integer.parseInt(UserSessionManager.getInstance().getCityId());
        }
        return 0;
    }

    /**
     * Latitude and longitude come straight from the session and are not checked here.
     */
    @Override
    public double latitude() {
        return UserSessionManager.getInstance().getLatitude();
    }

    @Override
    public double longitude() {
        return UserSessionManager.getInstance().getLongitude();
    }

    /**
     * Region id chosen in the nearby panel, -1 when none.
     */
    @Override
    public int town() {
        return mAddressId;
    }

    @Override
    public int pageNumber() {
        return mPageNum;
    }

    /**
     * @return 返回每页请求数据个数
     */
    @Override
    public int pageSize() {
        // Fixed at 20 for every search type and filter.
        return 20;
    }

    /**
     * Increments the page before requesting, so pageNumber() already returns the next page; for
     * example, after the first page a scroll requests page 2. Codes 7 and 2 pair with the
     * first-page codes 6 and 1 for type 2 and other searches.
     */
    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        if (2 == mSearchType) {
            mPresenter.execute(7);
        } else {
            mPresenter.execute(2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    /**
     * The base title bar is hidden because this layout has its own back button and search bar.
     */
    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }
}
