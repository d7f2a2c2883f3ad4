/*
 * Lets the user pick WeChat Pay or Alipay for one product and start paying for it. initViews reads
 * the product from intent extras, fills the price texts, builds a DeviceInfo and preselects a
 * method. A tap on the pay row calls the presenter's getData, and the PayView methods pid, aid,
 * payType, randomStr and deviceInfo supply the order fields. A PayRepInfo then arrives either in
 * loadAliPay, which hands its orderString to the AliPay client, or in loadWeChatPay, which opens
 * PayWebActivity on pay_url. Alipay's outcome comes back through onPaySuccess or onPayFail, and
 * each opens PayResultActivity.
 */
package com.cy.edu.mvp.view.imlp

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.cy.edu.R
import com.cy.edu.alipay.AliPay
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.mvp.bean.DeviceInfo
import com.cy.edu.mvp.bean.OrderServerInfo
import com.cy.edu.mvp.bean.PayRepInfo
import com.cy.edu.mvp.presenter.PayPresenter
import com.cy.edu.mvp.view.PayView
import com.cy.edu.web.PayWebActivity
import com.melvara.base.BaseActivity
import com.melvara.base.utils.DecimalCalculate
import com.melvara.base.utils.DeviceInfoUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.MD5Util
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils

import java.security.SecureRandom

class PayActivity : TokenLoseActivity(), PayView, AliPay.AliPayListener {
    private val mPresenter by lazy { baseSetPresenter(PayPresenter::class.java) }
    companion object {
        private const val WECHAT_PACKGE_NAME = "com.tencent.mm"
    }
    /**
     * Holds -1 when the "proId" extra is missing; mActivityId gets the same default from "aid".
     */
    private var mPid: Int = 0
    private var mActivityId: Int = 0
    private var mProName: String? = null
    private var mProDesc: String? = null
    private var mProPrice: Double = 0.0
    private var mDeviceInfo: DeviceInfo? = null
    /**
     * Holds 1 or 2, set only by choosePay; it stays 0 until initViews selects a method.
     */
    private var mPayType = 0
    override fun getLayoutId() = R.layout.activity_pay

