/*
 * Groups four separately wrapped server responses in one mutable holder; each stays null until
 * assigned, so readers must null-check.
 */
package com.cy.edu.mvp.bean

import com.cy.edu.net.data.ServerDataRes

class FamilyDayAllData {
    var familyDayInfo: ServerDataRes<FamilyDayInfo>? = null
    var img: ServerDataRes<List<FamilyDayInfo.FamilyDayImg>>? = null
    var report: ServerDataRes<List<ShowReportInfo>>? = null
    var commentDetails: ServerDataRes<CommentInfo>? = null
}
