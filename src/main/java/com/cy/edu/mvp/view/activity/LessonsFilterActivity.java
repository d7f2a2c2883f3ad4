/*
 * Shows a two-column grid of lessons that match a search keyword, and lets the user narrow it with
 * four drop-down filter panels: category (a left list of top categories and a right list of
 * subcategories), region, sort order and age. The presenter reads every query parameter back
 * through the View getters near the end. Each filter click therefore stores a field, sets the page
 * to 1 and calls execute(1), while scrolling to the end bumps the page and calls execute(2).
 * Results come back through load(PagingData) and loadMore, and load(SearchClassifyInfo) fills the
 * filter panels. Opening one panel hides the other three, and an int flag kept beside each tab's
 * colour and arrow icon tracks whether its panel is shown.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.cy.edu.manager.UserSessionManager;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.bean.SearchClassifyInfo;
import com.cy.edu.mvp.presenter.LessonsFilterControl;
import com.cy.edu.mvp.view.adapter.AgeAdapter;
import com.cy.edu.mvp.view.adapter.ChooseAdapter;
import com.cy.edu.mvp.view.adapter.ChooseRightAdapter;
import com.cy.edu.mvp.view.adapter.LessonsAdapter;
import com.cy.edu.mvp.view.adapter.NearAdapter;
import com.cy.edu.mvp.view.adapter.SmartAdapter;
import com.cy.edu.weight.LoadMoreView;
import com.debug.log.DebugLog;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.DisplayUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.weight.DividerDecoration;
import com.melvara.lib.weight.GridSpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the shared item-click listener of the right category, region, sort and age adapters, and
 * onItemClick tells them apart with instanceof. It is also the load-more listener of the lesson
 * list.
 */
public class LessonsFilterActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, LessonsFilterControl.View {
    private RelativeLayout mBackRl;
    private TextView mSearchTv;
    private RelativeLayout mSearchRl;
    private RecyclerView mRecyclerView;

    private TextView mJxTv;
    private ImageView mJxIv;
    private RelativeLayout mJxRl;
    private TextView mNearTv;
    private ImageView mNearIv;
    private RelativeLayout mNearRl;
    private TextView mSmartTv;
    private ImageView mSmartIv;
    private RelativeLayout mSmartRl;
    private TextView mAgeTv;
    private ImageView mAgeIv;
    private RelativeLayout mAgeRl;

    private LinearLayout mJxChooseLl; // 课程分类视图显示-中间视图
    private RecyclerView mChooseJx; // 左
    private RecyclerView mChooseJxItem; // 右

    private LinearLayout mFjChooseLl; // 点击 附近 显示的视图
    private RecyclerView mChooseFj;

    private LinearLayout mPxChooseLl; // 排序
    private RecyclerView mChooseSmart;

    private LinearLayout mAgeChooseLl; // 年龄
    private RecyclerView mChooseAge;

    // 当前左侧类别下的子类别
    private List<SearchClassifyInfo.CategoryBean.ClassifiesBean> mClassifiesBeans;

    /**
     * Each flag is set to 1 while its panel is shown and back to 0 by the gone helpers or a tap on
     * the panel's container. The tab handlers toggle on it, so it must stay in step with the
     * panel's visibility.
     */
    private int mJxState; // 0为未选中
    private int mFjState; // 0为未选中
    private int mPxState; // 0为未选中
    private int mAgeState; // 0为未选中

    private String mKeyword;
    private LessonsAdapter mLessonsAdapter;
    private LessonsFilterControl.Presenter mPresenter;

    private ChooseAdapter mLeftChooseAdapter; // 课程分类 左
    private ChooseRightAdapter mRightChooseAdapter; // 课程分类 右
    private SmartAdapter mSmartAdapter;
    private NearAdapter mNearAdapter;
    private AgeAdapter mAgeAdapter;

