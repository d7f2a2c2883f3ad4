package com.cy.edu.mvp.bean

/**
 * The server's answer to a pay request: the signed Alipay order string, or the WeChat pay page.
 */
data class PayRepInfo(
        val orderString: String? = null,
        val pay_url: String? = null
)
