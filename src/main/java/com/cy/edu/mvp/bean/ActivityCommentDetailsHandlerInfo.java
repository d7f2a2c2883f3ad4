/*
 * Holder pairing the two server responses behind an activity comment details screen: one wraps the
 * comment details and the other wraps its replies. Each is kept inside its ServerDataRespond
 * wrapper, so the success flag and message stay with the data for the caller to check.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

public class ActivityCommentDetailsHandlerInfo {
   /**
    * Both fields are package-private and stay null until the matching setter runs, so readers must
    * check for null.
    */
   ServerDataRespond<ActivityCommentDetailsInfo> mActivityCommentDetailsInfoServerDataRespond;
   ServerDataRespond<ActivityCommentDetailsRelpyInfo>mActivityCommentDetailsRelpyInfoServerDataRespond;

    public ServerDataRespond<ActivityCommentDetailsInfo> getActivityCommentDetailsInfoServerDataRespond() {
        return mActivityCommentDetailsInfoServerDataRespond;
    }

    public void setActivityCommentDetailsInfoServerDataRespond(ServerDataRespond<ActivityCommentDetailsInfo> activityCommentDetailsInfoServerDataRespond) {
        mActivityCommentDetailsInfoServerDataRespond = activityCommentDetailsInfoServerDataRespond;
    }

    public ServerDataRespond<ActivityCommentDetailsRelpyInfo> getActivityCommentDetailsRelpyInfoServerDataRespond() {
        return mActivityCommentDetailsRelpyInfoServerDataRespond;
    }

    public void setActivityCommentDetailsRelpyInfoServerDataRespond(ServerDataRespond<ActivityCommentDetailsRelpyInfo> activityCommentDetailsRelpyInfoServerDataRespond) {
        mActivityCommentDetailsRelpyInfoServerDataRespond = activityCommentDetailsRelpyInfoServerDataRespond;
    }
}
