/*
 * Generic page of results: its items in list, plus paging counters.
 */
package com.cy.edu.mvp.bean

data class PagingData<T>(
        val list: ArrayList<T>,
        val pages: Int,
        val total: Int,
        val size: Int,
        val pageSize: Int,
        val pageNum: Int
)
