/*
 * Splash screen: after a timer fires, it asks for location permissions, takes one location fix
 * through the shared LocationService, stores the result in the user session and then moves to
 * MainActivity. The move to MainActivity happens either when the listener gets any result
 * (success, failure or null) or when the user declines the permission dialog. The location service
 * is stopped when this activity is destroyed.
 */
package com.cy.edu;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;

import com.logging.core.Logger;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.cy.edu.session.LocationService;
import com.cy.edu.session.UserSessionManager;
import com.jaeger.library.StatusBarUtil;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.RxTimer;

/**
 * Title: WelcomeActivity
 * <p>
 * Description:项目欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Built once on the first result with error code 12, and kept for later results.
     */
    private MaterialDialog locationErrorDialog;

    @Override
    public void setStatusBarColor() {
        super.setParentFitsSystemWindows(false);
        StatusBarUtil.a(this, Color.WHITE, 0);
        StatusBarUtil.a(this, 0, null);
    }

    @Override
    public void setListeners() {
    }


    @Override
    public void findViews(Bundle savedInstanceState) {
        // The permission request starts only when the value emitted by RxTimer.countDown(2) equals
        // 0; other emitted values are ignored.
        RxTimer.countDown(2).subscribe(isFirstUse -> {
            if (isFirstUse == 0) {
                requestLocationPermission();
            }
        });
    }


    /**
     * On denial the dialog offers two paths: one goes to MainActivity without location, the other
     * calls this method again, so the user can be asked as many times as they choose.
     */
    private void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                startLocation();
            }

            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了精准匹配数据需获取定位权限", (dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jump(WelcomeActivity.this, MainActivity.class, true);
                }, (dialog, which) -> requestLocationPermission());
            }
        });
    }


    private void startLocation() {
        // The listener must be set before start so the first fix reaches locationListener.
        LocationService.getInstance().setListener(locationListener, 1);
        LocationService.getInstance().start();
    }

    /**
     * Runs for each fix and always ends by jumping to MainActivity, whether the fix succeeded,
     * failed or was null.
     */
    AMapLocationListener locationListener = (AMapLocation loc) -> {
        if (null != loc) {
            //解析定位结果
            StringBuffer locBuf = new StringBuffer();
            if (loc.getErrorCode() == 0) {
                locBuf.append("定位成功" + "\n");
                locBuf.append("定位类型: " + loc.getLocationType() + "\n");
                locBuf.append("经    度    : " + loc.getLongitude() + "\n");
                locBuf.append("纬    度    : " + loc.getLatitude() + "\n");
                locBuf.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                locBuf.append("提供者    : " + loc.getProvider() + "\n");

                locBuf.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                locBuf.append("角    度    : " + loc.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                locBuf.append("星    数    : " + loc.getSatellites() + "\n");
                locBuf.append("国    家    : " + loc.getCountry() + "\n");
                locBuf.append("省            : " + loc.getProvince() + "\n");
                locBuf.append("市            : " + loc.getCity() + "\n");
                locBuf.append("城市编码 : " + loc.getCityCode() + "\n");
                locBuf.append("区            : " + loc.getDistrict() + "\n");
                locBuf.append("区域 码   : " + loc.getAdCode() + "\n");
                locBuf.append("地    址    : " + loc.getAddress() + "\n");
                locBuf.append("兴趣点    : " + loc.getPoiName() + "\n");

                // Only a fix with error code 0 is written to the session; the city goes into both
                // the location city and the current city.
                UserSessionManager.getInstance().setAddress(loc.getAddress());
                UserSessionManager.getInstance().setLatitude(loc.getLatitude());
                UserSessionManager.getInstance().setLongitude(loc.getLongitude());
                UserSessionManager.getInstance().setAdCode(loc.getAdCode());
                UserSessionManager.getInstance().setLocationCity(loc.getCity());
                UserSessionManager.getInstance().setCity(loc.getCity());
            } else {
                //定位失败

                if (loc.getErrorCode() == 12) {
                    // Error code 12 also replaces the session's location city with "定位失败", so
                    // screens that read it show the failure instead of an old city.
                    if (locationErrorDialog == null) {
                        locationErrorDialog = new MaterialDialog.Builder(this)
                                .b("定位失败，为了更精确的匹配数据，需打开位置服务开关。具体操作下拉手机主窗体->点击位置服务开关")
                                .b(getMyColor(R.color.model_base_colorPrimary))
                                .c("确定")
                                .a((dialog, which) -> dialog.dismiss())
                                .c();
                    }
                    UserSessionManager.getInstance().setLocationCity("定位失败");
                }
                locBuf.append("定位失败" + "\n");
                locBuf.append("错误码:" + loc.getErrorCode() + "\n");
                locBuf.append("错误信息:" + loc.getErrorInfo() + "\n");
                locBuf.append("错误描述:" + loc.getLocationDetail() + "\n");
            }

            // The quality report is read for every non-null result, failed ones included, and the
            // whole text is sent to Logger in one call.
            locBuf.append("***定位质量报告***").append("\n");
            locBuf.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            locBuf.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
            locBuf.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
            locBuf.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
            locBuf.append("****************").append("\n");
            Logger.log((Object) locBuf.toString());
        } else {
            Logger.log((Object) ("定位失败，loc is null"));
        }
        ActivityJumper.jump(WelcomeActivity.this, MainActivity.class, true);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocationService is a shared singleton, so stopping it here also ends any updates started
        // by startLocation.
        LocationService.getInstance().stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }
}
