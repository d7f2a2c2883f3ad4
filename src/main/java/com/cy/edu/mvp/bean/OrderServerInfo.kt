package com.cy.edu.mvp.bean

/**
 * The order handed to the Alipay client: the server-signed order string.
 */
class OrderServerInfo {
    /**
     * Null or empty makes AliPay.pay fail without calling the SDK.
     */
    var orderInfo: String? = null
}
