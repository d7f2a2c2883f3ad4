/*
 * Groups the home-screen news page, lesson list and classify entries.
 */
package com.cy.edu.mvp.bean

import com.cy.edu.net.data.ServerDataRes

class HomeAllInfo {
    var newsInfo : ServerDataRes<PagingData<NewsInfo>>? = null
    var lessons :ServerDataRes<List<LessonsInfo>>?= null
    var classifyInfoList :ArrayList<ClassifyInfo>? = null
}
