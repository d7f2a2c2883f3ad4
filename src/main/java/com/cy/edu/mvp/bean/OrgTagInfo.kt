package com.cy.edu.mvp.bean

/**
 * 机构标签
 */
class OrgTagInfo(
    val name: String? = null,
    val count: Int = 0,
    val id: String? = null,
    var isSelect: Boolean
) : java.io.Serializable // handed to CommentSubmitFragment in its arguments
