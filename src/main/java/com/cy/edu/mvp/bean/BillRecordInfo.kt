/*
 * Immutable bill record holder; data-class equality compares all six fields.
 */
package com.cy.edu.mvp.bean

data class BillRecordInfo(
    val datetime: String,
    val id: Int,
    val moneyStr: String,
    val remark: String,
    val title: String,
    val type: Int
) {
}