    /**
     * Runs the default body from PayView, chosen explicitly with super<PayView>.
     */
    override fun tokenLose() = super<PayView>.tokenLose()

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("选择支付方式")
        // A missing or blank name becomes null, so the TextView shows nothing; any other name is
        // trimmed.
        mProName = if (!TextUtils.isEmpty(intent.getStringExtra("proName"))) {
            intent.getStringExtra("proName").trim()
        } else {
            null
        }
        mPid = intent.getIntExtra("proId", -1)
        mActivityId = intent.getIntExtra("aid", -1)
        mProPrice = intent.getDoubleExtra("proPrice", 0.0)
        mProDesc = if (!TextUtils.isEmpty(intent.getStringExtra("proDesc"))) {
            intent.getStringExtra("proDesc").trim()
        } else {
            null
        }
        findViewById<TextView>(R.id.nameTv).text = mProName
        // mProPrice is divided by 100 before formatting, so an extra of 1990.0 reaches
        // DecimalCalculate.two as 19.9; both money texts show the same amount.
        findViewById<TextView>(R.id.enrollMoneyTv).text = "￥${DecimalCalculate.two(DecimalCalculate.div(mProPrice, 100.0))}"
        findViewById<TextView>(R.id.enterMoneyTv).text = "￥${DecimalCalculate.two(DecimalCalculate.div(mProPrice, 100.0))}"
        findViewById<TextView>(R.id.descTv).text = mProDesc
        // Built before any pay tap can happen, because deviceInfo() dereferences it with !!.
        mDeviceInfo = DeviceInfo()
        mDeviceInfo?.apply {
            appBuildVersion = 2019021615
            appVersion = "1.3.0"
            carrier = DeviceInfoUtil.getDeviceBrand()
            deviceModel = DeviceInfoUtil.getSystemModel()
            locale = DeviceInfoUtil.getSystemLanguage()
            systemName = "ANDROID"
            systemVersion = DeviceInfoUtil.getSystemVersion()
        }
        // With WeChat installed it is preselected; otherwise its row is hidden, so only Alipay can
        // be chosen, and choosePay(2) keeps mPayType in step with that.
        if(isWeixinAvilible(this)){
            choosePay(1)
        }
        else{
            findViewById<RelativeLayout>(R.id.wechatPayRl).visibility = View.GONE
            choosePay(2)
        }
        // uuid is filled only when READ_PHONE_STATE is granted; onFail does nothing, so the field
        // keeps whatever DeviceInfo starts with.
        requestPermissions(Manifest.permission.READ_PHONE_STATE,object :BaseActivity.RxPermissionsCallBack{
            override fun onSuccess() {
                mDeviceInfo!!.uuid = DeviceInfoUtil.getMyUUID(this@PayActivity)
            }
            override fun onFail() {
            }
        })
    }

    // type 2 selects Alipay, anything else selects WeChat Pay (1)
    private fun choosePay(type:Int){
        if(type == 2){
            mPayType = 2
            findViewById<ImageView>(R.id.choose_wechat_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.chooseAliIv).visibility = View.VISIBLE
        }
        else{
            mPayType = 1
            findViewById<ImageView>(R.id.choose_wechat_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.chooseAliIv).visibility = View.GONE
        }

    }

    /**
     * Walks the list from getInstalledPackages(0) and returns true at the first package named
     * WECHAT_PACKGE_NAME; a null list or no match gives false.
     */
    private fun isWeixinAvilible(context: Context) : Boolean {
        val packageManager = context.packageManager // 获取packagemanager
        val pinfo: List<PackageInfo>? = packageManager.getInstalledPackages(0) // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn: String? = pinfo[i].packageName
                if (WECHAT_PACKGE_NAME == pn) {
                    return  true
                }
            }
        }
        return false
    }

    override fun setListener() {
        setBack()
        findViewById<RelativeLayout>(R.id.wechatPayRl).setOnClickListener {
            choosePay(1)
        }
        findViewById<RelativeLayout>(R.id.aliPayRl).setOnClickListener {
            choosePay(2)
        }
        // Each tap asks the presenter for a new order, using whatever mPayType holds at that
        // moment.
        findViewById<RelativeLayout>(R.id.payRl).setOnClickListener {
            mPresenter.getData()
        }
    }

    override fun loadAliPay(payRepInfo: PayRepInfo) {
        // The activity is both the context and the AliPayListener, so onPaySuccess or onPayFail
        // follow this payment.
        val aliPay = AliPay(this)
        val orderServerInfo = OrderServerInfo()
        orderServerInfo.orderInfo = payRepInfo.orderString
        aliPay.setDataInfo(orderServerInfo)
        aliPay.pay(this)
    }

    override fun loadWeChatPay(payRepInfo: PayRepInfo) {
        // The payment page opens in PayWebActivity, with pay_url passed under the "url" key; no
        // callback here reports its result.
        JumpUtil.jumpHasParamer(this,PayWebActivity::class.java,ParameterUtils.newInstance().setParameter("url",payRepInfo.pay_url).map(),false)
    }

    override fun pid() = mPid

    override fun aid() = mActivityId

    override fun payType() = mPayType

    /**
     * A SecureRandom long is turned into decimal text, e.g. "-42", and passed to
     * MD5Util.encrypt32, so each call gives a new string.
     */
    override fun randomStr():String {
        val osrc = SecureRandom().nextLong().toString()
        return MD5Util.encrypt32(osrc)
    }

    override fun deviceInfo() = mDeviceInfo!!

    override fun setPayBtnStatu(isEn: Boolean) {
        findViewById<RelativeLayout>(R.id.payRl).isEnabled = isEn
    }

    override fun showLoading() {
        // While loading, the progress bar takes the money row's place; stopLoading swaps them
        // back.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.moneyLl).visibility = View.GONE
    }

    override fun stopLoading() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.moneyLl).visibility = View.VISIBLE
    }

    override fun errorTip(tip: String) {
        ToastUtils.show(tip)
    }

    override fun onPaySuccess() {
        // pay_code 0 marks success for PayResultActivity, and onPayFail sends 1.
        JumpUtil.jumpHasParamer(this,PayResultActivity::class.java,ParameterUtils.newInstance().setParameter("pay_code",0).map(),true)
    }

    override fun onPayFail() {
        JumpUtil.jumpHasParamer(this,PayResultActivity::class.java,ParameterUtils.newInstance().setParameter("pay_code",1).map(),true)
    }
}
