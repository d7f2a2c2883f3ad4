package com.cy.edu.mvp.bean

/**
 * 新闻资讯
 *
 * */
data class NewsInfo(
    var id: Int,
    var title: String,
    var describes: String,
    var readNum: Int,
    var imgUrl: String,
    var url: String,
    var content: String,
    var createTime: Long,
    var status: Int
) {
}
