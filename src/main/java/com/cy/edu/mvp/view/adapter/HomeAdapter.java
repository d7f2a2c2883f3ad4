/*
 * Drives a home-screen RecyclerView that shows four fixed header rows and then one row for each
 * message in the HomeInfo message list. getItemViewType maps positions 0 to 3 to the banner,
 * classify grid, lessons grid and info title, and every later position to a message row.
 * onCreateViewHolder builds the matching holder. The header holders wire their nested adapters and
 * click handlers in their constructors, while onBindViewHolder fills the message rows and attaches
 * the title-row click. Every click is routed to one static HomeListener, which is shared by every
 * adapter instance and is read straight from mHomeInfo without copying.
 */
package com.cy.edu.mvp.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.ClassifyInfo;
import com.cy.edu.mvp.bean.HomeInfo;
import com.cy.edu.mvp.bean.HomeMsgInfo;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.cy.edu.mvp.view.activity.PopularRecommendActivity;
import com.cy.edu.weight.PageTransformer;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.listener.OnRvClickListener;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.DateUtil;
import com.melvara.lib.weight.GridSpacingItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private HomeInfo mHomeInfo;
    /**
     * Static, so setHomeListener on any HomeAdapter replaces the listener for all instances. The
     * static nested holders can reach it without an outer reference. It should be set before rows
     * can be tapped.
     */
    private static HomeListener mHomeListener;

    public HomeAdapter(Context mContext, HomeInfo mHomeInfo) {
        this.mContext = mContext;
        this.mHomeInfo = mHomeInfo;
    }

    public void setHomeListener(HomeListener homeListener) {
        HomeAdapter.mHomeListener = homeListener;
    }

    /**
     * Only the distinct values matter. getItemViewType assigns them by position, and
     * onCreateViewHolder dispatches on them.
     */
    private static final int TYPE_BANNER = 0x11;
    private static final int TYPE_CLASSIFY = 0x12;
    private static final int TYPE_INFO_TITLE = 0x13;
    private static final int TYPE_DEFAULT = 0x14;
    private static final int TYPE_LESSONS = 0x15;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // When banner info or its data is null, the banner holder gets a fresh empty list, so the
        // pager always receives a list. Classify and lessons data are passed through as they are.
        // TYPE_DEFAULT, or any unmatched type, becomes an InfoViewHolder. Views are inflated with
        // a null parent, which is why each holder sets its own layout params.
        return viewType == TYPE_BANNER ? (mHomeInfo.mBannerInfo == null || mHomeInfo.mBannerInfo.data == null ? new BannerViewHolder(View.inflate(mContext, R.layout.item_banner, null), mContext, new ArrayList<>()) : new BannerViewHolder(View.inflate(mContext, R.layout.item_banner, null), mContext, mHomeInfo.mBannerInfo.data)) :
                viewType == TYPE_CLASSIFY ? new ClassifyViewHolder(View.inflate(mContext, R.layout.item_home_classify, null), mContext, mHomeInfo.mClassifyInfoList) :
                        viewType == TYPE_LESSONS ? new LessonsViewHolder(View.inflate(mContext, R.layout.item_home_lessons, null), mContext, mHomeInfo.mLessonInfo.data) :
                                viewType == TYPE_INFO_TITLE ? new InfoTitleViewHolder(View.inflate(mContext, R.layout.item_home_info_title, null), mContext) :
                                        new InfoViewHolder(View.inflate(mContext, R.layout.item_home_info, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoViewHolder) {
            InfoViewHolder temHolder = (InfoViewHolder) holder;
            // Message rows begin after the four header rows. For example, position 5 binds list
            // index 1 through position - 4.
            if (position > 3) {
                // A new params object is set on each bind, adding a top gap between message rows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        0,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height),
                        0,
                        0);
                ((InfoViewHolder) holder).itemView.setLayoutParams(params);

                HomeMsgInfo.ListBean info = mHomeInfo.mMsgInfoServerDataRespond.data.getList().get(position - 4);
                ((InfoViewHolder) holder).mTitle.setText(info.getTitle());
                ((InfoViewHolder) holder).mDesc.setText(info.getDescribes());

                // Status 3 shows the recommend badge. The else branch hides it again, so a
                // recycled row does not keep a badge from its previous item.
                if (info.getStatus() == 3) {
                    ((InfoViewHolder) holder).mRecommend.setVisibility(View.VISIBLE);
                } else {
                    ((InfoViewHolder) holder).mRecommend.setVisibility(View.GONE);
                }

                ((InfoViewHolder) holder).mDate.setText(DateUtil.format(info.getCreateTime(), "yyyy年MM月dd日"));
                ((InfoViewHolder) holder).mWatch.setText(info.getReadNum() + "");
                ImageLoader.with(temHolder.mCosmetology).load(info.getImgUrl()).centerCrop().into(temHolder.mCosmetology);

                ((InfoViewHolder) holder).itemView.setOnClickListener(view -> {
                    mHomeListener.onInfoClick(info, temHolder.mWatch);
                });
            }
        } else if (holder instanceof InfoTitleViewHolder) {

            ((InfoTitleViewHolder) holder).itemView.setOnClickListener(view -> {
                if (mContext instanceof Activity) {
                    ActivityJumper.start((Activity) mContext, PopularRecommendActivity.class);
                }
            });
        } else if (holder instanceof BannerViewHolder) {

        } else if (holder instanceof LessonsViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Four header rows plus one row per message. For example, 6 messages give 10 rows. The
        // message respond and its data must be non-null here and in onBindViewHolder.
        return 4 + mHomeInfo.mMsgInfoServerDataRespond.data.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions are fixed, and any position from 4 up falls through to TYPE_DEFAULT.
        switch (position) {
            case 0:
                return TYPE_BANNER;
            case 1:
                return TYPE_CLASSIFY;
            case 2:
                return TYPE_LESSONS;
            case 3:
                return TYPE_INFO_TITLE;
        }

        return TYPE_DEFAULT;
    }

    private static class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        ImageView mRecommend;
        ImageView mCosmetology;
        TextView mLittleTitle;
        TextView mDesc;
        TextView mDate;
        TextView mWatch;

        public InfoViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.info_title);
            mRecommend = (ImageView) itemView.findViewById(R.id.iv_recommend);
            mCosmetology = (ImageView) itemView.findViewById(R.id.iv_cosmetology);
            mLittleTitle = (TextView) itemView.findViewById(R.id.tv_new_title);
            mDesc = (TextView) itemView.findViewById(R.id.tv_new_des);
            mDate = (TextView) itemView.findViewById(R.id.tv_date);
            mWatch = (TextView) itemView.findViewById(R.id.tv_watch);
        }
    }

    /**
     * The top margin and white background are applied once at creation, since binding only
     * attaches the click handler.
     */
    private static class InfoTitleViewHolder extends RecyclerView.ViewHolder {
        Context mContext;

        public InfoTitleViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_activity_vertical_margin), 0, 0);
            itemView.setLayoutParams(params);
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public static class LessonsViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        List<LessonsInfo> mClassifyInfoList;
        RecyclerView mRecyclerView;
        public LessonsAdapter mLessonsAdapter;
        TextView mNextPage, mMoreRl;
        ImageView mNextPageIv;

        public LessonsViewHolder(View itemView, Context context, List<LessonsInfo> classifyInfoList) {
            super(itemView);
            // With a null list the constructor returns early. Context, views, the grid, the
            // adapter and all click handlers then stay unset, and the row shows only its inflated
            // layout.
            if (classifyInfoList == null) return;
            mContext = context;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_activity_vertical_margin), 0, 0);
            itemView.setLayoutParams(params);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
            mNextPage = (TextView) itemView.findViewById(R.id.next_page_tv);
            mNextPageIv = (ImageView) itemView.findViewById(R.id.next_page_iv);
            mMoreRl = (TextView) itemView.findViewById(R.id.more_tv);

            mClassifyInfoList = classifyInfoList;
            // Three-column grid with an equal-spacing decoration. The decoration is added once
            // here, because this setup runs only when the holder is created.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_activity_horizontal_margin), true));
            mLessonsAdapter = new LessonsAdapter(mClassifyInfoList, mContext);
            // Lesson item clicks are forwarded only when a listener has been set.
            mLessonsAdapter.setOnRvClickListener((iView, info) -> {
                if (mHomeListener != null)
                    mHomeListener.onLessonsClick(info);
            });
            RxView.clicks(mMoreRl)//不想让viewClicked在短时间内响应多次
                    .throttleFirst(1, TimeUnit.SECONDS)//1s内不响应
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The listener receives the "more" view itself, and only for the first
                            // click in each one-second window.
                            mHomeListener.onLessonsMoreClick(mMoreRl);
                        }
                    });
            mNextPage.setOnClickListener(view -> {
                if (mHomeListener != null) {
                    // The clicked view carries the arrow ImageView as its tag, so a listener that
                    // gets only the clicked view can still reach the arrow.
                    view.setTag(mNextPageIv);
                    mHomeListener.onLessonsNextPageClick(view);
                }
            });
            mRecyclerView.setAdapter(mLessonsAdapter);
        }
    }

    /**
     * The inflated root of item_home_classify must itself be a RecyclerView, because the
     * constructor casts itemView to one. The items are laid out in a five-column grid.
     */
    private static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        List<ClassifyInfo> mClassifyInfoList;
        RecyclerView mRecyclerView;

        public ClassifyViewHolder(View itemView, Context context, List<ClassifyInfo> classifyInfoList) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContext = context;
            mRecyclerView = (RecyclerView) itemView;
            mClassifyInfoList = classifyInfoList;
            // All wiring happens in the constructor, so the classify list captured at creation is
            // the one shown for the life of this holder.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            final ClassifyAdapter classifyAdapter = new ClassifyAdapter(mClassifyInfoList, mContext);
            classifyAdapter.setOnRvClickListener(new OnRvClickListener<ClassifyInfo>() {
                @Override
                public void onItemClick(View itemView, ClassifyInfo info) {
                    mHomeListener.onClassifyClick(info);
                }
            });
            mRecyclerView.setAdapter(classifyAdapter);
        }
    }

    /**
     * An inner, non-static class. The inflated root of item_banner must be a RollPagerView,
     * because itemView is cast to it.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        RollPagerView mRollPagerView;
        public BannerAdapter mBannerAdapter;
        Context mContext;
        List<BannerInfo> mBannerInfoList;

        public BannerViewHolder(View itemView, Context context, List< BannerInfo> bannerInfoList) {
            super(itemView);
            mContext = context;
            mBannerInfoList = bannerInfoList;
            mRollPagerView = (RollPagerView) itemView;
            // All spacing derives from this one dimension p. The pager gets 5p left and right
            // margins, 2p top and p bottom. Hint padding is p on each side except 2p at the
            // bottom, and pages are spaced 2p apart.
            final int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_150));
            params.setMargins(padding * 5, padding * 2, padding * 5, padding);
            mRollPagerView.getViewPager().setLayoutParams(params);
            // Both the auto-play delay and the page animation duration are set in milliseconds,
            // three seconds each.
            mRollPagerView.setPlayDelay(3000);
            mRollPagerView.setAnimationDurtion(3000);
            mRollPagerView.setHintView(new ColorPointHintView(mContext, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")));

            mRollPagerView.setHintPadding(
                    padding,
                    padding,
                    padding,
                    padding * 2
            );
            mRollPagerView.getViewPager().setClipChildren(false);
            mRollPagerView.getViewPager().setPageMargin(padding * 2);
            mRollPagerView.getViewPager().setPageTransformer(true, new PageTransformer());
            // The adapter is bound to this pager, and the list is set on it before it is attached
            // below.
            mBannerAdapter = new BannerAdapter(mRollPagerView, -1);

            mRollPagerView.setBackgroundColor(Color.parseColor("#ffffff"));
            // The clicked position indexes mBannerInfoList, the same list handed to the adapter,
            // so each page maps to its own BannerInfo.
            mRollPagerView.setOnItemClickListener(position -> mHomeListener.onBannerClick(mBannerInfoList.get(position)));
            mBannerAdapter.setList(mBannerInfoList);
            mRollPagerView.setAdapter(mBannerAdapter);
        }
    }

    /**
     * Callbacks for every tappable part of the home list. Each one receives either the tapped data
     * item or the view that was clicked.
     */
    public interface HomeListener {
        void onBannerClick(BannerInfo info);

        void onClassifyClick(ClassifyInfo info);

        void onInfoClick(HomeMsgInfo.ListBean info, TextView watchView);

        void onLessonsClick(LessonsInfo info);

        void onLessonsMoreClick(View moreView);

        void onLessonsNextPageClick(View nextView);
    }
}
