/*
 * Shows one organisation on an AMap map, with its name, rating and image, and offers route
 * planning in an installed map app. The organisation arrives as the orgInfo intent extra.
 * findViews creates the map view, places a marker at the organisation's coordinates and zooms the
 * camera onto it. Each activity lifecycle callback is forwarded to the MapView. The route button
 * builds a deep link from the session's position and the organisation's coordinates and address,
 * trying two map packages in turn.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.OrgInfo;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.AppInstallUtil;
import com.melvara.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class MapActivity extends BaseActivity  {

    private OrgInfo mOrgInfo;
    private RatingBar mRatingBar;
    private ImageView mIconIv;
    private TextView mNameTv;

    private MapView mMapView;
    private RelativeLayout mBackRl;
    private RelativeLayout mOrgMsg;
    private RelativeLayout mCheckLineRl;

    private AMap mAMap;
    private Marker mMyLocMarker;

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    @Override
    public void setStatusBarColor() {
        setParentFitsSystemWindows(false);
        StatusBarUtil.b(this);
        StatusBarUtil.a(this,0xFFFFFFFF,0);
        StatusBarUtil.a(this,0,null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mv_map);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);

        mBackRl = (RelativeLayout) findViewById(R.id.rl_back_layout);
        mOrgMsg = (RelativeLayout) findViewById(R.id.org_mess_rl);
        mCheckLineRl = (RelativeLayout) findViewById(R.id.check_line_rl);

        // onCreate must reach the MapView before getMap, and it receives the saved state so the
        // map can restore it.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // The Serializable orgInfo extra supplies the score, name, image, coordinates and address
        // used throughout this screen.
        mOrgInfo = (OrgInfo) getIntent().getSerializableExtra("orgInfo");
        mRatingBar.setRating(mOrgInfo.getScore());
        mNameTv = (TextView) findViewById(R.id.title_tv);
        mNameTv.setText(mOrgInfo.getName());
        ImageLoader.with(mIconIv).load(mOrgInfo.getImgUrl()).into(mIconIv);
        LatLng latLng = new LatLng(mOrgInfo.getLatitude(), mOrgInfo.getLongitude());
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // mMyLocMarker is always null on the first findViews, so a marker is added there; a later
        // call would only move it.
        if (mMyLocMarker == null) {
            mMyLocMarker = mAMap.addMarker(new MarkerOptions().position(latLng)
                    .zIndex(8).icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_mark_school))
                    .draggable(true));
        } else {
            mMyLocMarker.setPosition(latLng);
        }
        // Animates the camera to the marker at zoom level 18.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    @Override
    public void setListeners() {

        mBackRl.setOnClickListener(view -> {
            finish();
        });

        // The organisation card closes the map just as the back area does.
        mOrgMsg.setOnClickListener(view -> {
            finish();
        });

        mCheckLineRl.setOnClickListener(view -> {
            // The first package checked gets a route-plan URI. Its start comes from the session's
            // latitude, longitude and location name, its destination from the organisation's
            // coordinates and address, and the remaining fixed parameters are passed as written.
            if (AppInstallUtil.isInstalled(this, "com.autonavi.minimap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?" +
                        "sourceApplication=lbyx&" +
                        "slat=" + UserSessionManager.getInstance().getLatitude() +
                        "&slon=" + UserSessionManager.getInstance().getLongitude() +
                        "&sname=" + UserSessionManager.getInstance().getLocationName() +
                        "&did=BGVIS2" +
                        "&dlat=" + mOrgInfo.getLatitude() +
                        "&dlon=" + mOrgInfo.getLongitude() +
                        "&dname=" + mOrgInfo.getAddr() +
                        "&dev=0&" +
                        "t=0"));
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } else if (AppInstallUtil.isInstalled(this, "com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?" +
                        "origin=name:" + UserSessionManager.getInstance().getLocationName() + "" +
                        "|latlng:" + UserSessionManager.getInstance().getLatitude() +"" +
                        "," + UserSessionManager.getInstance().getLongitude() + "" +
                        "&destination=" + mOrgInfo.getAddr() + "" +
                        "&mode=transit&sy=0&index=0&" +
                        "target=1&" +
                        "src=andr.baidu.openAPIdemo"));
                startActivity(intent);
            } else {
                // With neither package installed, a toast asks the user to install a map app.
                ToastUtil.show("未检测到地图软件，请先安装地图软件", 1, getContainerLayout());
            }
        });

    }
}
