/*
 * Shows one club or training enrollment item, lets the user enroll, call the agency or share, and
 * handles an expired session. findViews reads the item id and type from the launching intent, sets
 * up every view and list, then runs the presenter with execute(1). Results arrive through the two
 * load overloads: one fills in the item details and one the banner images. id(), type() and
 * orgId() hand the values kept here back through the View interface. Scrolling fades a teal title
 * bar in over the header.
 */
package com.cy.edu.mvp.view.activity;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.ClubAndTrainOnlineEnrollInfo;
import com.cy.edu.mvp.presenter.ClubAndTrainOnlineEnrollDetailsControl;
import com.cy.edu.mvp.view.adapter.ClubOnlineEnrollImgAdapter;
import com.cy.edu.mvp.view.adapter.OnlineEnrollAttrAdapter;
import com.cy.edu.mvp.view.adapter.SchoolBannerAdapter;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.weight.HorizontalMarginDecoration;
import com.cy.edu.weight.ObservableScrollView;
import com.jaeger.library.StatusBarUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DateUtil;
import com.melvara.lib.util.DisplayUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.MoneyUtil;
import com.melvara.lib.weight.SpaceItemDecoration;

import java.util.List;

public class ClubAndTrainOnlineEnrollDetailsActivity extends BaseActivity implements ClubAndTrainOnlineEnrollDetailsControl.View {

    /**
     * Item id from the launching intent's "id" extra, or -1 when the extra is absent; id() returns
     * it.
     */
    private int mPid;
    private TextView mDiscountTv;
    private TextView mTuitionTv;
    private TextView mRegistrationFeeTv;
    private TextView mOtherNameTv;
    private TextView mExplainTv;
    private TextView mAddressTv;
    private RecyclerView mAttrRv;
    private ObservableScrollView mScrollView;
    private ImageView mIconIv;
    private RecyclerView mRecyclerView;
    private RelativeLayout mBackRl;
    private RelativeLayout mTitleRl;
    private ClubAndTrainOnlineEnrollDetailsControl.Presenter mPresenter;
    private TextView mDescTv;
    private TextView mEndDateTv;
    private TextView mNameTv;
    private TextView mDistanceTv;
    /**
     * Screen size in pixels; a quarter of its width is the scroll distance over which the title
     * bar fades in.
     */
    private Point mPoint;
    private TextView mFeeTv;
    private RelativeLayout mLoveRl;
    private RelativeLayout mShareRl;
    private RelativeLayout mCallPhoneRl;
    /**
     * Agency id copied from the details in load(ClubAndTrainOnlineEnrollInfo); it stays 0 until
     * that runs, so orgId() returns 0 before the details arrive.
     */
    private int mOrgId;
    private RelativeLayout mOnlineEnrollRl;
    private TextView mEnrollTv;
    private RelativeLayout mShareBgRl;
    private RelativeLayout mFavBgRl;
    private RelativeLayout mBackBgRl;
    private TextView mTitleTv;
    private RollPagerView mRollPagerView;
    /**
     * Item type from the "type" extra, or -1 when absent; type() returns it.
     */
    private int mType;
    private TextView mCalculateTv;

    @Override
    public void setStatusBarColor() {
        setParentFitsSystemWindows(false);
        StatusBarUtil.a(this, Color.WHITE, 0);
        StatusBarUtil.a(this, 0, null);
    }

