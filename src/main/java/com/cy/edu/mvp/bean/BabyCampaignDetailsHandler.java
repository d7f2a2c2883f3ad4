/*
 * Public holder for two responses, the campaign details and a list of image records, both null
 * until assigned.
 */
package com.cy.edu.mvp.bean;

import com.cy.edu.net.data.ServerDataRespond;

import java.util.List;

public class BabyCampaignDetailsHandler {
   public ServerDataRespond<BabyCampaignDetailsInfo> mBabyCampaignDetailsInfoServerDataRespond;
   public ServerDataRespond<List<BabyCompaignImgInfo>>mBabyCampaignDetailsYinJiInfoServerDataRespond;
}