    /**
     * Copied from mTempType only when a subcategory is picked in onItemClick, so browsing the left
     * list does not change the query until a right item is clicked.
     */
    private int mType = -1; // 顶层左类别
    /**
     * Also used to restore the left selection when the category tab is reopened or the classify
     * data is reloaded. A value of -1 means no real left category has been clicked since the last
     * reset.
     */
    private int mTempType = -1; // 点击后隐藏,但是后层类别没消失
    private int mClassifyId = -1; // 右子类别
    private int mPageNum = 1; // 页码
    private int mAddressId = -1; // 地址id
    private int mSmartId = -1; // 排序id，默认为-1
    /**
     * Unlike the other filters the default here is 1, the "no limit" entry built in initAge, and
     * reset restores it to 1 rather than -1.
     */
    private int mAgeId = 1; // 年龄  1不限  2 1~6  3 7~9  4 10~12

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lessons_filter;
    }

    @Override
    public void tokenLose() {
        // The session is cleared before the dialog is shown, so neither button leaves a usable
        // token: re-login opens LoginActivity with tokenLose set to "1", while exit opens
        // MainActivity and finishes this screen.
        UserSessionManager.getInstance().clearSession();
        ActivityHelper.clear(LessonsFilterActivity.this);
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
                    // 重新登录
                    ActivityJumper.start(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                }).b((dialog, which) -> {
            dialog.dismiss();
            // 退出
            ActivityJumper.start(this, MainActivity.class);
            finish();
        }).c();
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtil.a(this);
        StatusBarUtil.a(this, getMyColor(R.color.model_base_white), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the Umeng MobclickAgent, and the onPause call below keeps each
        // onResume paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mBackRl = findViewById(R.id.rl_back_layout);
        mSearchTv = findViewById(R.id.search_tv);
        mSearchRl = findViewById(R.id.search_rl);
        mRecyclerView = findViewById(R.id.filter_recyclerView);
        mFjChooseLl = findViewById(R.id.fj_choose_layout);
        mJxChooseLl = findViewById(R.id.jx_choose_layout);
        mPxChooseLl = findViewById(R.id.px_choose_layout);
        mAgeChooseLl = findViewById(R.id.age_choose_layout);

        mChooseFj = findViewById(R.id.fj_recyclerView_item);
        mChooseJx = findViewById(R.id.jx_choose_recyclerView);
        mChooseSmart = findViewById(R.id.px_recyclerView_item);
        mChooseJxItem = findViewById(R.id.jx_choose_recyclerView_item);
        mChooseAge = findViewById(R.id.age_recyclerView_item);

        mJxRl = findViewById(R.id.jx_rl);
        mNearRl = findViewById(R.id.near_rl);
        mSmartRl = findViewById(R.id.smart_rl);
        mAgeRl = findViewById(R.id.age_rl);

        mJxTv = findViewById(R.id.jx_tv);
        mJxIv = findViewById(R.id.jx_iv);
        mNearTv = findViewById(R.id.near_tv);
        mNearIv = findViewById(R.id.near_iv);
        mSmartTv = findViewById(R.id.smart_tv);
        mSmartIv = findViewById(R.id.smart_iv);
        mAgeTv = findViewById(R.id.age_tv);
        mAgeIv = findViewById(R.id.age_iv);

        // The keyword is shown in the search bar and returned unchanged by name(), so a missing
        // extra leaves both empty or null.
        mKeyword = getIntent().getStringExtra("keyword");
        mSearchTv.setText(mKeyword);

        // The panel list height is 60% of the screen height, so a 1920px tall screen gives 1152px.
        // initClassify recomputes the same value to size its footer.
        int maxHeight = (int) (DisplayUtil.getScreenSize(LessonsFilterActivity.this).y * 0.6);

        mRecyclerView.setHasFixedSize(true);
        mChooseFj.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelOffset(R.dimen.model_base_activity_horizontal_margin), true));
        mChooseSmart.setLayoutManager(new LinearLayoutManager(this));
        mChooseJx.setLayoutManager(new LinearLayoutManager(this));
        mChooseFj.setLayoutManager(new LinearLayoutManager(this));
        mChooseJxItem.setLayoutManager(new LinearLayoutManager(this));
        mChooseAge.setLayoutManager(new LinearLayoutManager(this));

        // Width 0 with weights 1 and 2 splits the row 1:2 between the category list and the
        // subcategory list. The double-brace subclass sets the weight field after construction.
        mChooseJx.setLayoutParams(new LinearLayout.LayoutParams(0, maxHeight) {{
            weight = 1f;
        }});

        mChooseJxItem.setLayoutParams(new LinearLayout.LayoutParams(0, maxHeight) {{
            weight = 2f;
        }});

        mChooseJx.addItemDecoration(new DividerDecoration(getMyDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mChooseJxItem.addItemDecoration(new DividerDecoration(getMyDimensionPixelOffset(R.dimen.model_base_underline_height)));

        // The presenter must exist before execute(1). That first request uses the field defaults:
        // page 1, the filter ids at -1 and age 1.
        mPresenter = setPresenter(LessonsFilterControl.Presenter.class);
        mRecyclerView.addItemDecoration(new DividerDecoration(getMyDimensionPixelOffset(R.dimen.model_base_underline_height)));
        mPresenter.execute(1);
    }

    @Override
    public void setListeners() {
        mBackRl.setOnClickListener(v -> finish());

        // A tap on a panel's container, outside its list items, hides that panel. These four
        // listeners do the same work as goneJx, goneNear, goneSmart and goneAge.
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

        mAgeChooseLl.setOnClickListener(v -> {
            mAgeChooseLl.setVisibility(View.GONE);
            mAgeState = 0;
            mAgeTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
            mAgeIv.setImageResource(R.drawable.ic_filter_nor);
        });

        // Opens SearchActivity with search_type 4 and finishes this screen, so it is not left on
        // the back stack behind the search.
        mSearchRl.setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("search_type", 4);
            startActivity(intent);
            finish();
        });

        mJxRl.setOnClickListener(v -> {
            DebugLog.log(mClassifyId);
            // The lists are restored only once initClassify has run and mClassifiesBeans has been
            // set. A remembered left category is reselected with its subcategories and the current
            // mClassifyId. Otherwise the default is index 1, the first entry after the inserted
            // "全部", which needs at least two entries.
            if (mRightChooseAdapter != null && mLeftChooseAdapter != null && mClassifiesBeans != null) {
                if (mTempType > -1) {
                    mLeftChooseAdapter.setSelect(mTempType);
                    mRightChooseAdapter.setSelect(mClassifyId);
                    mRightChooseAdapter.setNewData(mClassifiesBeans);
                } else {
                    // 默认选中的
                    mLeftChooseAdapter.setSelect(mLeftChooseAdapter.getData().get(1).getId());
                    mClassifiesBeans = mLeftChooseAdapter.getData().get(1).getClassifies();
                    mRightChooseAdapter.setNewData(mClassifiesBeans);
                }
            }

            // The other three panels are closed before this one toggles, so at most one panel is
            // visible at a time.
            goneNear();
            goneSmart();
            goneAge();

            // If the flag is 0 the panel is shown and the tab is highlighted with the "pre" icon,
            // and a second tap closes it through goneJx.
            if (mJxState == 0) {
                mJxChooseLl.setVisibility(View.VISIBLE);
                mJxState = 1;
                mJxTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mJxIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneJx();
            }
        });

        mNearRl.setOnClickListener(v -> {
            goneJx();
            goneSmart();
            goneAge();

            if (mFjState == 0) {
                mFjChooseLl.setVisibility(View.VISIBLE);
                mFjState = 1;
                mNearTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mNearIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneNear();
            }
        });

        mSmartRl.setOnClickListener(v -> {
            goneJx();
            goneNear();
            goneAge();

            if (mPxState == 0) {
                mPxChooseLl.setVisibility(View.VISIBLE);
                mPxState = 1;
                mSmartTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mSmartIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneSmart();
            }
        });

        mAgeRl.setOnClickListener(v -> {
            goneJx();
            goneNear();
            goneSmart();

            if (mAgeState == 0) {
                mAgeChooseLl.setVisibility(View.VISIBLE);
                mAgeState = 1;
                mAgeTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
                mAgeIv.setImageResource(R.drawable.ic_filter_pre);
            } else {
                goneAge();
            }
        });
    }

    /**
     * Hides the category panel and returns its tab to the normal colour and icon. It is called
     * when another tab is opened and after a subcategory or "全部" is chosen.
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

    private void goneAge() {
        mAgeChooseLl.setVisibility(View.GONE);
        mAgeState = 0;
        mAgeTv.setTextColor(getMyColor(R.color.model_base_app_normal_text_color));
        mAgeIv.setImageResource(R.drawable.ic_filter_nor);
    }

    @Override
    public void load(PagingData<LessonsInfo> data) {
        // The first result creates the adapter with its load-more listener, empty view, load-more
        // view and click handler. With only one page, load-more is ended at once; otherwise it is
        // switched off when the items do not fill the screen.
        if (mLessonsAdapter == null) {
            mLessonsAdapter = new LessonsAdapter(data.getList(), this);
            mLessonsAdapter.setOnLoadMoreListener(this, mRecyclerView);

            if (data.getPages() == 1) {
                mLessonsAdapter.loadMoreEnd();
            } else {
                mLessonsAdapter.disableLoadMoreIfNotFullPage();
            }

            mLessonsAdapter.setEmptyView(R.layout.view_empty_view);
            mLessonsAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));

            // Tapping a lesson opens its enrollment details, passing the item's productId as "id"
            // and type 1.
            mLessonsAdapter.setOnRvClickListener((view, info) ->
                    ActivityJumper.start(this, ClubAndTrainOnlineEnrollDetailsActivity.class,
                            BundleBuilder.create().put("id", info.getProductId()).put("type", 1).build(), false));

            mRecyclerView.setAdapter(mLessonsAdapter);
        } else {
            // Later page-1 results, after a filter change or reset, replace the list. Only
            // disableLoadMoreIfNotFullPage is applied here, and the single-page check above runs
            // on the first load only.
            mLessonsAdapter.setNewData(data.getList());
            mLessonsAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void loadMore(PagingData<LessonsInfo> data) {
        if (mLessonsAdapter != null) {
            // mPageNum has already been incremented in onLoadMoreRequested, so it is the page just
            // received. With 3 pages, page 2 calls loadMoreComplete and page 3 (3 >= 3) calls
            // loadMoreEnd. Nothing happens if the adapter was never created.
            if (mPageNum >= data.getPages()) {
                mLessonsAdapter.addData(data.getList());
                mLessonsAdapter.loadMoreEnd();
            } else {
                mLessonsAdapter.addData(data.getList());
                mLessonsAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void load(SearchClassifyInfo info) {
        // The category panel is built first. It alone recreates its adapters on every call, while
        // region, sort and age only swap data into existing adapters.
        initClassify(info);

        initNear(info);

        initSmart(info);

        initAge();
    }

    private void initNear(SearchClassifyInfo info) {
        if (mNearAdapter == null) {
            // The first call creates the adapter and registers this activity as its click
            // listener. Later calls replace only the data, keeping the listener and the current
            // selection id.
            mNearAdapter = new NearAdapter(info.getRegion());
            mNearAdapter.setOnItemClickListener(this);
            mChooseFj.setAdapter(mNearAdapter);
        } else {
            mNearAdapter.setNewData(info.getRegion());
        }
    }

    private void initSmart(SearchClassifyInfo info) {
        if (mSmartAdapter == null) {
            mSmartAdapter = new SmartAdapter(info.getSort());
            mSmartAdapter.setOnItemClickListener(this);
            mChooseSmart.setAdapter(mSmartAdapter);
        } else {
            mSmartAdapter.setNewData(info.getSort());
        }
    }

    private void initAge() {
        // The age options are built locally with ids "1" to "4" as strings, which onItemClick
        // parses back to int. Id 1 matches the default mAgeId.
        List<Map<String, String>> list = new ArrayList<>();

        Map<String, String> map0 = new HashMap<>();
        map0.put("id", "1");
        map0.put("name", "不限");

        Map<String, String> map1 = new HashMap<>();
        map1.put("id", "2");
        map1.put("name", "1~6岁");

        Map<String, String> map2 = new HashMap<>();
        map2.put("id", "3");
        map2.put("name", "7~9岁");

        Map<String, String> map3 = new HashMap<>();
        map3.put("id", "4");
        map3.put("name", "10~12岁");

        list.add(map0);
        list.add(map1);
        list.add(map2);
        list.add(map3);

        if (mAgeAdapter == null) {
            mAgeAdapter = new AgeAdapter(list);
            mAgeAdapter.setOnItemClickListener(this);
            mChooseAge.setAdapter(mAgeAdapter);
        } else {
            mAgeAdapter.setNewData(list);
        }
    }

    private void initClassify(SearchClassifyInfo info) {
        // A synthetic "全部" entry with id -1 and no subcategories is inserted at index 0 of the
        // list from getCategory(), which then backs the left adapter. Clicking it triggers
        // reset().
        SearchClassifyInfo.CategoryBean categoryBean = new SearchClassifyInfo.CategoryBean();
        categoryBean.setName("全部");
        categoryBean.setId(-1);
        categoryBean.setClassifies(new ArrayList<>());

        info.getCategory().add(0, categoryBean);

        mLeftChooseAdapter = new ChooseAdapter(info.getCategory(), this);

        // height is the row dimension times the entry count, including "全部". decoration is the
        // count minus twice the underline height, and the two are summed and compared with
        // maxHeight. For example, 6 entries, a 126px row and a 3px underline give 756 + (6 - 6) =
        // 756. On a 1920px screen (maxHeight 1152) a 396px footer is then added.
        int height = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_42) *
                mLeftChooseAdapter.getData().size();

        int decoration = 0;

        if (mLeftChooseAdapter.getData().size() > 0) {
            decoration = mLeftChooseAdapter.getData().size() -
                    getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height) * 2;
        }

        int maxHeight = (int) (DisplayUtil.getScreenSize(LessonsFilterActivity.this).y * 0.6);

        decoration = height + decoration;

        // 列表不足最大高度时用底部视图补齐
        if (decoration < maxHeight) {
            View view = View.inflate(LessonsFilterActivity.this, R.layout.view_choose_foot, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    maxHeight - decoration));
            mLeftChooseAdapter.addFooterView(view);
        }

        // 下标0为"全部"，默认选中下标1的类别
        if (info.getCategory() != null && info.getCategory().size() > 1) {
            // setSelect takes a category id, not a list index. It reselects the remembered
            // mTempType if there is one, otherwise the id at index 1.
            if (mTempType == -1) {
                mLeftChooseAdapter.setSelect(info.getCategory().get(1).getId());
            } else {
                mLeftChooseAdapter.setSelect(mTempType);
            }
        }

        // The right list starts with index 1's subcategories, and no right adapter is made when
        // there is only the "全部" entry. If another left category was remembered, the tab handler
        // swaps in mClassifiesBeans before showing the panel.
        if (info.getCategory() != null && info.getCategory().size() > 1) {
            mRightChooseAdapter = new ChooseRightAdapter(info.getCategory().get(1).getClassifies(), this);
            mRightChooseAdapter.setOnItemClickListener(this);
            mChooseJxItem.setAdapter(mRightChooseAdapter);
        }

        // A real left category is only remembered, with no request sent. Its subcategories are
        // shown with the current mClassifyId still highlighted, and the query changes only when a
        // right item is clicked.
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
     * Restores every filter field to its initial value, the four tab labels and every adapter's
     * selection, then requests page 1. Only the category panel is hidden, because reset is reached
     * only from the left list and that panel is the only one open then.
     */
    private void reset() {
        goneJx();

        mType = -1;
        mTempType = -1;
        mClassifyId = -1;
        mPageNum = 1;
        mAddressId = -1;
        mSmartId = -1;
        mAgeId = 1;

        mJxTv.setText("分类");
        mNearTv.setText("区域");
        mSmartTv.setText("排序");
        mAgeTv.setText("年龄");

        if (mSmartAdapter != null) {
            mSmartAdapter.setSelect(mSmartId);
            mSmartAdapter.notifyDataSetChanged();
        }

        if (mAgeAdapter != null) {
            mAgeAdapter.setSelect(mAgeId);
            mAgeAdapter.notifyDataSetChanged();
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

        // 请求
        mPresenter.execute(1);
    }

    @Override
    public void showLoading() {
        baseShowDialog();
    }

    @Override
    public void stopLoading() {
        baseHideDialog();
    }

    @Override
    public void showServerErrorView(String msg, int type) {
        ToastUtil.show(msg, type, getContainerLayout());
    }

    @Override
    public void showTip(String msg, int type) {
        ToastUtil.show(msg, type, getContainerLayout());
    }

    @Override
    public void onLoadMoreRequested() {
        mPageNum += 1;
        mPresenter.execute(2);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only here is mType committed from mTempType. The chosen subcategory's name becomes the
        // tab label, and the request restarts at page 1. If no left category was clicked,
        // mTempType is -1 and so is mType.
        if (adapter instanceof ChooseRightAdapter) {
            SearchClassifyInfo.CategoryBean.ClassifiesBean info = (SearchClassifyInfo.CategoryBean.ClassifiesBean) mRightChooseAdapter.getData().get(position);
            mJxTv.setText(info.getClassifyName());
            mClassifyId = info.getId();
            mRightChooseAdapter.setSelect(mClassifyId);
            mRightChooseAdapter.notifyDataSetChanged();
            goneJx();
            mType = mTempType;
            mPageNum = 1;
            mPresenter.execute(1);
        } else if (adapter instanceof NearAdapter) {
            // position indexes the region adapter's current data. The chosen region's id becomes
            // town() and its name the tab label.
            mAddressId = mNearAdapter.getData().get(position).getId();
            mNearTv.setText(mNearAdapter.getData().get(position).getName());
            mNearAdapter.setSelect(mAddressId);
            mNearAdapter.notifyDataSetChanged();
            goneNear();
            mPageNum = 1;
            mPresenter.execute(1);
        } else if (adapter instanceof SmartAdapter) {
            mSmartId = mSmartAdapter.getData().get(position).getId();
            mSmartAdapter.setSelect(mSmartId);
            mSmartTv.setText(mSmartAdapter.getData().get(position).getName());
            mSmartAdapter.notifyDataSetChanged();
            goneSmart();
            mPageNum = 1;
            mPresenter.execute(1);
        } else if (adapter instanceof AgeAdapter) {
            // The string id from initAge is parsed to int, for example "3" gives 3 for the 7~9
            // range.
            mAgeId = Integer.parseInt(mAgeAdapter.getData().get(position).get("id"));
            mAgeAdapter.setSelect(mAgeId);
            mAgeTv.setText(mAgeAdapter.getData().get(position).get("name"));
            mAgeAdapter.notifyDataSetChanged();
            goneAge();
            mPageNum = 1;
            mPresenter.execute(1);
        }
    }

    @Override
    public int type() {
        // The top category is sent only when a subcategory is also chosen. With mType 3,
        // mClassifyId -1 gives -1 and mClassifyId 12 gives 3.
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

    @Override
    public int city() {
        // The city id is stored as a string in the session. A null or empty value gives 0, and a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(UserSessionManager.getInstance().getCityId())) {
            return Integer.parseInt(UserSessionManager.getInstance().getCityId());
        }
        return 0;
    }

    @Override
    public double latitude() {
        return UserSessionManager.getInstance().getLatitude();
    }

    @Override
    public double longitude() {
        return UserSessionManager.getInstance().getLongitude();
    }

    @Override
    public int town() {
        // The region id chosen in the region panel, or -1 when none is chosen or after reset.
        return mAddressId;
    }

    @Override
    public int pageNumber() {
        return mPageNum;
    }

    @Override
    public int age() {
        return mAgeId;
    }

    @Override
    public int pageSize() {
        return 20;
    }
}
