/*
 * Bundles four nullable server responses for an organization (info, paged comments, banners and
 * tags) into one holder.
 */
package com.cy.edu.mvp.bean

import com.cy.edu.net.data.ServerDataRes
import java.util.ArrayList

class OrgDetailsGroupInfo(
    var orgInfo: ServerDataRes<OrgInfo>? = null,
    var commentList: ServerDataRes<PagingData<CommentInfo>>? = null,
    var bannerList: ServerDataRes<List<BannerInfo>>? = null,
    var tagList: ServerDataRes<ArrayList<OrgTagInfo>>? = null
)
