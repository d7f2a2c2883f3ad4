/*
 * Holds one banner image with its link target, id and type.
 */
package com.cy.edu.mvp.bean

data class MomentsBannerInfo(
    var sId: Int,
    var imgUrl: String,
    var linkId: Int,
    var linkUrl: String,
    var linkType: String
)
