package com.cy.edu.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.cy.edu.mvp.bean.OrderServerInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Pays a server-signed order string with the Alipay SDK. The SDK call blocks, so it runs off the
 * main thread; the outcome comes back on the main thread (resultStatus 9000 means paid).
 */
class AliPay(private val activity: Activity) {

    interface AliPayListener {
        fun onPaySuccess()
        fun onPayFail()
    }

    private var mOrderServerInfo: OrderServerInfo? = null

    fun setDataInfo(orderServerInfo: OrderServerInfo) {
        mOrderServerInfo = orderServerInfo
    }

    fun pay(listener: AliPayListener) {
        val orderInfo = mOrderServerInfo?.orderInfo
        // With no order string there is nothing to pay, so the listener hears failure at once and
        // the SDK is never called.
        if (orderInfo.isNullOrEmpty()) {
            listener.onPayFail()
            return
        }
        // The listener is called exactly once per pay: onPaySuccess only for resultStatus 9000. A
        // different or missing status, or an exception from the SDK call, ends in onPayFail.
        Observable.fromCallable { PayTask(activity).payV2(orderInfo, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (RESULT_PAID == result["resultStatus"]) listener.onPaySuccess() else listener.onPayFail()
                }, { listener.onPayFail() })
    }

    companion object {
        private const val RESULT_PAID = "9000"
    }
}
