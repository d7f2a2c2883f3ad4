/*
 * Holds one item's text, media URLs and counters; only liked can change after construction.
 */
package com.cy.edu.mvp.bean

data class BrokeNewInfo(
        val commentNum: Int,
        val createTime: Long,
        val updateTime:Long,
        val hits: Int,
        val id: Int,
        val status: Int,
        val likeNum: Int,
        val commission: Int,
        val shortContent: String,
        val content: String,
        val title: String,
        val shareUrl: String,
        val urls: List<String>,
        val video: String,
        var liked: Boolean,
        val videoImg: String) {
}
