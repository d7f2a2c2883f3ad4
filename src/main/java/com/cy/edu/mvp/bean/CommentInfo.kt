/*
 * Data holder for one comment: its text, score, counters, flags and image addresses.
 */
package com.cy.edu.mvp.bean

/**
 * Every parameter has a default, so Kotlin also emits a no-argument JVM constructor. The var
 * counters and flags can change in place, and because data-class equals and hashCode include them,
 * such changes alter an instance's equality.
 */
data class CommentInfo(val id: Int = 0,
                       val pid: Int = 0,
                       val mId: Int = 0,
                       val sId: Int = 0,
                       var likeNum: Int = 0,
                       var activityId: Int = 0,
                       val nickname: String? = null,
                       val truename: String? = null,
                       val content: String? = null,
                       val score: Float = 0f,
                       var revNum: Int = 0,
                       val createTime: Long = 0,
                       var commentNum: Int = 0,
                       var liked: Boolean = false,
                       var expanded: Boolean = false,
                       val evaluation: String? = null,
                       val shareUrl: String? = null,
                       val qrcodeImg: String? = null,
                       val urls: List<String>? = null)
