/*
 * Shows one organisation on an AMap 2D map and offers a route to it. The organisation arrives as
 * the "orgInfo" parcelable extra and fills the header (rating, name, logo) and a marker that the
 * camera zooms onto. The MapView has to follow the activity lifecycle, so onResume, onPause,
 * onSaveInstanceState and onDestroy are each forwarded to it, and initViews calls its onCreate.
 * Tapping the route row builds a URI from the user location held in UserHandler and the
 * organisation's coordinates, then opens it in an installed AMap or Baidu Maps app, or shows a
 * toast when neither is installed.
 */
package com.cy.edu.mvp.view.imlp;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.utils.PulicUtil;
import com.jaeger.library.StatusBarUtil;
import com.melvara.base.BaseActivity;
import com.melvara.base.glide.GlideApp;
import com.melvara.base.utils.ToastUtils;

import org.jetbrains.annotations.Nullable;

public class MapActivity extends BaseActivity {


    private MapView mMapView;
    private AMap mAMap;
    private ImageView mIconIv;
    private RatingBar mRatingBar;
    private RelativeLayout mBackRl;
    private RelativeLayout mOrgMsg;
    private OrgInfo mOrgInfo;
    private RelativeLayout mCheckLineRl;
    private TextView mNameTv;

    @Override
    public void setStatusBarColor() {
        // The screen draws under a white status bar with dark icons, because the base title bar is
        // hidden and the layout supplies its own back row.
        setParentFitsSystemWindows(false);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public boolean isShowBaseTitle() {
        return false;
    }
    //创建一个Marker
    private Marker mMyLocMarker;

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        mMapView = findViewById(R.id.mv_map);
        mIconIv=findViewById(R.id.icon_iv);
        mRatingBar=findViewById(R.id.rat_bar);
        mBackRl=findViewById(R.id.rl_back_layout);
        mOrgMsg=findViewById(R.id.org_mess_rl);
        mCheckLineRl=findViewById(R.id.check_line_rl);
        mNameTv=findViewById(R.id.title_tv);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        //初始化AMap对象
        mAMap = mMapView.getMap();
        // The extra is required: it is read right away for the rating, name, logo URL and
        // coordinates.
        mOrgInfo=getIntent().getParcelableExtra("orgInfo");
        mRatingBar.setRating(mOrgInfo.getScore());
        mNameTv.setText(mOrgInfo.getName());
        GlideApp.with(mIconIv).load(mOrgInfo.getImgUrl()).into(mIconIv);
        LatLng latLng=new LatLng(mOrgInfo.getLatitude(), mOrgInfo.getLongitude());

        //获取UiSettings对象
        UiSettings uiSettings=mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
        // On the first call the marker is created at the organisation's position with z-index 8.
        // If a marker already exists it is only moved, so repeated calls never stack markers.
        if (mMyLocMarker == null) {
            mMyLocMarker = mAMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .zIndex(8.f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_school))
                    .draggable(true));
        } else {
            mMyLocMarker.setPosition(latLng);
        }
        // Animates the camera to the organisation at zoom level 18.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,18));
    }

    @Override
    public void setListener() {
        mBackRl.setOnClickListener(v -> {
            finish();
        });
        // Tapping the organisation card closes the map, just like the back row.
        mOrgMsg.setOnClickListener(v -> {
            finish();
        });
        mCheckLineRl.setOnClickListener(v -> {
            // 高德地图
            if (PulicUtil.isAvilible(this, "com.autonavi.minimap")) {
                // The start point comes from the location stored in UserHandler at launch; if
                // locating failed those values may be unset. Addresses are encoded into the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication=lbyx&slat="+ UserHandler.Companion.getInstance().getLatitude()+"&slon="+UserHandler.Companion.getInstance().getLongitude()+"&sname="+Uri.encode(UserHandler.Companion.getInstance().getAddress())+"&did=BGVIS2&dlat="+mOrgInfo.getLatitude()+"&dlon="+mOrgInfo.getLongitude()+"&dname="+Uri.encode(mOrgInfo.getAddr())+"&dev=0&t=0"));   //起点名称 终点名称 起点纬度 起点经度 终点纬度 终点经度
                intent.addCategory("android.intent.category.DEFAULT");
                // Binding the intent to the AMap package keeps the amapuri route from being
                // offered to any other app.
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } else if(PulicUtil.isAvilible(this, "com.baidu.BaiduMap")){
                // Baidu is the fallback, used only when AMap is not installed. Its origin packs
                // the name and a "lat,lng" pair into one parameter, and the route mode is transit.
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?origin=name:"+Uri.encode(UserHandler.Companion.getInstance().getAddress())+"|latlng:"+ UserHandler.Companion.getInstance().getLatitude()+","+UserHandler.Companion.getInstance().getLongitude()+"&destination="+Uri.encode(mOrgInfo.getAddr())+"&mode=transit&sy=0&index=0&target=1&src=andr.baidu.openAPIdemo"));
                startActivity(intent);
            }else {
                // Reached only when neither map app is installed.
                ToastUtils.show("未检测到地图软件，请先安装地图软件");
            }

        });

    }
}
