/*
 * Forwards each IApiService call to the object returned by
 * ExcellentLearnEngine.instance.execute(), calling its method of the same name with the same
 * arguments. It then passes the resulting Observable through compose with the transformer from
 * RxSchedulers.io_main() and returns it. Every method repeats this chain and keeps no state of its
 * own; the only shared state is the single instance held in the companion object. Arguments, when
 * present, are string-keyed Maps of parameters, OkHttp RequestBody objects or Strings, and go to
 * the engine unchanged. Each result is typed as ServerDataRes wrapping the payload, except
 * getIpInfo, which yields IpInfo directly.
 */
package com.cy.edu.net

import com.cy.edu.mvp.bean.AllRankHistory
import com.cy.edu.mvp.bean.AllThisWeekInfo
import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.BillRecordInfo
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.CityInfo
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.IpInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.MomentsBannerInfo
import com.cy.edu.mvp.bean.MyRankInfo
import com.cy.edu.mvp.bean.MyOrderInfo
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.OrgOnlineEnrollInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.PayRepInfo
import com.cy.edu.mvp.bean.QiNiuTokenInfo
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.cy.edu.mvp.bean.SettingInfo
import com.cy.edu.mvp.bean.ShowReportInfo
import com.cy.edu.mvp.bean.TicketInfo
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.net.api.IApiService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.utils.RxSchedulers

import io.reactivex.Observable

import okhttp3.RequestBody

/**
 * Has no fields, and every method looks up ExcellentLearnEngine.instance and calls execute() again
 * on each invocation. Whatever execute() returns at that moment therefore receives the request.
 * Any RetrofitService object behaves the same as any other, so callers can depend on the
 * IApiService type alone.
 */
class RetrofitService : IApiService {

    /**
     * The body is evaluated as soon as login is called, not when the Observable is later
     * subscribed, so execute() runs at that point. Its result's login gets the RequestBody, and
     * compose wraps that Observable with the io_main transformer. The same order holds in every
     * method below: execute() comes first because each endpoint method is a member of its result,
     * and compose comes last so the transformer covers the whole request stream.
     */
    override fun login(requestBody: RequestBody): Observable<ServerDataRes<UserInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .login(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The phone string goes to the engine exactly as given. Nothing here trims or checks its
     * format, so an empty or malformed number reaches the engine call unchanged.
     */
    override fun sendSmsCode(phone: String): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .sendSmsCode(phone)
                .compose(RxSchedulers.io_main())
    }

    /**
     * This layer adds no keys to the map. Every parameter the endpoint needs must already be in
     * it, and an empty map is forwarded as is.
     */
    override fun getAdvImg(map: Map<String, String>): Observable<ServerDataRes<List<BannerInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .getAdvImg(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Emits a plain List of LessonsInfo rather than a PagingData, so the caller gets no page
     * wrapper even if the map carries paging keys.
     */
    override fun indexLessons(map: Map<String, String>): Observable<ServerDataRes<List<LessonsInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .indexLessons(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Emits one PagingData of NewsInfo. Which page comes back depends only on what the caller put
     * in the map, since nothing here tracks page numbers between calls.
     */
    override fun popularRecommend(map: Map<String, String>): Observable<ServerDataRes<PagingData<NewsInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .popularRecommend(map)
                .compose(RxSchedulers.io_main())
    }

    override fun showAll(map: Map<String, String>): Observable<ServerDataRes<PagingData<OrgInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showAll(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Takes no arguments and forwards none, so the request it starts carries no data supplied by
     * the caller.
     */
    override fun showPersonInfo(): Observable<ServerDataRes<UserInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showPersonInfo()
                .compose(RxSchedulers.io_main())
    }

    /**
     * The version details arrive as a single AppUpdateInfo inside ServerDataRes. Any comparison
     * with the installed version is left to the subscriber.
     */
    override fun appVersionInfo(map: Map<String, String>): Observable<ServerDataRes<AppUpdateInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .appVersionInfo(map)
                .compose(RxSchedulers.io_main())
    }

