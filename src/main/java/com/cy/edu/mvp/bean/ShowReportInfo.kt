package com.cy.edu.mvp.bean

/**
 * One report reason (举报理由): content is shown in the dialog, id is sent back as rid.
 */
data class ShowReportInfo(
        val id: Int = 0,
        val content: String? = null
)
