/*
 * Immutable holder for one lesson's details, nesting one agency record and lists of attribute
 * pairs and image URLs. Generated equals, hashCode and copy cover every field, including nested
 * beans and list contents.
 */
package com.cy.edu.mvp.bean

/**
 * @description 课程详情
 */
data class LessonsInfo(
    val productId: Int,
    val productName: String,
    val productImg: String,
    val name: String,
    val productNumber: String,
    val distance: String,
    val promotePrice: Double,
    val minAge: Int,
    val maxAge: Int,
    val applicationFee: Double,
    val endTime: Long,
    val marketPrice: Double,
    val discount: Int,
    val remark: String,
    val describes: String,
    val longitude: Double,
    val latitude: Double,
    val addr: String,
    val endOrNot: Boolean,
    val agency:AgencyBean,
    val explain: String,
    val attrs: List<AttrsBean>,
    val imgUrls: List<String>
) {
    /**
     * Nested data class, so LessonsInfo equality also compares these four agency fields.
     */
    data class AgencyBean(
        val sId: Int,
        val name: String,
        val imgUrl: String,
        val consultPhone: String
    )

    /**
     * One attribute as a name and value string pair.
     */
    data class AttrsBean(
        val attrValue: String,
        val attrName: String
    )
}
