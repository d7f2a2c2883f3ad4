/*
 * Forwards every IApiService request to one RetrofitService instance that it creates in its
 * constructor, without changing arguments or results. Callers can hold the interface type and stay
 * unaware of the concrete delegate. Each method passes its map, request body or string straight
 * through and returns whatever the delegate returns, so nothing is added, retried or cached here.
 * The only state is the single delegate field, set when the object is built and never reassigned
 * afterwards.
 */
package com.cy.edu.net;

import com.cy.edu.mvp.bean.ActivityCommentDetailsInfo;
import com.cy.edu.mvp.bean.ActivityCommentDetailsRelpyInfo;
import com.cy.edu.mvp.bean.AllRankHistory;
import com.cy.edu.mvp.bean.AllThisWeekInfo;
import com.cy.edu.mvp.bean.AppUpdateInfo;
import com.cy.edu.mvp.bean.BabyCampaignDetailsInfo;
import com.cy.edu.mvp.bean.BabyCampaignInfo;
import com.cy.edu.mvp.bean.BabyCompaignImgInfo;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.BelongSchoolInfo;
import com.cy.edu.mvp.bean.ChildCircleInfo;
import com.cy.edu.mvp.bean.ChildCircleReplyInfo;
import com.cy.edu.mvp.bean.CityInfo;
import com.cy.edu.mvp.bean.ClubAndTrainOnlineEnrollInfo;
import com.cy.edu.mvp.bean.CommentDetailsChildInfo;
import com.cy.edu.mvp.bean.CommentDetailsInfo;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.EnrollInfo;
import com.cy.edu.mvp.bean.HomeMsgInfo;
import com.cy.edu.mvp.bean.IpInfo;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.cy.edu.mvp.bean.MyRankInfo;
import com.cy.edu.mvp.bean.OrderInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.OrgOnlineEnrollInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.bean.PayRepInfo;
import com.cy.edu.mvp.bean.SchoolInfo;
import com.cy.edu.mvp.bean.SchoolSynopsisInfo;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.cy.edu.mvp.bean.SearchClassifyInfo;
import com.cy.edu.mvp.bean.SettingInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.mvp.bean.TicketInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.api.IApiService;
import com.cy.edu.net.data.ServerDataRespond;

import io.reactivex.k;

import java.util.List;
import java.util.Map;

import okhttp3.aa;

import retrofit2.http.QueryMap;

/**
 * Because the class implements IApiService, any new endpoint added to the interface must also get
 * a forwarding method here, unless the interface supplies a default body; otherwise this class
 * stops compiling.
 */
public class ProxyRetrofitService implements IApiService {

    /**
     * Typed as the interface rather than as RetrofitService, so only the constructor names the
     * concrete delegate. Every method below reads this one field, so all calls on a given proxy
     * reach the same object.
     */
    private IApiService mRetrofitService;

    /**
     * Each new proxy creates its own delegate, so two proxies share no state held by this class.
     */
    public ProxyRetrofitService() {
        mRetrofitService = new RetrofitService();
    }


    /**
     * The request body is handed on as received; the caller must already have built it with the
     * login fields, and a null body is not checked here.
     */
    @Override
    public k<ServerDataRespond<UserInfo>> login(aa requestBody) {
        return mRetrofitService.login(requestBody);
    }

    @Override
    public k<ServerDataRespond<UserInfo>> register(aa requestBody) {
        return mRetrofitService.register(requestBody);
    }

    /**
     * Like the other methods that return a raw ServerDataRespond, this gives callers no typed
     * payload, only the response envelope.
     */
    @Override
    public k<ServerDataRespond> forgetPassword(aa body) {
        return mRetrofitService.forgetPassword(body);
    }

    /**
     * The map is neither inspected nor changed by this class, so paging and filter keys must
     * already be in it; an empty map is forwarded as empty.
     */
    @Override
    public k<ServerDataRespond<PagingData<OrgInfo>>> showAll(Map<String, Object> map) {
        return mRetrofitService.showAll(map);
    }

    @Override
    public k<ServerDataRespond<OrgInfo>> showDetail(Map<String, Object> map) {
        return mRetrofitService.showDetail(map);
    }

    @Override
    public k<ServerDataRespond<CommentInfo>> schoolComments(Map<String, Object> map) {
        return mRetrofitService.schoolComments(map);
    }

    @Override
    public k<ServerDataRespond<List<SchoolInfo>>> schoolPics(Map<String, Object> map) {
        return mRetrofitService.schoolPics(map);
    }

