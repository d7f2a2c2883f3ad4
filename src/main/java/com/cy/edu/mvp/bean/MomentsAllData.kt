/*
 * Pairs one comment detail response with a list of reports.
 */
package com.cy.edu.mvp.bean

import com.cy.edu.net.data.ServerDataRes

class MomentsAllData {

    var commentDetails: ServerDataRes<CommentInfo>? = null
    var report: ServerDataRes<List<ShowReportInfo>>?= null

}
