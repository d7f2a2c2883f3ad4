/*
 * Lets the user pay for one product with one of two methods, showing the name, price and
 * description passed as the extras proName, proPrice and proDesc. findViews reads the extras,
 * fills a DeviceInfo, picks a default method depending on whether the package in
 * WECHAT_PACKGE_NAME is installed, and builds the presenter. The pay row runs the presenter with
 * the chosen method code. pid(), aid(), payType(), randomStr() and deviceInfo() expose the order
 * data through the View interface. Results come back to loadWeChatPay, loadAliPay, onPaySuccess or
 * onPayFail. The last two open the result screen with pay_code 0 or 1.
 */
package com.cy.edu.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.DeviceInfo;
import com.cy.edu.mvp.bean.OrderServerInfo;
import com.cy.edu.mvp.bean.PayRepInfo;
import com.cy.edu.mvp.presenter.PayControl;
import com.cy.edu.pay.AliPayHelper;
import com.cy.edu.pay.AliPayHelper.AliPayInfoProvider;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.web.PayWebActivity;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.DeviceUtil;
import com.melvara.lib.util.NumberUtil;
import com.melvara.lib.util.StringUtil;

import java.security.SecureRandom;
import java.util.List;

public class PayActivity extends BaseActivity implements AliPayInfoProvider, PayControl.View {
    private static final String WECHAT_PACKGE_NAME = "com.tencent.mm";
    private TextView mOrderMoneyTv;
    private TextView mNameTv, EnterMoneyTv;
    private ImageView mChooseWeChatIv, mChooseAliIv;
    private RelativeLayout mWeChatPayRl, mAliPayRl, mPayRl;
    /**
     * 支付类型 1：微信 2：支付宝
     */
    private int mPayType;
    private TextView mDescTv;
    private String mProName;
    /**
     * Product id, or -1 when proId is absent.
     */
    private int mPid;
    /**
     * Read from the aid extra and -1 when absent. The enrollment screen's parameters include no
     * aid.
     */
    private int mActivityId;
    /**
     * Price in hundredths of the displayed amount. It is divided by 100 before NumberUtil.format,
     * so 2500 is shown from the value 25.
     */
    private double mProPrice;
    private String mProDesc;
    private PayControl.Presenter mPresenter;
    private DeviceInfo mDeviceInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clear();
        ActivityHelper.clearAll(this);
        new MaterialDialog
                .Builder(this)
                .cancelable(false)
                .title("温馨提示")
                .content("您的会话已失效，请重新登录")
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .positiveText("重新登录")
                .negativeText("退出")
                .positiveColor(getMyColor(R.color.model_base_colorPrimary))
                .negativeColor(getMyColor(R.color.model_base_hint_enabled_text_color))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jump(
                            PayActivity.this,
                            LoginActivity.class,
                            BundleBuilder.create().put("tokenLose", "1").build(),
                            true
                    );
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jump(PayActivity.this, MainActivity.class);
                    finish();
                })
                .show();
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setWhiteTitle();
        setToolbarTitle("支付");
        // Missing or empty names and descriptions become null instead of an empty string. setText
        // with null shows an empty view.
        mProName = !TextUtils.isEmpty(getIntent().getStringExtra("proName"))
                ? getIntent().getStringExtra("proName").trim()
                : null;
        mPid = getIntent().getIntExtra("proId", -1);
        mActivityId = getIntent().getIntExtra("aid", -1);
        // Defaults to 0 when proPrice is absent, so the labels show the formatted zero.
        mProPrice = getIntent().getDoubleExtra("proPrice", 0.00);
        mProDesc = !TextUtils.isEmpty(getIntent().getStringExtra("proDesc"))
                ? getIntent().getStringExtra("proDesc").trim()
                : null;
        mOrderMoneyTv = (TextView) findViewById(R.id.enroll_money_tv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mWeChatPayRl = (RelativeLayout) findViewById(R.id.wechat_pay_rl);
        mAliPayRl = (RelativeLayout) findViewById(R.id.ali_pay_rl);
        mChooseWeChatIv = (ImageView) findViewById(R.id.choose_wechat_iv);
        mChooseAliIv = (ImageView) findViewById(R.id.choose_ali_iv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mPayRl = (RelativeLayout) findViewById(R.id.pay_rl);
        EnterMoneyTv = (TextView) findViewById(R.id.enter_money_tv);
        mNameTv.setText(mProName);
        mOrderMoneyTv.setText("￥" + NumberUtil.format(NumberUtil.divide(mProPrice, 100.00)));
        EnterMoneyTv.setText("￥" + NumberUtil.format(NumberUtil.divide(mProPrice, 100.00)));
        mDescTv.setText(mProDesc);
        mDeviceInfo = new DeviceInfo();
        // The build number and version are fixed values set here, not read from the package
        // manager.
        mDeviceInfo.setAppBuildVersion(678);
        mDeviceInfo.setAppVersion("1.1.0");
        mDeviceInfo.setCarrier(DeviceUtil.getCarrier());
        mDeviceInfo.setDeviceModel(DeviceUtil.getDeviceModel());
        mDeviceInfo.setLocale(DeviceUtil.getLocale());
        mDeviceInfo.setSystemName("ANDROID");
        mDeviceInfo.setSystemVersion(DeviceUtil.getSystemVersion());
        // When the package is missing, the WeChat row is hidden and method 2 is selected, so
        // method 1 is never the default without it.
        if (isWeixinAvilible(this)) {
            choosePay(1);
        } else {
            mWeChatPayRl.setVisibility(View.GONE);
            choosePay(2);
        }
        // The uuid is set only if READ_PHONE_STATE is granted. On refusal, deviceInfo() returns
        // the object without it.
        requestPermissions(Manifest.permission.READ_PHONE_STATE, new PermissionCallback() {
            @Override
            public void onSuccess() {
                mDeviceInfo.setUuid(DeviceUtil.getUuid(PayActivity.this));
            }

            @Override
            public void onFail() {

            }
        });
        // Created last, after mDeviceInfo and the default method are set.
        mPresenter = setPresenter(PayControl.Presenter.class);
    }

    /**
     * 判断是否安装微信
     */
    public boolean isWeixinAvilible(Context context) {
        // Scans the installed packages for an exact name match. Returns false when the list is
        // null or nothing matches.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (WECHAT_PACKGE_NAME.equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        mWeChatPayRl.setOnClickListener(v -> choosePay(1));
        mAliPayRl.setOnClickListener(v -> choosePay(2));
        // Sends the current mPayType as the action code, so the method selected at tap time is
        // used.
        mPayRl.setOnClickListener(v -> mPresenter.execute(mPayType));
    }

    /**
     * 选择支付方式
     */
    private void choosePay(int payType) {
        // Any value other than 2 is treated as 1. mPayType is therefore 1 or 2, and exactly one
        // check mark is visible.
        if (payType == 2) {
            mPayType = 2;
            mChooseWeChatIv.setVisibility(View.GONE);
            mChooseAliIv.setVisibility(View.VISIBLE);
        } else {
            mPayType = 1;
            mChooseWeChatIv.setVisibility(View.VISIBLE);
            mChooseAliIv.setVisibility(View.GONE);
        }
    }

    @Override
    public int pid() {
        return mPid;
    }

    @Override
    public int aid() {
        return mActivityId;
    }

    @Override
    public int payType() {
        return mPayType;
    }

    @Override
    public String randomStr() {
        // Draws a number from 0 to 9,999,999 with SecureRandom and turns it into decimal text, for
        // example 4821 becomes "4821". The text then goes through StringUtil.encode.
        SecureRandom random = new SecureRandom();
        String randomStr = String.valueOf(random.nextInt(10000000));
        return StringUtil.encode(randomStr);
    }

    @Override
    public DeviceInfo deviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public void loadAliPay(PayRepInfo payRepInfo) {
        // Wraps the server's order string in an OrderServerInfo for the helper and registers this
        // activity as its AliPayInfoProvider.
        AliPayHelper aliPayHelper = new AliPayHelper(this);
        OrderServerInfo info = new OrderServerInfo();
        info.setOrderInfo(payRepInfo.getOrderString());
        aliPayHelper.setOrderInfo(info);
        aliPayHelper.setPayInfoProvider(this);
    }

    @Override
    public void loadWeChatPay(PayRepInfo payRepInfo) {
        // Opens the returned pay_url in the payment web screen.
        ActivityJumper.jump(
                PayActivity.this,
                PayWebActivity.class,
                BundleBuilder.create().put("url", payRepInfo.getPay_url()).build(),
                false
        );
    }

    @Override
    public View payBtn() {
        return mPayRl;
    }

    @Override
    public void onPaySuccess() {
        // pay_code 0 is the only value the result screen treats as success. onPayFail sends 1.
        ActivityJumper.jump(
                PayActivity.this,
                PayResultActivity.class,
                BundleBuilder.create().put("pay_code", 0).build(),
                true
        );
    }

    @Override
    public void onPayFail() {
        ActivityJumper.jump(
                PayActivity.this,
                PayResultActivity.class,
                BundleBuilder.create().put("pay_code", 1).build(),
                true
        );
    }
}
