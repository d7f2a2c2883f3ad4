/*
 * Holds one record of ids, names, text fields and a creation time as read-only data-class values.
 */
package com.cy.edu.mvp.bean

/**
 * All parameters default to zero or null, so a no-argument constructor exists and callers may pass
 * any subset.
 */
data class CommentReplyInfo(
        val id: Int = 0,
        val pid: Int = 0,
        val mId: Int = 0,
        val sId: Int = 0,
        val activityId: Int = 0,
        val nickname: String? = null,
        val truename: String? = null,
        val revNum: Int = 0,
        val createTime: Long = 0,
        val replyMid: String? = null,
        val commentNum: String? = null,
        val evaluation: String? = null,
        val comment: String? = null,
        val content: String? = null,
        val qrcodeImg: String? = null,
        val replyNickname: String? = null
)
