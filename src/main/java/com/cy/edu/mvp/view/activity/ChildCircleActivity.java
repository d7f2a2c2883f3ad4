/*
 * Shows a paged feed of circle posts with a banner header, pull-to-refresh, load-more, like
 * toggles and links to post details. The presenter's results return through load and LoadMoreData,
 * and it can read pageNum(), pageSize() and cid() from this view. mPageNum is the shared paging
 * cursor: refresh and restart reset it to 1 and issue request 1, load-more increments it and
 * issues request 2, and a failed load-more steps it back. The banner view is only created inside
 * the first feed load, so banner data that arrives before any feed load is ignored. Like taps
 * update the post on screen at once and then issue request 6.
 */
package com.cy.edu.mvp.view.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.ChildCircleInfo;
import com.cy.edu.mvp.presenter.ChildCircleControl;
import com.cy.edu.mvp.view.adapter.BannerAdapter;
import com.cy.edu.mvp.view.adapter.CircleChildAdapter;
import com.cy.edu.session.ConfigManager;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.web.WebActivity;
import com.cy.edu.weight.CustomLoadMoreView;
import com.cy.edu.weight.BannerPageTransformer;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 幼学圈
 */
public class ChildCircleActivity extends BaseActivity implements
    SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemClickListener
    ,ChildCircleControl.View,CircleChildAdapter.CallBack {

  /**
   * Obtained in findViews; the callbacks below assume it is set, and only onRestart checks for
   * null.
   */
  private ChildCircleControl.Presenter mPresenter;

  private ImageView mImageView;

  /*下拉刷新布局*/
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private RecyclerView mRecyclerView;
  private FloatingActionButton mFloatingActionButton;
  private CircleChildAdapter mCircleChildAdapter;
  /**
   * 1-based page of the feed that was last requested or loaded.
   */
  private int mPageNum = 1;
  private int mPageSize = 10;
  private RollPagerView mRollPagerView;
  private int mCid;
  /**
   * The post last opened from the list; only its id is passed on to the detail screen.
   */
  private ChildCircleInfo.ListBean mListBean;

  /**
   * Wires pull-to-refresh to onRefresh, and does nothing if the layout has no view with that id.
   */
  private void initSwipeRefreshLayout() {
    mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl);
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setOnRefreshListener(this);
      // The spinner's end position is the title bar height plus the status bar height, so it stops
      // below the toolbar rather than under it.
      mSwipeRefreshLayout.setProgressViewEndTarget(true, getResources()
          .getDimensionPixelOffset(R.dimen.model_base_title_height) + ScreenUtil.getStatusBarHeight(this));
      mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
          android.R.color.holo_green_light, android.R.color.holo_red_light,
          android.R.color.holo_orange_light);
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_child_circle;
  }

  @Override public void findViews(Bundle savedInstanceState) {
    setToolbarTitle("幼学圈");
    mRecyclerView = findViewById(R.id.rv);
    initSwipeRefreshLayout();
    mFloatingActionButton = findViewById(R.id.publish_fab);
    mImageView = findViewById(R.id.ic_lqlw);

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The gift icon is shown only when a config is loaded and allows the circle activity; a
    // missing config hides it just like a refusal does.
    if (ConfigManager.getInstance().getConfig() != null) {
      if (ConfigManager.getInstance().getConfig().isAllowCircleActivity()){
        mImageView.setVisibility(View.VISIBLE);
        ImageLoader.with(mImageView).load(R.drawable.icon_lingqu_liwu).into(mImageView);
      }else {
        mImageView.setVisibility(View.GONE);
      }
    }else{
      mImageView.setVisibility(View.GONE);
    }

    mPresenter = setPresenter(ChildCircleControl.Presenter.class);
    // Loads the first page; mPageNum already starts at 1.
    mPresenter.execute(1);
  }

  @Override public void tokenLose() {
    UserSessionManager.getInstance().logout();
    ActivityHelper.clearStack(this);
    new MaterialDialog.Builder(this).cancelable(false)
        .title("温馨提示")
        .content("您的会话已失效，请重新登录")
        .icon(getResources().getDrawable(R.mipmap.ic_launcher))
        .positiveText("重新登录")
        .negativeText("退出")
        .positiveColor(getMyColor(R.color.model_base_colorPrimary))
        .negativeColor(getMyColor(R.color.model_base_hint_enabled_text_color))
        .onPositive((dialog, which) -> {
          dialog.dismiss();
          ActivityJumper.jump(ChildCircleActivity.this, LoginActivity.class,
              BundleBuilder.create()
                  .put("tokenLose", "1")
                  .build(), true);
        })
        .onNegative((dialog, which) -> {
          dialog.dismiss();
          ActivityJumper.jump(this, MainActivity.class);
          this.finish();
        }).show();
  }

  /**
   * Analytics onResume and onPause are paired with the activity lifecycle so each visit is counted
   * as one session.
   */
  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void setListeners() {
    setNavigationBack();
    // Both buttons send a user who is not logged in to login instead of their target screen, and
    // ignore repeat taps within one second.
    RxView.clicks(mImageView)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(o -> {
          if (UserSessionManager.getInstance().isLogin()) {
            ActivityJumper.jump(ChildCircleActivity.this,MyRankingActivity.class);
          } else {
            ActivityJumper.jump(ChildCircleActivity.this, LoginActivity.class);
          }
        });
    RxView.clicks(mFloatingActionButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(o -> {
          if (UserSessionManager.getInstance().isLogin()) {
            ActivityJumper.jump(ChildCircleActivity.this, PublishChildCircleActivity.class);
          } else {
            ActivityJumper.jump(ChildCircleActivity.this, LoginActivity.class);
          }
        });
  }

  /**
   * Reloads from page 1 whenever the user comes back to this screen, so a new post or a change
   * made elsewhere appears. The null check covers a restart before findViews has set the
   * presenter.
   */
  @Override protected void onRestart() {
    super.onRestart();
    if (mPresenter != null) {
      mPageNum = 1;
      mPresenter.execute(1);
    }
  }

  @Override public void load(ChildCircleInfo childCircleInfo) {
    // The first result builds the adapter, the load-more hooks, the empty view and the banner
    // header. Later results replace the whole list with setNewData, which suits request 1 always
    // being a page-1 load.
    if (mCircleChildAdapter == null) {
      mCircleChildAdapter = new CircleChildAdapter(childCircleInfo.getList());
      mCircleChildAdapter.setOnLoadMoreListener(this, mRecyclerView);
      mCircleChildAdapter.setLoadMoreView(new CustomLoadMoreView());
      // Load-more is turned off while the first page does not fill the screen, so a short list
      // does not trigger an extra page request.
      mCircleChildAdapter.disableLoadMoreIfNotFullPage();
      //添加轮播
      View headView = View.inflate(ChildCircleActivity.this, R.layout.item_banner, null);
      // The cast requires the root view of item_banner to be a RollPagerView; this reference is
      // what later banner results are drawn into.
      mRollPagerView = (RollPagerView) headView;
      mCircleChildAdapter.addHeaderView(headView);
      mCircleChildAdapter.setEmptyView(R.layout.view_empty_view);
      mCircleChildAdapter.setCallBack(this);
      mCircleChildAdapter.setOnItemClickListener(this);
      mRecyclerView.setAdapter(mCircleChildAdapter);
    } else {
      mCircleChildAdapter.setNewData(childCircleInfo.getList());
    }
  }

  @Override public void load(List<BannerInfo> bannerInfoList) {
    if (mRollPagerView != null) {
      // A null or empty banner list hides the header pager instead of leaving an empty frame.
      if (bannerInfoList != null && bannerInfoList.size() > 0) {
        initBanner(mRollPagerView, bannerInfoList);
      } else {
        mRollPagerView.setVisibility(View.GONE);
      }
    }
  }

  private void initBanner(RollPagerView pagerView, final List<BannerInfo> bannerInfo) {
    //初始化轮播图-----START
    // item 间距
    int space = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getResources().getDimensionPixelOffset(R.dimen.model_base_dp_150));
    // Side margins are five gaps and top two. For example, with an 8dp gap the pager sits 40dp in
    // from each side, 16dp from the top and 8dp above the hint.
    layoutParams.setMargins(space * 5, space * 2, space * 5, space);
    pagerView.getViewPager().setLayoutParams(layoutParams);
    //自动播放
    pagerView.setPlayDelay(3000);
    pagerView.setAnimationDurtion(3000);
    //设置指示器
    pagerView.setHintView(
        new ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));
    //设置Hint的边距
    pagerView.setHintPadding(space, space, space, space * 2);
    // Turning off child clipping lets pages draw outside the pager's own bounds, into the side
    // margins set above.
    pagerView.getViewPager().setClipChildren(false);
    pagerView.getViewPager()
        .setPageMargin(space * 2);

    pagerView.getViewPager()
        .setPageTransformer(true, new BannerPageTransformer());
    // 创建适配器
    final BannerAdapter bannerAdapter = new BannerAdapter(pagerView, -1);
    pagerView.setBackgroundColor(Color.parseColor("#ffffff"));
    // 设置监听
    mRollPagerView.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
      @Override public void onItemClick(int pos) {
        ActivityJumper.jump(ChildCircleActivity.this, WebActivity.class,
            BundleBuilder.create().put("url", bannerInfo.get(pos).getJumpUrl()).build(), false);
      }
    });
    //设置数据
    bannerAdapter.setList(bannerInfo);
    pagerView.setAdapter(bannerAdapter);
    //初始化轮播图----END
  }

  /**
   * Both branches append the page. Once mPageNum reaches the reported page count, loadMoreEnd
   * stops further requests; for example, with 3 pages, loading page 3 ends paging, while page 2
   * only completes this load.
   */
  @Override public void LoadMoreData(ChildCircleInfo childCircleInfo) {
    if (mCircleChildAdapter != null) {
      if (mPageNum >= childCircleInfo.getPages()) {
        mCircleChildAdapter.addData(childCircleInfo.getList());
        mCircleChildAdapter.loadMoreEnd();
      } else {
        mCircleChildAdapter.addData(childCircleInfo.getList());
        mCircleChildAdapter.loadMoreComplete();
      }
    }
  }

  @Override public int pageSize() {
    return mPageSize;
  }

  @Override public int pageNum() {
    return mPageNum;
  }

  /**
   * Undoes the increment from onLoadMoreRequested so the retry asks for the same page. For
   * example, if page 2 fails the cursor goes back to 1, and the next request raises it to 2 again.
   */
  @Override public void loadMoreFail() {
    mPageNum--;
    mCircleChildAdapter.loadMoreFail();
  }

  @Override public void stopLoading() {
    // Ends the pull-to-refresh spinner, whether the load was started by a pull or not.
    mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override public int cid() {
    return mCid;
  }

  @Override public void likeSuccess() {

  }

  /**
   * The page is advanced before the request is made, so pageNum() already returns the page being
   * fetched.
   */
  @Override public void onLoadMoreRequested() {
    mPageNum++;
    mPresenter.execute(2);
  }

  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The post is looked up in the adapter's current data, which includes any pages appended by
    // load-more.
    mListBean = (ChildCircleInfo.ListBean) mCircleChildAdapter.getData().get(position);
    ActivityJumper.jump(this,ChildCircleDetailsActivity.class,
        BundleBuilder.create()
            .put("cid",mListBean.getId())
            .build(),false);
  }

  /**
   * Updates the post at once, before any reply. It flips the liked flag and changes the count by
   * one; for example, an unliked post with 5 likes becomes liked with 6. It then sets the text
   * colour and heart icon to match. A user who is not logged in is sent to login and the post is
   * left unchanged.
   */
  @Override public void like(View itView, ChildCircleInfo.ListBean listBean) {
    if (UserSessionManager.getInstance().isLogin()) {
      ScreenUtil.animateAlpha(itView, 0.0f, 1.0f);
      // Set before request 6 is issued, so cid() returns this post's id while that request runs.
      mCid = listBean.getId();
      listBean.setLiked(!listBean.isLiked());
      // Assumes the view passed by the adapter callback is the like-count TextView.
      TextView textView = (TextView) itView;
      if (listBean.isLiked()) {
        listBean.setLikeNum(listBean.getLikeNum() + 1);
      } else {
        listBean.setLikeNum(listBean.getLikeNum() - 1);
      }
      textView.setText(listBean.getLikeNum() + "");
      if (listBean.isLiked()){
        textView.setTextColor(getMyColor(R.color.like_color));
        Drawable drawable= getResources().getDrawable(R.drawable.ic_little_favorite_pre);
        // setCompoundDrawables draws nothing for a drawable without bounds, so a 32-by-32 pixel
        // box is set first.
        drawable.setBounds(0, 0, 32, 32);
        textView.setCompoundDrawables(drawable,null, null,null);
      }else{
        textView.setTextColor(getResources().getColor(R.color.model_base_app_normal_other_text_color));
        Drawable drawable= getResources().getDrawable(R.drawable.ic_little_favorite_nor);
        drawable.setBounds(0, 0, 32, 32);
        textView.setCompoundDrawables(drawable,null, null,null);
      }
      mPresenter.execute(6);
    } else {
      ActivityJumper.jump(ChildCircleActivity.this, LoginActivity.class);
    }
  }

  @Override public void showLoading() {

  }

  @Override public void onRefresh() {
    // A pull-to-refresh restarts paging from the first page; the result then replaces the list in
    // load.
    mPageNum = 1;
    mPresenter.execute(1);

  }
}
