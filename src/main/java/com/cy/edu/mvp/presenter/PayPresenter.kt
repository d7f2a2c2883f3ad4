/*
 * The pay screen calls getData, and the presenter reads every input from the view. It picks the
 * Alipay or WeChat endpoint by pay type and lets PayModel run the request. The pay button is
 * disabled while the request runs, and onComplete stops the loading state and enables it again. A
 * successful answer goes to loadAliPay or loadWeChatPay, chosen by the same pay type that picked
 * the endpoint.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.PayRepInfo
import com.cy.edu.mvp.model.PayModel
import com.cy.edu.mvp.view.PayView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import io.reactivex.disposables.Disposable

/**
 * Asks the server for a payment of the view's product or activity. Pay type 2 (Alipay) answers an
 * order string for the Alipay SDK; any other type (WeChat) answers a web pay_url.
 */
class PayPresenter : BasePresenter() {
    private val model = PayModel()

    companion object {
        private const val PAY_TYPE_ALI = 2
        private const val ALI_PAY_URL = "api/v2/aliPay"
        private const val WECHAT_PAY_URL = "api/v2/wxPay"
    }

    fun getData() {
        val view = view as PayView
        val payType = view.payType()
        val req = HashMap<String, String>()
        // -1 marks a missing product or activity id: the key is left out.
        if (view.pid() > -1) req["pid"] = view.pid().toString()
        if (view.aid() > -1) req["aid"] = view.aid().toString()
        // For example, pid 5, no activity (-1) and payType 2 send pid=5 and payType=2 to
        // api/v2/aliPay, with no aid key.
        req["payType"] = payType.toString()
        req["randomStr"] = view.randomStr()
        // deviceInfo is sent as one JSON string inside the form map.
        req["deviceInfo"] = GSONUtil.toJson(view.deviceInfo())
        view.setPayBtnStatu(false)
        view.showLoading()
        model.getData(if (payType == PAY_TYPE_ALI) ALI_PAY_URL else WECHAT_PAY_URL, req,
                object : RespondCallback<ServerDataRes<PayRepInfo>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ServerDataRes<PayRepInfo>) {
                        if (t.success) {
                            if (payType == PAY_TYPE_ALI) view.loadAliPay(t.data!!) else view.loadWeChatPay(t.data!!)
                        } else {
                            view.errorTip(t.msg)
                        }
                    }

                    override fun onError(errorTip: String) {
                        view.errorTip(errorTip)
                    }

                    override fun onComplete() {
                        view.stopLoading()
                        view.setPayBtnStatu(true)
                    }

                    override fun tokenLose() {
                        super.tokenLose()
                        view.tokenLose()
                    }
                })
    }
}
