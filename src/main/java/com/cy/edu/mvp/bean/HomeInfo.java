/*
 * Public holder gathering the banner list, message info and lesson list responses, plus a
 * ClassifyInfo list held directly without a response wrapper.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

import java.util.List;

public class HomeInfo {
    public ServerDataRespond<List<BannerInfo>> mBannerInfo;
    public ServerDataRespond<HomeMsgInfo>mMsgInfoServerDataRespond;
    public ServerDataRespond<List<LessonsInfo>>mLessonInfo;
    public List<ClassifyInfo>mClassifyInfoList;
}