    @Override
    public k<ServerDataRespond<List<BannerInfo>>> getAdvImg(Map<String, Object> map) {
        return mRetrofitService.getAdvImg(map);
    }

    @Override
    public k<ServerDataRespond<SchoolSynopsisInfo>> schoolProfile(Map<String, Object> map) {
        return mRetrofitService.schoolProfile(map);
    }

    @Override
    public k<ServerDataRespond<List<SchoolTagInfo>>> schoolTags(Map<String, Object> map) {
        return mRetrofitService.schoolTags(map);
    }

    @Override
    public k<ServerDataRespond> collectSchool(aa requestBody) {
        return mRetrofitService.collectSchool(requestBody);
    }

    /**
     * This method and schoolCommentDetail2 return different types, CommentDetailsInfo and
     * CommentDetailsChildInfo, so a caller needing both must make two separate calls.
     */
    @Override
    public k<ServerDataRespond<CommentDetailsInfo>> schoolCommentDetail1(Map<String, Object> map) {
        return mRetrofitService.schoolCommentDetail1(map);
    }

    @Override
    public k<ServerDataRespond<CommentDetailsChildInfo>> schoolCommentDetail2(Map<String, Object> map) {
        return mRetrofitService.schoolCommentDetail2(map);
    }

    @Override
    public k<ServerDataRespond<CommentDetailsChildInfo.ListBean>> schoolReply(aa requestBody) {
        return mRetrofitService.schoolReply(requestBody);
    }

    /**
     * The mobile number is a plain string forwarded unchanged, with no format check in this class.
     */
    @Override
    public k<ServerDataRespond> sendSmsCode(String mobile) {
        return mRetrofitService.sendSmsCode(mobile);
    }

    /**
     * Unlike almost every other method here, the result is not wrapped in ServerDataRespond, so
     * callers get IpInfo directly and no server envelope.
     */
    @Override
    public k<IpInfo> getIpInfo(String ip) {
        return mRetrofitService.getIpInfo(ip);
    }


    @Override
    public k<ServerDataRespond<BabyCampaignInfo>> findYxwActivityList(@QueryMap Map<String, Object> map) {
        return mRetrofitService.findYxwActivityList(map);
    }

    @Override
    public k<ServerDataRespond> schoolLike(aa requestBody) {
        return mRetrofitService.schoolLike(requestBody);
    }

    @Override
    public k<ServerDataRespond> editPersonInfo(aa requestBody) {
        return mRetrofitService.editPersonInfo(requestBody);
    }

    /**
     * Takes no arguments, so no user identifier passes through this class for this request.
     */
    @Override
    public k<ServerDataRespond<UserInfo>> showPersonInfo() {
        return mRetrofitService.showPersonInfo();
    }


    @Override
    public k<ServerDataRespond<BabyCampaignDetailsInfo>> getYxwActivity(Map<String, Object> map) {
        return mRetrofitService.getYxwActivity(map);
    }


    @Override
    public k<ServerDataRespond<List<BabyCompaignImgInfo>>> findYxwActivityPictureList(Map<String, Object> map) {
        return mRetrofitService.findYxwActivityPictureList(map);
    }

    @Override
    public k<ServerDataRespond<CommentInfo>> activityComments(Map<String, Object> map) {
        return mRetrofitService.activityComments(map);
    }

    @Override
    public k<ServerDataRespond> commitActivityComment(aa requestBody) {
        return mRetrofitService.commitActivityComment(requestBody);
    }

    @Override
    public k<ServerDataRespond> collectActivity(aa requestBody) {
        return mRetrofitService.collectActivity(requestBody);
    }

    @Override
    public k<ServerDataRespond<ChildCircleInfo>> circleNewsList(Map<String, Object> map) {
        return mRetrofitService.circleNewsList(map);
    }


    /**
     * Although the parameter is named requestBody, it is a Map like the other query-style
     * parameters and is forwarded unchanged.
     */
    @Override
    public k<ServerDataRespond<PagingData<OrgInfo>>> schoolCollections(Map<String, Object> requestBody) {
        return mRetrofitService.schoolCollections(requestBody);
    }

    @Override
    public k<ServerDataRespond<EnrollInfo>> activityCollections(Map<String, Object> requestBody) {
        return mRetrofitService.activityCollections(requestBody);
    }

    @Override
    public k<ServerDataRespond<EnrollInfo>> activityApply(Map<String, Object> requestBody) {
        return mRetrofitService.activityApply(requestBody);
    }

    @Override
    public k<ServerDataRespond<ChildCircleReplyInfo>> circleComments(Map<String, Object> requestBody) {
        return mRetrofitService.circleComments(requestBody);
    }