    override fun orderList(map: Map<String, String>): Observable<ServerDataRes<PagingData<MyOrderInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .orderList(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The only method with two arguments: payUrl and map go to the engine's appPay in that order.
     * Changing either signature means keeping this call in step.
     */
    override fun appPay(payUrl: String, map: Map<String, String>): Observable<ServerDataRes<PayRepInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .appPay(payUrl, map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Emits a page of OrgInfo, the same payload type as showAll and search, so one list screen can
     * render all three results.
     */
    override fun schoolCollections(map: Map<String, String>): Observable<ServerDataRes<PagingData<OrgInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolCollections(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The payload is typed Any, so the emitted ServerDataRes gives no compile-time shape for its
     * data. Callers that read it must check or cast; the same applies to every method below
     * returning ServerDataRes<Any>.
     */
    override fun collectSchool(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .collectSchool(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * No arguments and a plain List result, so the call always asks for the whole set and never a
     * page of it.
     */
    override fun schoolBelongShow(): Observable<ServerDataRes<List<OrgInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolBelongShow()
                .compose(RxSchedulers.io_main())
    }

    override fun activityCollections(map: Map<String, String>): Observable<ServerDataRes<PagingData<FamilyDayInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityCollections(map)
                .compose(RxSchedulers.io_main())
    }

    override fun activityApply(map: Map<String, String>): Observable<ServerDataRes<PagingData<FamilyDayInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityApply(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Emits a single OrgInfo for the record the map identifies; schoolProfile below has the same
     * signature and payload type.
     */
    override fun showDetail(map: Map<String, String>): Observable<ServerDataRes<OrgInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showDetail(map)
                .compose(RxSchedulers.io_main())
    }

    override fun schoolComments(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolComments(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Unlike the other list endpoints, which use List, this one declares java.util.ArrayList. The
     * override must match that exact type from IApiService, and the engine's schoolTags must emit
     * it too.
     */
    override fun schoolTags(map: Map<String, String>): Observable<ServerDataRes<java.util.ArrayList<OrgTagInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolTags(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The caller builds the RequestBody; this method sets no content type or parts. It only
     * forwards the body and yields a String payload.
     */
    override fun uploadImage(imgs: RequestBody): Observable<ServerDataRes<String>> {
        return ExcellentLearnEngine.instance
                .execute()
                .uploadImage(imgs)
                .compose(RxSchedulers.io_main())
    }

    override fun commitSchoolComment(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .commitSchoolComment(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The payload is a List of the nested type OrgInfo.OrgSynopsis, not of OrgInfo itself.
     */
    override fun schoolPics(map: Map<String, String>): Observable<ServerDataRes<List<OrgInfo.OrgSynopsis>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolPics(map)
                .compose(RxSchedulers.io_main())
    }

    override fun schoolProfile(map: Map<String, String>): Observable<ServerDataRes<OrgInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolProfile(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Lists activities as a page of FamilyDayInfo. getYxwActivity below returns one FamilyDayInfo,
     * so the list and detail calls share one model.
     */
    override fun findYxwActivityList(map: Map<String, String>): Observable<ServerDataRes<PagingData<FamilyDayInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .findYxwActivityList(map)
                .compose(RxSchedulers.io_main())
    }

    override fun getYxwActivity(map: Map<String, String>): Observable<ServerDataRes<FamilyDayInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .getYxwActivity(map)
                .compose(RxSchedulers.io_main())
    }

    override fun activityComments(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityComments(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The payload is a List of the nested FamilyDayInfo.FamilyDayImg, returned as a whole list
     * with no PagingData wrapper.
     */
    override fun findYxwActivityPictureList(map: Map<String, String>): Observable<ServerDataRes<List<FamilyDayInfo.FamilyDayImg>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .findYxwActivityPictureList(map)
                .compose(RxSchedulers.io_main())
    }

    override fun collectActivity(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .collectActivity(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun commitActivityComment(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .commitActivityComment(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Detail1 yields a single CommentInfo, while activityCommentDetail2 yields a page of
     * CommentReplyInfo. Nothing here links the two calls, so a screen needing both must issue each
     * one and combine the results.
     */
    override fun activityCommentDetail1(map: Map<String, String>): Observable<ServerDataRes<CommentInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityCommentDetail1(map)
                .compose(RxSchedulers.io_main())
    }

    override fun activityCommentDetail2(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityCommentDetail2(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Unlike the commit methods typed Any, this reply call emits the created CommentReplyInfo.
     * schoolReply, circleReply and addComment follow the same pattern.
     */
    override fun activityReply(requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityReply(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * No arguments, and a List of ShowReportInfo comes back whole.
     */
    override fun showReport(): Observable<ServerDataRes<List<ShowReportInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showReport()
                .compose(RxSchedulers.io_main())
    }

    /**
     * Although named map, the parameter is a RequestBody and is sent as one. The same holds for
     * schoolBelongCommit, publishExpose and deleteExpose.
     */
    override fun commitReport(map: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .commitReport(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Same chain as the other RequestBody methods; the multi-line parameter list with a trailing
     * comma does not change the call.
     */
    override fun activityLike(
        requestBody: RequestBody,
    ): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .activityLike(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun schoolLike(
        requestBody: RequestBody,
    ): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolLike(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun schoolReply(requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolReply(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * School comment detail is split the same way as the activity one. Detail2 here pages
     * CommentReplyInfo, and schoolCommentDetail1 below gives the single CommentInfo.
     */
    override fun schoolCommentDetail2(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolCommentDetail2(map)
                .compose(RxSchedulers.io_main())
    }

    override fun schoolCommentDetail1(map: Map<String, String>): Observable<ServerDataRes<CommentInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolCommentDetail1(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Circle posts come back as pages of CommentInfo, the same type used for school and activity
     * comments.
     */
    override fun circleNewsList(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .circleNewsList(map)
                .compose(RxSchedulers.io_main())
    }

    override fun circleLike(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .circleLike(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Replies under a circle post come back as a page of CommentReplyInfo; circleNewsDetail below
     * supplies the post itself as one CommentInfo.
     */
    override fun circleComments(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .circleComments(map)
                .compose(RxSchedulers.io_main())
    }

    override fun circleNewsDetail(map: Map<String, String>): Observable<ServerDataRes<CommentInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .circleNewsDetail(map)
                .compose(RxSchedulers.io_main())
    }

    override fun circleReply(requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .circleReply(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun circlePublish(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .circlePublish(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun schoolBelongCommit(map: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolBelongCommit(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Search results reuse the paged OrgInfo shape, while lessonSearch below pages LessonsInfo for
     * course queries.
     */
    override fun search(map: Map<String, String>): Observable<ServerDataRes<PagingData<OrgInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .search(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Emits a plain List of String terms, not model objects.
     */
    override fun hotSearch(map: Map<String, String>): Observable<ServerDataRes<List<String>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .hotSearch(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * schoolClassify and lessonClassify share the SearchClassifyInfo payload and both take only a
     * map.
     */
    override fun schoolClassify(map: Map<String, String>): Observable<ServerDataRes<SearchClassifyInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .schoolClassify(map)
                .compose(RxSchedulers.io_main())
    }

    override fun agencyApplyDetail(map: Map<String, String>): Observable<ServerDataRes<LessonsInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .agencyApplyDetail(map)
                .compose(RxSchedulers.io_main())
    }

    override fun lessonSearch(map: Map<String, String>): Observable<ServerDataRes<PagingData<LessonsInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .lessonSearch(map)
                .compose(RxSchedulers.io_main())
    }

    override fun lessonClassify(map: Map<String, String>): Observable<ServerDataRes<SearchClassifyInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .lessonClassify(map)
                .compose(RxSchedulers.io_main())
    }

    override fun changeMobile(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .changeMobile(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun editPersonInfo(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .editPersonInfo(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun feedback(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .feedback(requestBody)
                .compose(RxSchedulers.io_main())
    }

    override fun setting(map: Map<String, String>): Observable<ServerDataRes<SettingInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .setting(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Returns a whole List of OrgInfo with no page wrapper, unlike showAll and search.
     */
    override fun hotOrganization(map: Map<String, String>): Observable<ServerDataRes<List<OrgInfo>>> {
        return ExcellentLearnEngine.instance
                        .execute()
                        .hotOrganization(map)
                        .compose(RxSchedulers.io_main())
    }

    override fun newsRedirection(map: Map<String, String>): Observable<ServerDataRes<NewsInfo>> {
        return ExcellentLearnEngine.instance
                        .execute()
                        .newsRedirection(map)
                        .compose(RxSchedulers.io_main())
    }

    /**
     * Takes no arguments and emits the complete CityInfo list in one response.
     */
    override fun getYxwRegionInfo(): Observable<ServerDataRes<List<CityInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .getYxwRegionInfo()
                .compose(RxSchedulers.io_main())
    }

    override fun adBanner(): Observable<ServerDataRes<List<MomentsBannerInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .adBanner()
                .compose(RxSchedulers.io_main())
    }

    override fun forgetPassword(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .forgetPassword(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Takes no arguments, so no paging keys reach the engine even though the result is a
     * PagingData. myExpose below forwards a map for its pages.
     */
    override fun exposeList(): Observable<ServerDataRes<PagingData<BrokeNewInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .exposeList()
                .compose(RxSchedulers.io_main())
    }

    /**
     * Single BrokeNewInfo for the map's keys; the list endpoints exposeList and myExpose use the
     * same model.
     */
    override fun exposeDetail(map: Map<String, String>): Observable<ServerDataRes<BrokeNewInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .exposeDetail(map)
                .compose(RxSchedulers.io_main())
    }

    override fun addComment(requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .addComment(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Pages CommentReplyInfo for the map's keys. addComment above emits a single item of that
     * type.
     */
    override fun commentList(map: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .commentList(map)
                .compose(RxSchedulers.io_main())
    }

    override fun publishExpose(map: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .publishExpose(map)
                .compose(RxSchedulers.io_main())
    }

    override fun deleteExpose(map: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .deleteExpose(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * No arguments; the single QiNiuTokenInfo comes back inside ServerDataRes like every other
     * payload here.
     */
    override fun qnToken(): Observable<ServerDataRes<QiNiuTokenInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .qnToken()
                .compose(RxSchedulers.io_main())
    }

    override fun myExpose(map: Map<String, String>): Observable<ServerDataRes<PagingData<BrokeNewInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .myExpose(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Pages BillRecordInfo using whatever paging keys the map carries. applyWithdraw below posts a
     * RequestBody and gets an Any payload.
     */
    override fun billRecord(map: Map<String, String>): Observable<ServerDataRes<PagingData<BillRecordInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .billRecord(map)
                .compose(RxSchedulers.io_main())
    }

    override fun applyWithdraw(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .applyWithdraw(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Like login, register emits a UserInfo, so a subscriber can handle both results in the same
     * way.
     */
    override fun register(requestBody: RequestBody): Observable<ServerDataRes<UserInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .register(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The only method whose Observable emits IpInfo directly rather than inside ServerDataRes.
     * Code that reads the others' responses cannot treat this result the same way; the ip string
     * is forwarded unchanged.
     */
    override fun getIpInfo(ip: String): Observable<IpInfo> {
        return ExcellentLearnEngine.instance
                .execute()
                .getIpInfo(ip)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Holds the shared object, created once when the companion is initialized, and getInstance
     * returns that same object on every call. Because the class has no state, this object and any
     * separately constructed one behave the same.
     */
    companion object {

        private val instance = RetrofitService()
        fun getInstance() = instance
    }

    /**
     * No arguments; yields one MyRankInfo.
     */
    override fun myRanking(): Observable<ServerDataRes<MyRankInfo>> {
        return ExcellentLearnEngine.instance
                .execute()
                .myRanking()
                .compose(RxSchedulers.io_main())
    }

    /**
     * Posts the RequestBody and yields an Any payload, unlike the read-only rank calls around it.
     */
    override fun myAward(requestBody: RequestBody): Observable<ServerDataRes<Any>> {
        return ExcellentLearnEngine.instance
                .execute()
                .myAward(requestBody)
                .compose(RxSchedulers.io_main())
    }

    /**
     * The parameter is named params rather than map, but it is forwarded the same way. The result
     * is a plain List of AllThisWeekInfo.
     */
    override fun weekRank(params: Map<String, String>): Observable<ServerDataRes<List<AllThisWeekInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .weekRank(params)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Pages AllRankHistory using whatever paging keys params holds.
     */
    override fun historyWinner(params: Map<String, String>): Observable<ServerDataRes<PagingData<AllRankHistory>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .historyWinner(params)
                .compose(RxSchedulers.io_main())
    }

    /**
     * Emits a whole List of TicketInfo for the map's keys, with no paging.
     */
    override fun showActivityPackage(map: Map<String, String>): Observable<ServerDataRes<List<TicketInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showActivityPackage(map)
                .compose(RxSchedulers.io_main())
    }

    /**
     * showAgencyApply yields LessonsInfo items, while showSchoolApply below yields
     * OrgOnlineEnrollInfo. Both are plain Lists taken from a map.
     */
    override fun showAgencyApply(map: Map<String, String>): Observable<ServerDataRes<List<LessonsInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showAgencyApply(map)
                .compose(RxSchedulers.io_main())
    }

    override fun showSchoolApply(map: Map<String, String>): Observable<ServerDataRes<List<OrgOnlineEnrollInfo>>> {
        return ExcellentLearnEngine.instance
                .execute()
                .showSchoolApply(map)
                .compose(RxSchedulers.io_main())
    }
}
