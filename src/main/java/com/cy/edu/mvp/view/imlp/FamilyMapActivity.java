/*
 * Shows one family-day event on an AMap 2D map: it reads a FamilyDayInfo from the intent extra
 * "data", shows its image, name and status label, places a marker at its coordinates and zooms the
 * camera there. The route button opens navigation from the user's location, held in UserHandler,
 * to the event, trying the Amap app first, then Baidu Map, and otherwise showing a toast. The
 * activity's lifecycle callbacks are forwarded to the MapView as the map SDK requires.
 */
package com.cy.edu.mvp.view.imlp;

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
import com.cy.edu.mvp.bean.FamilyDayInfo;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.utils.PulicUtil;
import com.jaeger.library.StatusBarUtil;
import com.melvara.base.BaseActivity;
import com.melvara.base.glide.GlideApp;
import com.melvara.base.utils.ToastUtils;

import org.jetbrains.annotations.Nullable;

public class FamilyMapActivity extends BaseActivity {

    private MapView mMapView;
    private AMap mAMap;
    private Marker mMyLocMarker;
    /**
     * Must be supplied by the caller, since initViews reads its fields without a null check.
     */
    private FamilyDayInfo mDetailsInfo ;
    private ImageView mIconIv;
    private TextView mNameTv;
    private TextView mStatusTv;
    private RelativeLayout mBackRl;
    private RelativeLayout mCheckLineRl;
    private RelativeLayout mOrgMsg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_map;
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mMapView =  findViewById(R.id.mv_map);
        mIconIv =  findViewById(R.id.icon_iv);
        mBackRl =  findViewById(R.id.rl_back_layout);
        mCheckLineRl =  findViewById(R.id.check_line_rl);
        mOrgMsg =  findViewById(R.id.org_mess_rl);
        mStatusTv =  findViewById(R.id.status_tv);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        mAMap = mMapView.getMap();
        // The map is created from the same savedInstanceState that onSaveInstanceState fills with
        // the map's state.
        mDetailsInfo = getIntent().getParcelableExtra("data");
        mNameTv =  findViewById(R.id.title_tv);
        GlideApp.with(mIconIv)
                .load(mDetailsInfo.getImgUrl())
                .into(mIconIv);
        mNameTv.setText(mDetailsInfo.getActiveName());
        // isEnd 1 means signing up and 2 means in progress. Any other value is shown as ended.
        if (mDetailsInfo.isEnd() == 1) {
            mStatusTv.setText("报名中");
            mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_up);
        } else if (mDetailsInfo.isEnd() == 2) {
            mStatusTv.setText("进行中");
            mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_ing);
        } else {
            mStatusTv.setText("已结束");
            mStatusTv.setBackgroundResource(R.drawable.baby_campaign_sign_end);
        }
        LatLng position = new LatLng(mDetailsInfo.getLatitude(), mDetailsInfo.getLongitude());
        //隐藏缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //添加或移动地点标记
        if (mMyLocMarker == null) {
            // On the first initViews mMyLocMarker is null, so a school icon marker is added at
            // zIndex 8; later calls would only move it.
            mMyLocMarker = mAMap.addMarker(new MarkerOptions().position(position).zIndex(8).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_mark_school)).draggable(true));
        } else {
            mMyLocMarker.setPosition(position);
        }
        // 传入指定的经纬度移动地图。
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
    }

    @Override
    public boolean isShowBaseTitle() {
        return false;
    }

    @Override
    public void setStatusBarColor() {
        // Gives a white status bar with dark icons and leaves the top of the layout under a
        // translucent bar.
        setParentFitsSystemWindows(false);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, Color.WHITE,0);
        StatusBarUtil.setTranslucentForImageView(this,0,null);
    }

    @Override
    public void setListener() {
        mBackRl.setOnClickListener((view)->{
            finish();
        });
        // Both the back button and the organisation info row simply close the screen.
        mOrgMsg.setOnClickListener((view)->{
            finish();
        });
        mCheckLineRl.setOnClickListener((view)->{
            //优先高德地图，其次百度地图
            if(PulicUtil.isAvilible(this,"com.autonavi.minimap")){
                // Builds an Amap route-planning URI with the user's latitude, longitude and
                // address as origin and the event's coordinates and host address as destination.
                // The addresses are Uri.encode'd so spaces and Chinese text survive in the query.
                Intent intent_gaode = new Intent("android.intent.action.VIEW",
                        android.net.Uri.parse("amapuri://route/plan/?" +
                                "sourceApplication=lbyx" +
                                "&slat="+ UserHandler.Companion.getInstance().getLatitude() +"&slon=" + UserHandler.Companion.getInstance().getLongitude() +
                                "&sname=" + Uri.encode(UserHandler.Companion.getInstance().getAddress()) +
                                "&did=BGVIS2" +
                                "&dlat=" + mDetailsInfo.getLatitude() +
                                "&dlon=" + mDetailsInfo.getLongitude() +
                                "&dname=" + Uri.encode(mDetailsInfo.getHostAddress()) +
                                "&dev=0&t=0"));
                intent_gaode.addCategory("android.intent.category.DEFAULT");
                // Setting the package makes the intent open only in the Amap app that was just
                // found installed.
                intent_gaode.setPackage("com.autonavi.minimap");
                startActivity(intent_gaode);
            } else if(PulicUtil.isAvilible(this,"com.baidu.BaiduMap")){
                Intent intent_baidu = new Intent();
                // The Baidu request gives the origin as name plus latlng, but the destination only
                // by its encoded host address, and asks for a transit route.
                intent_baidu.setData(Uri.parse("baidumap://map/direction?origin=name:"+ Uri.encode(UserHandler.Companion.getInstance().getAddress())+"|latlng:" + UserHandler.Companion.getInstance().getLatitude() + "," + UserHandler.Companion.getInstance().getLongitude()
                        + "&destination=" +Uri.encode(mDetailsInfo.getHostAddress()) + "&mode=transit&sy=0&index=0&target=1&src=andr.baidu.openAPIdemo"));
                startActivity(intent_baidu);
            }else{
                ToastUtils.show("未检测到地图软件，请先安装地图软件");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs onResume, onPause, onSaveInstanceState and onDestroy forwarded from
        // the activity to redraw and release the map correctly.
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
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
    }
}