    /**
     * Returns a single ChildCircleReplyInfo.ListBean, the same nested type that circleComments
     * lists, so a posted reply can be shown in the same form as the loaded ones.
     */
    @Override
    public k<ServerDataRespond<ChildCircleReplyInfo.ListBean>> circleReply(aa requestBody) {
        return mRetrofitService.circleReply(requestBody);
    }


    @Override
    public k<ServerDataRespond<ChildCircleInfo.ListBean>> circleNewsDetail(Map<String, Object> requestBody) {
        return mRetrofitService.circleNewsDetail(requestBody);
    }

    @Override
    public k<ServerDataRespond> commitSchoolComment(aa requestBody) {
        return mRetrofitService.commitSchoolComment(requestBody);
    }


    /**
     * One of the few methods with no parameters; the region list is requested with nothing the
     * caller can filter by.
     */
    @Override
    public k<ServerDataRespond<List<CityInfo>>> getYxwRegionInfo() {
        return mRetrofitService.getYxwRegionInfo();
    }

    @Override
    public k<ServerDataRespond<HomeMsgInfo>> popularRecommend(Map<String, Object> requestBody) {
        return mRetrofitService.popularRecommend(requestBody);
    }

    @Override
    public k<ServerDataRespond<List<String>>> hotSearch(Map<String, Object> requestBody) {
        return mRetrofitService.hotSearch(requestBody);
    }

    @Override
    public k<ServerDataRespond<ActivityCommentDetailsInfo>> activityCommentDetail1(Map<String, Object> requestBody) {
        return mRetrofitService.activityCommentDetail1(requestBody);
    }

    @Override
    public k<ServerDataRespond<ActivityCommentDetailsRelpyInfo>> activityCommentDetail2(Map<String, Object> requestBody) {
        return mRetrofitService.activityCommentDetail2(requestBody);
    }

    @Override
    public k<ServerDataRespond<ActivityCommentDetailsRelpyInfo.ListBean>> activityReply(aa requestBody) {
        return mRetrofitService.activityReply(requestBody);
    }

    @Override
    public k<ServerDataRespond> circlePublish(aa requestBody) {
        return mRetrofitService.circlePublish(requestBody);
    }

    @Override
    public k<ServerDataRespond> activityLike(aa requestBody) {
        return mRetrofitService.activityLike(requestBody);
    }

    @Override
    public k<ServerDataRespond> circleLike(aa requestBody) {
        return mRetrofitService.circleLike(requestBody);
    }

    @Override
    public k<ServerDataRespond<SearchClassifyInfo>> schoolClassify(@QueryMap Map<String, Object> map) {
        return mRetrofitService.schoolClassify(map);
    }

    @Override
    public k<ServerDataRespond<PagingData<OrgInfo>>> search(Map<String, Object> map) {
        return mRetrofitService.search(map);
    }

    /**
     * The payload type is a String; the body, whatever parts it holds, is forwarded without
     * inspection.
     */
    @Override
    public k<ServerDataRespond<String>> uploadImage(aa requestBody) {
        return mRetrofitService.uploadImage(requestBody);
    }

    @Override
    public k<ServerDataRespond<List<OrgInfo>>> hotOrganization(Map<String, Object> map) {
        return mRetrofitService.hotOrganization(map);
    }

    @Override
    public k<ServerDataRespond> feedback(aa requestBody) {
        return mRetrofitService.feedback(requestBody);
    }

    /**
     * Returns the nested CityInfo.CitiesBean list, not full CityInfo objects, so callers get only
     * the inner entries of the type returned by getYxwRegionInfo.
     */
    @Override
    public k<ServerDataRespond<List<CityInfo.CitiesBean>>> getCity(Map<String, Object> map) {
        return mRetrofitService.getCity(map);
    }

    /**
     * schoolBelongShow takes no arguments, while schoolBelongCommit below takes a body, so the
     * list shown and the selection sent are handled by separate calls.
     */
    @Override
    public k<ServerDataRespond<List<BelongSchoolInfo>>> schoolBelongShow() {
        return mRetrofitService.schoolBelongShow();
    }

    @Override
    public k<ServerDataRespond> schoolBelongCommit(aa requestBody) {
        return mRetrofitService.schoolBelongCommit(requestBody);
    }

    @Override
    public k<ServerDataRespond<List<ShowReportInfo>>> showReport() {
        return mRetrofitService.showReport();
    }



    /**
     * As with showReport and the other pairs, the list is read and the selection is sent through
     * two separate calls.
     */
    @Override
    public k<ServerDataRespond> commitReport(aa requestBody) {
        return mRetrofitService.commitReport(requestBody);
    }


