/*
 * Holder pairing a ChildCircleInfo.ListBean response with a ChildCircleReplyInfo response, each
 * still wrapped in ServerDataRespond so callers check its success flag before using the data.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

public class CricleCommentDetailsHandlerInfo {
    /**
     * Field and accessor names match CommentDetailsHandlerInfo, but the wrapped types differ, so
     * the two holders are not interchangeable; both fields start null.
     */
    ServerDataRespond<ChildCircleInfo.ListBean>commentDetailsInfoServerDataRespond;
    ServerDataRespond<ChildCircleReplyInfo> commentDetailsChildInfoServerDataRespond;

    public ServerDataRespond<ChildCircleInfo.ListBean> getCommentDetailsInfoServerDataRespond() {
        return commentDetailsInfoServerDataRespond;
    }

    public void setCommentDetailsInfoServerDataRespond(ServerDataRespond<ChildCircleInfo.ListBean> commentDetailsInfoServerDataRespond) {
        this.commentDetailsInfoServerDataRespond = commentDetailsInfoServerDataRespond;
    }

    public ServerDataRespond<ChildCircleReplyInfo> getCommentDetailsChildInfoServerDataRespond() {
        return commentDetailsChildInfoServerDataRespond;
    }

    public void setCommentDetailsChildInfoServerDataRespond(ServerDataRespond<ChildCircleReplyInfo> commentDetailsChildInfoServerDataRespond) {
        this.commentDetailsChildInfoServerDataRespond = commentDetailsChildInfoServerDataRespond;
    }
}
