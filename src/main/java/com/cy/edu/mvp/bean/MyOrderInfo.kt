package com.cy.edu.mvp.bean

/**
 * 我的订单
 *
 * */

data class MyOrderInfo(
    val orderSn: String,
    val createTime: Long,
    val agencyName: String,
    val name: String,
    val img: String,
    val leftTime: String,
    val price: Double,
    val isPay: Int,
    val productId: Int,
    val endOrNot: Boolean
)
