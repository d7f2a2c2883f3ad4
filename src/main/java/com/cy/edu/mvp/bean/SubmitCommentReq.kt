/*
 * Mutable comment-submission request; all fields start null except score, which starts at 0.
 */
package com.cy.edu.mvp.bean

class SubmitCommentReq {
    var sId: String? = null
    var activityId: String? = null
    var evaluation: String? = null
    var evaUrl: String? = null
    var score: Float = 0f
    var tagList: List<String>? = null
}