    /**
     * The map is passed unchanged; any version fields the server expects must already be in it.
     */
    @Override
    public k<ServerDataRespond<AppUpdateInfo>> appVersionInfo(Map<String, Object> map) {
        return mRetrofitService.appVersionInfo(map);
    }


    @Override
    public k<ServerDataRespond<List<ClubAndTrainOnlineEnrollInfo>>> showAgencyApply(Map<String, Object> map) {
        return mRetrofitService.showAgencyApply(map);
    }

    @Override
    public k<ServerDataRespond<ClubAndTrainOnlineEnrollInfo>> agencyApplyDetail(Map<String, Object> map) {
        return mRetrofitService.agencyApplyDetail(map);
    }


    @Override
    public k<ServerDataRespond<List<OrgOnlineEnrollInfo>>> showSchoolApply(Map<String, Object> map) {
        return mRetrofitService.showSchoolApply(map);
    }

    @Override
    public k<ServerDataRespond<PagingData<OrderInfo>>> orderList(Map<String, Object> map) {
        return mRetrofitService.orderList(map);
    }

    /**
     * payType goes first and the map second, matching the interface signature; neither is
     * validated here, so any pay type string reaches the delegate.
     */
    @Override
    public k<ServerDataRespond<PayRepInfo>> h5PayUrl(String payType, Map<String, Object> map) {
        return mRetrofitService.h5PayUrl(payType, map);
    }


    /**
     * No parameters are passed, so nothing identifying whose ranking is wanted travels through
     * this class.
     */
    @Override
    public k<ServerDataRespond<MyRankInfo>> myRanking() {
        return mRetrofitService.myRanking();
    }

    @Override
    public k<ServerDataRespond<List<AllThisWeekInfo>>> weekRank(Map<String, Object> map) {
        return mRetrofitService.weekRank(map);
    }

    /**
     * Wrapped in PagingData, unlike weekRank's plain list, so paging keys in the map matter here
     * and not in weekRank.
     */
    @Override
    public k<ServerDataRespond<PagingData<AllRankHistory>>> historyWinner(Map<String, Object> map) {
        return mRetrofitService.historyWinner(map);
    }


    /**
     * Takes the same argument shapes and returns the same PayRepInfo type as h5PayUrl but goes to
     * a separate delegate method; callers must choose the one that matches their payment flow.
     */
    @Override
    public k<ServerDataRespond<PayRepInfo>> appPay(String payType, Map<String, Object> map) {
        return mRetrofitService.appPay(payType,map);
    }


    @Override
    public k<ServerDataRespond<SettingInfo>> setting(Map<String, Object> map) {
        return mRetrofitService.setting(map);
    }

    /**
     * The body is forwarded as received; the raw ServerDataRespond result means callers can read
     * only the response envelope.
     */
    @Override
    public k<ServerDataRespond> myAward(aa body) {
        return mRetrofitService.myAward(body);
    }



    /**
     * Returns one HomeMsgInfo.ListBean, the nested type used by popularRecommend, so an item
     * fetched on its own matches those in the recommendation result.
     */
    @Override
    public k<ServerDataRespond<HomeMsgInfo.ListBean>> newsRedirection(Map<String, Object> map) {
        return mRetrofitService.newsRedirection(map);
    }


    @Override
    public k<ServerDataRespond<List<LessonsInfo>>> indexLessons(Map<String, Object> map) {
        return mRetrofitService.indexLessons(map);
    }

    /**
     * Returns a plain list rather than PagingData, so no paging keys are needed in the map for
     * this call.
     */
    @Override
    public k<ServerDataRespond<List<TicketInfo>>> showActivityPackage(Map<String, Object> map) {
        return mRetrofitService.showActivityPackage(map);
    }


    @Override
    public k<ServerDataRespond<SearchClassifyInfo>> lessonClassify(Map<String, Object> requestBody) {
        return mRetrofitService.lessonClassify(requestBody);
    }

    /**
     * Paged through PagingData, like search, while indexLessons returns a plain list of the same
     * LessonsInfo type.
     */
    @Override
    public k<ServerDataRespond<PagingData<LessonsInfo>>> lessonSearch(Map<String, Object> requestBody) {
        return mRetrofitService.lessonSearch(requestBody);
    }

    /**
     * Closes the list of forwarding methods; like every other method here it passes its argument
     * unchanged and adds no checks of its own.
     */
    @Override
    public k<ServerDataRespond> changeMobile(aa requestBody) {
        return mRetrofitService.changeMobile(requestBody);
    }
}
