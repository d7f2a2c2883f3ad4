/*
 * Holder for a school tag list response and a comment response, each null until its setter runs.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

import java.util.List;

public class CommentHandlerInfo {
    ServerDataRespond<List<SchoolTagInfo>>mSchoolTagInfoServerDataRespond;
    ServerDataRespond<CommentInfo> commentInfoServerDataRespond;

    /**
     * Despite the comment flag naming, this getter and its setter read and write the school tag
     * list response.
     */
    public ServerDataRespond<List<SchoolTagInfo>> getCommentFlagInfo() {
        return mSchoolTagInfoServerDataRespond;
    }

    public void setCommentFlagInfo(ServerDataRespond<List<SchoolTagInfo>> commentFlagInfo) {
        this.mSchoolTagInfoServerDataRespond = commentFlagInfo;
    }


    public ServerDataRespond<CommentInfo> getCommentInfo() {
        return commentInfoServerDataRespond;
    }
    public void setCommentInfo(ServerDataRespond<CommentInfo> commentInfo) {
        this.commentInfoServerDataRespond = commentInfo;
    }


}
