/*
 * Pay screen contract supplying payType, ids, randomStr and deviceInfo, and receiving a PayRepInfo
 * for Alipay or WeChat.
 */
package com.cy.edu.mvp.view

import com.cy.edu.mvp.bean.DeviceInfo
import com.cy.edu.mvp.bean.PayRepInfo
import com.melvara.base.BaseView

interface PayView : BaseView {
    fun payType(): Int

    fun loadAliPay(payRepInfo: PayRepInfo)

    fun loadWeChatPay(payRepInfo: PayRepInfo)

    fun aid(): Int

    fun pid(): Int

    fun randomStr(): String

    fun deviceInfo(): DeviceInfo

    fun setPayBtnStatu(isEn: Boolean)
}
