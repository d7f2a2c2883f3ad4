/*
 * Holder for the two responses a comment details screen needs: the comment itself and its child
 * replies. Each is kept inside ServerDataRespond, so the success flag and message arrive with the
 * data.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

public class CommentDetailsHandlerInfo {
    /**
     * Both fields are package-private and stay null until set; CricleCommentDetailsHandlerInfo
     * uses the same accessor names with other data types.
     */
    ServerDataRespond<CommentDetailsInfo> commentDetailsInfoServerDataRespond;
    ServerDataRespond<CommentDetailsChildInfo> commentDetailsChildInfoServerDataRespond;

    public ServerDataRespond<CommentDetailsInfo> getCommentDetailsInfoServerDataRespond() {
        return commentDetailsInfoServerDataRespond;
    }

    public void setCommentDetailsInfoServerDataRespond(ServerDataRespond<CommentDetailsInfo> commentDetailsInfoServerDataRespond) {
        this.commentDetailsInfoServerDataRespond = commentDetailsInfoServerDataRespond;
    }

    public ServerDataRespond<CommentDetailsChildInfo> getCommentDetailsChildInfoServerDataRespond() {
        return commentDetailsChildInfoServerDataRespond;
    }

    public void setCommentDetailsChildInfoServerDataRespond(ServerDataRespond<CommentDetailsChildInfo> commentDetailsChildInfoServerDataRespond) {
        this.commentDetailsChildInfoServerDataRespond = commentDetailsChildInfoServerDataRespond;
    }
}
