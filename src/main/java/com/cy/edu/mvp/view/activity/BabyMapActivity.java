/*
 * Shows one campaign's location on a 2D AMap view, under a header with its image, name and status,
 * and passes route planning to an installed map app. The campaign arrives as a serialized
 * BabyCampaignDetailsInfo under the "data" extra and is read once in findViews. Its coordinates
 * place the marker and the camera and serve as the route destination. The MapView lifecycle is
 * driven by hand: onCreate runs before getMap, and onDestroy is called from the activity's
 * onDestroy.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BabyCampaignDetailsInfo;
import com.cy.edu.session.UserSessionManager;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.util.AppInstallUtil;
import com.umeng.analytics.MobclickAgent;

public class BabyMapActivity extends BaseActivity {
    private MapView mMapView;
    private AMap mAMap;
    private Marker mMyLocMarker;
    private BabyCampaignDetailsInfo mDetailsInfo;
    private TextView mNameTv;
    private RelativeLayout mBackRl;
    private ImageView mIconIv;
    private TextView mStatusTv;
    private RelativeLayout mOrgMsg;
    private RelativeLayout mCheckLineRl;

    @Override
    public boolean isBaseTitleVisibility() {
        // Hides the base title bar, since this layout supplies its own back row.
        return false;
    }

    @Override
    public void setStatusBarColor() {
        // Lets content draw under the status bar before the StatusBarUtil calls restyle it.
        this.setParentFitsSystemWindows(false);
        StatusBarUtil.b(this);
        StatusBarUtil.a(this, Color.WHITE, 0);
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
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map view, paired with the onCreate call in findViews.
        mMapView.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_map;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mv_map);
        mIconIv = findViewById(R.id.icon_iv);
        mBackRl = findViewById(R.id.rl_back_layout);
        mCheckLineRl = findViewById(R.id.check_line_rl);
        mOrgMsg = findViewById(R.id.org_mess_rl);
        mStatusTv = findViewById(R.id.status_tv);
        // Must run before getMap so the map is created, with any saved state, before it is used.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // Used right below without a null check, so the launching screen must put a
        // BabyCampaignDetailsInfo under "data".
        mDetailsInfo = (BabyCampaignDetailsInfo) getIntent().getSerializableExtra("data");
        mNameTv = (TextView) findViewById(R.id.title_tv);
        ImageLoader.with(mIconIv).load(mDetailsInfo.getImgUrl()).into(mIconIv);
        mNameTv.setText(mDetailsInfo.getActiveName());
        // Type 1 shows a signing-up badge, 2 an in-progress badge, and any other value, including
        // 0, an ended badge.
        if (mDetailsInfo.getType() == 1) {
            mStatusTv.setText("报名中");
            mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_up);
        } else if (mDetailsInfo.getType() == 2) {
            mStatusTv.setText("进行中");
            mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_ing);
        } else {
            mStatusTv.setText("已结束");
            mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_end);
        }

        LatLng latLng = new LatLng(mDetailsInfo.getLatitude(), mDetailsInfo.getLongitude());
        mAMap.getUiSettings().setZoomControlsEnabled(false);//是否显示缩放按钮
        // On a fresh create the field is null, so a new marker is added; the else branch only
        // moves an existing marker.
        if (mMyLocMarker == null) {
            mMyLocMarker = mAMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .zIndex(8)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_school))
                    .draggable(true));
        } else {
            mMyLocMarker.setPosition(latLng);
        }

        // Animates to zoom level 18 centred on the campaign's position.
        mAMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(latLng, 18));
    }

    @Override
    public void setListeners() {
        mBackRl.setOnClickListener(v -> finish());
        // The organisation row only closes the screen, the same as the back row.
        mOrgMsg.setOnClickListener(v -> {
            finish();
        });
        mCheckLineRl.setOnClickListener(v -> {
            // Packages are tried in order: the AMap app first, then the second map package, and
            // otherwise a toast. Both route URIs start from the latitude, longitude and place name
            // stored in UserSessionManager and end at the campaign's coordinates and host address.
            if (AppInstallUtil.isInstalled(this, "com.autonavi.minimap")) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        android.net.Uri.parse("amapuri://route/plan/?sourceApplication=" + "lbyx"
                                + "&slat=" + UserSessionManager.getInstance().getLatitude() + "&slon=" + UserSessionManager.getInstance().getLongitude()
                                + "&sname=" + UserSessionManager.getInstance().getLocationName() + "&did=BGVIS2&dlat=" + mDetailsInfo.getLatitude()
                                + "&dlon=" + mDetailsInfo.getLongitude() + "&dname="
                                + mDetailsInfo.getHostAddress() + "&dev=0&t=0"));
                // setPackage on the next line makes only that app receive the route intent, rather
                // than offering a chooser.
                intent.addCategory("android.intent.category.DEFAULT");
                // 指定由高德地图处理
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);//打开高德地图
            } else if (AppInstallUtil.isInstalled(this, "com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                String locationName = UserSessionManager.getInstance().getLocationName();//当前地点名称
                // This URI asks for a transit route from the stored current position to the
                // campaign.
                String uriString = "baidumap://map/direction?origin=name:" + locationName + "|latlng:"
                        + UserSessionManager.getInstance().getLatitude() + "," + UserSessionManager.getInstance().getLongitude() + "&destination=latlng:"
                        + mDetailsInfo.getLatitude() + "," + mDetailsInfo.getLongitude() + "|name:" + mDetailsInfo.getHostAddress() +
                        "&mode=transit&sy=0&index=0&target=1&src=andr.baidu.openAPIdemo";
                intent.setData(Uri.parse(uriString));
                startActivity(intent);//打开百度地图
            } else {
                // Reached only when neither map package is installed.
                ToastUtil.show("未检测到地图软件，请先安装地图软件", 4, getContainerLayout());
            }
        });
    }
}
