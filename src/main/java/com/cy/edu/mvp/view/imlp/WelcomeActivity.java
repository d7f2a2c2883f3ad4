/*
 * Splash screen that waits for a short countdown, asks for location permissions, takes one
 * location fix through the LocHandler singleton, stores the result in UserHandler and then moves
 * to HomeActivity. If the permissions are denied, it goes straight home. A successful fix fills in
 * the address, coordinates, area code and city used by later screens, such as the route start
 * point in MapActivity. Error code 12 instead shows a one-off dialog and goes home only when that
 * dialog closes. Any other result goes home at once, and LocHandler is torn down in onDestroy.
 */
package com.cy.edu.mvp.view.imlp;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationListener;
import com.cy.edu.R;
import com.cy.edu.singleton.LocHandler;
import com.cy.edu.singleton.UserHandler;
import com.jaeger.library.StatusBarUtil;
import com.melvara.base.BaseActivity;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.RxCountDown;

import org.jetbrains.annotations.Nullable;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    private MaterialDialog mLocMaterialDialogTip;

    @Override
    public void setStatusBarColor() {
        setParentFitsSystemWindows(false);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isShowBaseTitle() {
        return false;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Only the emission of 0, which ends countdown(2), triggers the permission request;
        // earlier values are ignored.
        RxCountDown.countdown(2)
                .subscribe(integer -> {
                    if (integer == 0) {
                        checkLocPermission();
                    }
                });
    }

    private void  checkLocPermission() {
        // Fine and coarse location are requested together, and either outcome moves on: success
        // starts locating, failure jumps home.
        requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,},
                new RxPermissionsCallBack() {
                    @Override
                    public void onSuccess() {
                        initLocation();
                    }

                    @Override
                    public void onFail() {
                        JumpUtil.jumpNoParameter(WelcomeActivity.this, HomeActivity.class, true);
                    }
                });
    }

    /**
     * 定位结果回调
     */
    AMapLocationListener locationListener = (location) -> {
        // A null location skips all of this and falls through to the jump home below without
        // storing anything.
        if (null != location) {

            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
            if (location.getErrorCode() == 0) {
                sb.append("定位成功" + "\n");
                sb.append("定位类型: " + location.getLocationType() + "\n");
                sb.append("经    度    : " + location.getLongitude() + "\n");
                sb.append("纬    度    : " + location.getLatitude() + "\n");
                sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                sb.append("提供者    : " + location.getProvider() + "\n");

                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                //获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + location.getSatellites() + "\n");
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
                UserHandler.Companion.getInstance().setAddress(location.getAddress());
                UserHandler.Companion.getInstance().setLatitude(location.getLatitude());
                UserHandler.Companion.getInstance().setLongitude(location.getLongitude());
                // The area code is stored as both the located code and the chosen code, and the
                // city as both the chosen city and the located city, so the chosen values start
                // out equal to the located ones.
                UserHandler.Companion.getInstance().setCode(location.getAdCode());
                UserHandler.Companion.getInstance().setChooseCode(location.getAdCode());
                UserHandler.Companion.getInstance().setChooseCity(location.getCity());
                UserHandler.Companion.getInstance().setLocCity(location.getCity());
            } else {
                // Code 12 is the case described in the dialog text, where the device location
                // switch is off. The dialog is built only once and leads home only through its
                // dismiss listener, and the early return skips the direct jump below.
                if (location.getErrorCode() == 12) {
                    if (mLocMaterialDialogTip == null) {
                        mLocMaterialDialogTip = new MaterialDialog.Builder(this)
                                .content("定位失败，为了更精确的匹配数据，需打开位置服务开关。具体操作下拉手机主窗体->点击位置服务开关")
                                .positiveColor(baseGetColor(R.color.base_colorPrimary))
                                .positiveText("确定")
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .dismissListener(dialog -> JumpUtil.jumpNoParameter(WelcomeActivity.this, HomeActivity.class, true))
                                .show();
                    }
                    // Only the located city is overwritten here; the address, coordinates and
                    // codes keep whatever UserHandler held before.
                    UserHandler.Companion.getInstance().setLocCity("定位失败");
                    return;
                }
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误码:" + location.getErrorCode() + "\n");
                sb.append("错误信息:" + location.getErrorInfo() + "\n");
                sb.append("错误描述:" + location.getLocationDetail() + "\n");
            }
            // The quality report is appended for every non-null result except code 12.
            sb.append("***定位质量报告***").append("\n");
            sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n");
            sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n");
            sb.append("****************").append("\n");

        }
        // Reached after a success, after any error other than 12, and for a null location.
        JumpUtil.jumpNoParameter(WelcomeActivity.this, HomeActivity.class, true);
    };


    /**
     * Sets single-shot mode, then adds the listener before calling startLocation so the listener
     * is already in place when the fix is delivered.
     */
    private void initLocation() {
        //初始化定位
        LocHandler.getInstance().initLocation(LocHandler.MODE_ONCE);
        //设置定位回调监听
        LocHandler.getInstance().addLocationListener(locationListener);
        //启动定位
        LocHandler.getInstance().startLocation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocHandler is a singleton, so it is shut down here when the splash screen ends rather
        // than left running.
        LocHandler.getInstance().onDestroy();
    }

    @Override
    public void setListener() {

    }
}
