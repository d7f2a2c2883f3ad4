/*
 * Pairs the Int resId with text; data-class equality compares both values.
 */
package com.cy.edu.mvp.bean

data class ClassifyInfo(val resId: Int,
                        val text: String) {
}