    @Override
    public void tokenLose() {
        // The session is logged out before the dialog is built, so whichever choice the user
        // makes, they are already signed out.
        UserSessionManager.getInstance().logout();
        ActivityHelper.reset(this);
        new MaterialDialog.Builder(this).a(false).a
                ("温馨提示").b("您的会话已失效，请重新登录").a(getResources().getDrawable(R.mipmap.ic_launcher)).c("重新登录")
                .e("退出").b(getMyColor
                (R.color.model_base_colorPrimary)).d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    dialog.dismiss();
                    // Goes to the login screen and passes a "tokenLose" extra set to "1".
                    ActivityJumper.start(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(),
                            true);
                }).b((dialog, which) -> {
                    dialog.dismiss();
                    // The other choice goes to the main screen and closes this one.
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                }).c();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_enroll_details;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        // Eight-dp spacing in pixels; it is passed to the banner as three arguments and doubled
        // for the fourth.
        int elev = getResources().getDimensionPixelOffset(R.dimen.model_base_dp_8);
        // Both extras default to -1 when missing, and id() and type() then return that value.
        mPid = getIntent().getIntExtra("id", -1);
        mType = getIntent().getIntExtra("type", -1);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mBackBgRl = (RelativeLayout) findViewById(R.id.details_back_bg);
        mOnlineEnrollRl = (RelativeLayout) findViewById(R.id.online_enroll_rl);
        mShareBgRl = (RelativeLayout) findViewById(R.id.details_share_bg);
        mFavBgRl = (RelativeLayout) findViewById(R.id.details_love_bg);
        mShareRl = (RelativeLayout) findViewById(R.id.share_rl);
        mEnrollTv = (TextView) findViewById(R.id.enroll_tv);
        mLoveRl = (RelativeLayout) findViewById(R.id.love_rl);
        mBackRl = (RelativeLayout) findViewById(R.id.rl_back_layout);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mEndDateTv = (TextView) findViewById(R.id.end_time_tv);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mOtherNameTv = (TextView) findViewById(R.id.other_name_tv);
        mCallPhoneRl = (RelativeLayout) findViewById(R.id.call_phone_rl);
        mExplainTv = (TextView) findViewById(R.id.explain_tv);
        mFeeTv = (TextView) findViewById(R.id.fee_tv);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        mDistanceTv = (TextView) findViewById(R.id.distance_tv);
        mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
        mRegistrationFeeTv = (TextView) findViewById(R.id.registration_fee_tv);
        mTuitionTv = (TextView) findViewById(R.id.tuition_tv);
        mDiscountTv = (TextView) findViewById(R.id.discount_tv);
        mTitleTv = (TextView) findViewById(R.id.title_text_tv);
        // The title text starts invisible; the scroll listener raises its alpha as the header
        // scrolls away.
        mTitleTv.setAlpha(0);
        mCalculateTv = (TextView) findViewById(R.id.calculate_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mAttrRv = (RecyclerView) findViewById(R.id.attr_rv);
        mRecyclerView.setHasFixedSize(true);
        mAttrRv.setHasFixedSize(true);
        mRollPagerView = (RollPagerView) findViewById(R.id.rpv_banner);
        // The banner advances every 3000 ms and uses a 3000 ms transition.
        mRollPagerView.setPlayDelay(3000);
        mRollPagerView.setAnimationDurtion(3000);
        mPoint = DisplayUtil.getScreenSize(this);
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#88ffffff"),
                Color.parseColor("#22ffffff")));
        mRollPagerView.a(elev, elev, elev, elev * 2);
        mRollPagerView.setBackgroundColor(getMyColor(R.color.model_base_app_body_bg_color));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Gallery images scroll horizontally, while attribute rows keep the default vertical
        // layout.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAttrRv.setLayoutManager(new LinearLayoutManager(this));
        mAttrRv.addItemDecoration(new SpaceItemDecoration(getMyDimensionPixelOffset(R.dimen.model_base_dp_8), getMyDimensionPixelOffset
                (R.dimen.model_base_activity_horizontal_margin)));
        mRecyclerView.addItemDecoration(new HorizontalMarginDecoration(getMyDimensionPixelOffset(R.dimen
                .model_base_activity_horizontal_margin)));
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        // The title bar starts as fully transparent teal so the header shows through; the scroll
        // listener raises the alpha from here.
        mTitleRl.setBackgroundColor(Color.argb(0, 0x13, 0xC3, 0xB5));
        mPresenter = setPresenter(ClubAndTrainOnlineEnrollDetailsControl.Presenter.class);
        // The presenter is fetched and run last, after every view, layout manager and decoration
        // is in place, because its results are written into these views by the load methods.
        mPresenter.execute(1);
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    /**
     * Marked for Lollipop because the fully scrolled branch calls setElevation.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setListeners() {
        // Fades the title bar in while the content scrolls over the first quarter of the screen width
        mScrollView.setScrollViewListener((scrollView, x, y, oldX, oldY) -> {
            // At or above the top, the bar goes back to transparent teal, and the back, share and
            // favourite backgrounds become fully visible again.
            if (y <= 0) {
                mTitleTv.setAlpha(0);
                mBackBgRl.setAlpha(1f);
                mShareBgRl.setAlpha(1f);
                mFavBgRl.setAlpha(1f);
                mTitleRl.getBackground().setAlpha(1);
                mTitleRl.setBackgroundColor(Color.argb(0, 0x13, 0xC3, 0xB5));
            } else if (y > 0 && y <= (mPoint.x / 4)) {
                // scale runs from 0 to 1 across the first quarter of the width. With a 1080-pixel
                // width, y = 135 gives 135/1080*4 = 0.5 and alpha 127.5, so the bar gets alpha
                // 127, the title 0.5 and each button background 0.5.
                float scale = (float) y / (float) (mPoint.x) * 4;
                float alpha = 255 * scale;
                mTitleRl.setBackgroundColor(Color.argb((int) (alpha), 0x13, 0xC3, 0xB5));
                mTitleTv.setAlpha(alpha / 255f);
                mBackBgRl.setAlpha(1 - alpha / 255f);
                mShareBgRl.setAlpha(1 - alpha / 255f);
                mFavBgRl.setAlpha(1 - alpha / 255f);
            } else {
                // Past a quarter of the width, everything is pinned to its end state and the bar
                // gains elevation so it casts a shadow over the content beneath it.
                mTitleTv.setAlpha(1f);
                mBackBgRl.setAlpha(0f);
                mShareBgRl.setAlpha(0f);
                mFavBgRl.setAlpha(0f);
                mTitleRl.setBackgroundColor(Color.argb(255, 0x13, 0xC3, 0xB5));
                mTitleRl.setElevation(getResources().getDimensionPixelOffset(R.dimen.model_base_elevation));
            }
        });
        // Share taps go through the permission request in share().
        mShareRl.setOnClickListener(v -> {
            share();
        });
        mBackRl.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    public void load(ClubAndTrainOnlineEnrollInfo data) {
        // An ended enrollment gets a greyed, disabled button and no click listener. Otherwise a
        // tap opens payment for logged-in users and the login screen for everyone else.
        if (data.isEndOrNot()) {
            mOnlineEnrollRl.setBackgroundColor(getMyColor(R.color.model_base_hint_enabled_text_color));
            mOnlineEnrollRl.setEnabled(false);
            mEnrollTv.setText("结束报名");
        } else {
            mOnlineEnrollRl.setOnClickListener(view -> {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    // The payment screen receives the product name and id, the application fee as
                    // the price, and the distance as the description.
                    ActivityJumper.start(this, PayActivity.class, BundleBuilder.create().put("proName", data.getProductName()).put
                            ("proId", data.getProductId()).put("proPrice", data.getApplicationFee()).put("proDesc",
                            data.getDistance()).build(), false);
                } else {
                    ActivityJumper.start(this, LoginActivity.class);
                }
            });
        }
        mNameTv.setText(data.getProductName());
        mTitleTv.setText(data.getProductName());
        // The end time is shown as month and day only.
        mEndDateTv.setText(DateUtil.format(data.getEndTime(), "MM月dd日"));
        mAttrRv.setAdapter(new OnlineEnrollAttrAdapter(data.getAttrs(), this));
        mAddressTv.setText(data.getAddr());
        ImageLoader.with(mIconIv).load(data.getProductImg()).into(mIconIv);
        mOtherNameTv.setText(data.getAgency().getName());
        mExplainTv.setText(data.getRemark());
        // Raw fee amounts are divided by 100.0 before formatting, so a stored 12345 is shown as
        // 123.45.
        mRegistrationFeeTv.setText("报名费：￥" + MoneyUtil.format(MoneyUtil.divide(data
                .getApplicationFee(), 100.0)));
        mTuitionTv.setText("学费费：￥" + MoneyUtil.format(MoneyUtil.divide(data.getMarketPrice(), 100.0)));
        mDiscountTv.setText("折扣价：￥" + MoneyUtil.format(MoneyUtil.divide(data.getPromotePrice(), 100.0)));
        mCalculateTv.setText(data.getExplain());
        mDescTv.setText(data.getDescribes());
        mDistanceTv.setText(data.getDistance());
        // Kept so that orgId() can return it.
        mOrgId = data.getAgency().getSId();
        // With no consult phone, the call row gets no click listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(data.getAgency().getConsultPhone())) {
            // A comma-separated value such as "111,222" is split into two entries shown in a list
            // dialog; the tapped index "which" picks the number to call.
            if (data.getAgency().getConsultPhone().indexOf(",") > -1) {
                String[] phones = data.getAgency().getConsultPhone().split(",");
                mCallPhoneRl.setOnClickListener(v -> {
                    new MaterialDialog.Builder(this).a(phones).a((dialog, itemView, which, text) -> {
                        ActivityJumper.callPhone(this, phones[which]);
                    }).c();
                });
            } else {
                mCallPhoneRl.setOnClickListener(v -> {
                    ActivityJumper.callPhone(this, data.getAgency().getConsultPhone());
                });
            }
        }
        ClubOnlineEnrollImgAdapter clubOnlineEnrollImgAdapter = new ClubOnlineEnrollImgAdapter(data
                .getImgUrls(), this);
        mRecyclerView.setAdapter(clubOnlineEnrollImgAdapter);
        // The per-person fee uses the promote price, the same amount shown on the discount line.
        mFeeTv.setText("￥" + MoneyUtil.format(MoneyUtil.divide(data.getPromotePrice(), 100.0)) + "/人");
    }

    @Override
    public int id() {
        return mPid;
    }

    @Override
    public int orgId() {
        return mOrgId;
    }

    @Override
    public void load(List<BannerInfo> data) {
        // Each banner load builds a new adapter bound to the pager and replaces the previous one.
        SchoolBannerAdapter schoolBannerAdapter = new SchoolBannerAdapter(mRollPagerView);
        schoolBannerAdapter.setList(data);
        mRollPagerView.setAdapter(schoolBannerAdapter);
    }

    @Override
    public int type() {
        return mType;
    }

    private void share() {
        // Storage read and write permissions are requested before sharing.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {
                        // On refusal, a dialog explains why the permissions are needed. One button
                        // only dismisses it; the other dismisses it and calls share() again,
                        // repeating the request.
                        showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法进行分享操作",
                                (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                                    dialog.dismiss();
                                    share();
                                });
                    }
                });
    }

    @Override
    public int favSuccess() {
        return 0;
    }
}
