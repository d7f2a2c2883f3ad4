/*
 * Public holder for an OrgInfo response and a CommentInfo response, both null until assigned.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

public class KindergartenInfo {
    public ServerDataRespond<OrgInfo> mOrgDetailsServerDataRespond;
    public ServerDataRespond<CommentInfo>mCommentInfoServerDataRespond;
}
