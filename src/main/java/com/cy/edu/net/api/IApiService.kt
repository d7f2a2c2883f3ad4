/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method only describes a
 * request and Retrofit builds the call from its annotations. Every method returns an RxJava
 * `Observable`, and Retrofit's RxJava adapter sends the request only when the stream is
 * subscribed. Most responses decode as a `ServerDataRes` envelope around the payload type;
 * `getIpInfo` is the one exception and decodes `IpInfo` directly. Parameters reach the server in
 * one of four ways: a query map on GET, a caller-built `RequestBody` on POST, form fields on
 * `@FormUrlEncoded` POST, or a multipart part for `uploadImage`. Paths without a leading slash
 * resolve against the base URL's path, while `/api/v2/...` paths resolve against the host root.
 */
package com.cy.edu.net.api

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
import com.cy.edu.net.data.ServerDataRes

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit 接口定义
 */
interface IApiService {


    /**
     * 发送验证码
     */
    @GET("api/v2/sendSmsCode/{phone}")
    fun sendSmsCode(@Path("phone") phone: String): Observable<ServerDataRes<Any>>

    /**
     * 首页推荐
     */
    @GET("api/v2/indexLessons")
    fun indexLessons(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<LessonsInfo>>>

    /**
     * 登陆
     */
    @POST("api/v2/login")
    fun login(@Body requestBody: RequestBody): Observable<ServerDataRes<UserInfo>>

    /**
     * 忘记密码
     */
    @POST("api/v2/forgetPassword")
    fun forgetPassword(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * Retrofit sends the caller's `RequestBody` unchanged, so its content type and encoding depend
     * entirely on how the caller built it. The `Any` payload means callers can only read the
     * envelope, not a typed result.
     */
    @POST("api/v2/circlePublish")
    fun circlePublish(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 热门搜索
     */
    @GET("api/v2/hotSearch")
    fun hotSearch(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<String>>>

    /**
     * 热门推荐
     */
    @GET("api/v2/popularRecommend")
    fun popularRecommend(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<NewsInfo>>>

    /**
     * 课程搜索
     */
    @GET("api/v2/lessonSearch")
    fun lessonSearch(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<LessonsInfo>>>

    /**
    ///////////////////////////////////////////////////////////////////////////
    //  广场
    ///////////////////////////////////////////////////////////////////////////
     */
    @GET("api/v2/circleNewsList")
    fun circleNewsList(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentInfo>>>

    /**
     * 查看圈子评论
     */
    @GET("api/v2/circleComments")
    fun circleComments(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>>

    /**
     * 圈子赞
     */
    @POST("api/v2/circleLike")
    fun circleLike(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 圈子舆情详情
     */
    @GET("api/v2/circleNewsDetail")
    fun circleNewsDetail(@QueryMap params: Map<String, String>): Observable<ServerDataRes<CommentInfo>>

    /**
     * 圈子回复
     */
    @POST("api/v2/circleReply")
    fun circleReply(@Body requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>>

    /**
     * Each map entry becomes a query parameter, and an empty map sends the request with no query
     * string.
     */
    @GET("api/v2/getAdvImg")
    fun getAdvImg(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<BannerInfo>>>


    ///////////////////////////////////////////////////////////////////////////
    //   搜索
    ///////////////////////////////////////////////////////////////////////////

    @GET("api/v2/search")
    fun search(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<OrgInfo>>>

    /**
     * Takes no arguments, so every call issues the same request URL; the payload is a plain list,
     * not a `PagingData` page.
     */
    @GET("api/v2/showReport")
    fun showReport(): Observable<ServerDataRes<List<ShowReportInfo>>>

    /**
     * 热门机构
     */
    @GET("api/v2/hotOrganization")
    fun hotOrganization(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<OrgInfo>>>

    @FormUrlEncoded
    @POST("api/v2/newsDetail")
    fun newsRedirection(@FieldMap params: Map<String, String>): Observable<ServerDataRes<NewsInfo>>

    /**
     * Unlike `commitSchoolComment` and `commitActivityComment`, which return `Any`, this response
     * payload decodes as a `CommentReplyInfo`.
     */
    @POST("api/v2/addComment")
    fun addComment(@Body requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>>

    /**
    ///////////////////////////////////////////////////////////////////////////
    //   课程
    ///////////////////////////////////////////////////////////////////////////
     */
    @GET("api/v2/lessonClassify")
    fun lessonClassify(@QueryMap params: Map<String, String>): Observable<ServerDataRes<SearchClassifyInfo>>

    /**
     * 机构分类
     */
    @GET("api/v2/schoolClassify")
    fun schoolClassify(@QueryMap params: Map<String, String>): Observable<ServerDataRes<SearchClassifyInfo>>

    /**
     * 机构展示列表
     */
    @GET("api/v2/showAll")
    fun showAll(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<OrgInfo>>>

    /**
     * 机构展示详情
     */
    @GET("api/v2/showDetail")
    fun showDetail(@QueryMap params: Map<String, String>): Observable<ServerDataRes<OrgInfo>>

    /**
     * 机构标签
     */
    @GET("api/v2/schoolTags")
    fun schoolTags(@QueryMap params: Map<String, String>): Observable<ServerDataRes<ArrayList<OrgTagInfo>>>

    /**
     * 机构图片
     */
    @GET("api/v2/schoolPics")
    fun schoolPics(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<OrgInfo.OrgSynopsis>>>

    /**
     * 机构资料
     */
    @GET("api/v2/schoolProfile")
    fun schoolProfile(@QueryMap params: Map<String, String>): Observable<ServerDataRes<OrgInfo>>

    /**
     * 机构评论列表
     */
    @GET("api/v2/schoolComments")
    fun schoolComments(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentInfo>>>

    /**
     * 机构评论详情1
     */
    @GET("api/v2/schoolCommentDetail1")
    fun schoolCommentDetail1(@QueryMap params: Map<String, String>): Observable<ServerDataRes<CommentInfo>>

    /**
     * 机构评论详情2
     */
    @GET("api/v2/schoolCommentDetail2")
    fun schoolCommentDetail2(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>>
    /**
     * 评论列表
     */
    @POST("api/v2/commentList")
    @FormUrlEncoded
    fun commentList(@FieldMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>>

    //回复机构评论
    @POST("api/v2/schoolReply")
    fun schoolReply(@Body req: RequestBody): Observable<ServerDataRes<CommentReplyInfo>>

    /**
     * 机构赞
     */
    @POST("api/v2/schoolLike")
    fun schoolLike(@Body req: RequestBody): Observable<ServerDataRes<Any>>


    /**
     * The leading slash makes this path resolve from the host root, so any path segment in the
     * base URL is dropped for this call alone. The payload is decoded as `QiNiuTokenInfo`.
     */
    @GET("/api/v2/qnToken")
    fun qnToken(): Observable<ServerDataRes<QiNiuTokenInfo>>

    /**
     * Retrofit writes the part name into the `Content-Disposition` header, so this quoted name
     * produces `name="file"; filename="image.png"`. Every upload therefore carries the filename
     * `image.png`, whatever the image really is; the media type comes from the `RequestBody` the
     * caller supplies. The payload is a bare `String`.
     */
    @Multipart
    @POST("api/v2/uploadImage")
    fun uploadImage(@Part("file\"; filename=\"image.png") imgs: RequestBody): Observable<ServerDataRes<String>>

    /**
     * Same shape as `commitActivityComment` below: a caller-built body with only the envelope to
     * check, with the school and activity variants differing only in path.
     */
    @POST("api/v2/commitSchoolComment")
    fun commitSchoolComment(@Body req: RequestBody): Observable<ServerDataRes<Any>>
    /**
     * The activity counterpart of `commitSchoolComment`; both return an untyped `Any` payload.
     */
    @POST("api/v2/commitActivityComment")
    fun commitActivityComment(@Body req: RequestBody): Observable<ServerDataRes<Any>>


    /**
     * 支付
     */
    @FormUrlEncoded
    @POST
    fun appPay(@Url payUrl: String, @FieldMap params: Map<String, String>): Observable<ServerDataRes<PayRepInfo>>

    /**
     * Pairs with `schoolCollections`, which lists the saved schools as `OrgInfo` pages; the body's
     * fields are set by the caller.
     */
    @POST("api/v2/collectSchool")
    fun collectSchool(@Body req: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 机构收藏列表
     */
    @GET("api/v2/schoolCollections")
    fun schoolCollections(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<OrgInfo>>>

    /**
     * 活动收藏列表
     */
    @GET("api/v2/activityCollections")
    fun activityCollections(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<FamilyDayInfo>>>

    /**
     * 提交反馈
     */
    @POST("api/v2/feedback")
    fun feedback(@Body req: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 获取更新
     */
    @GET("api/v2/appVersionInfo")
    fun appVersionInfo(@QueryMap params: Map<String, String>): Observable<ServerDataRes<AppUpdateInfo>>

    /**
     * 申请详情
     */
    @GET("api/v2/agencyApplyDetail")
    fun agencyApplyDetail(@QueryMap params: Map<String, String>): Observable<ServerDataRes<LessonsInfo>>

    /**
     * 学区展示
     */
    @GET("api/v2/schoolBelongShow")
    fun schoolBelongShow(): Observable<ServerDataRes<List<OrgInfo>>>

    /**
     * Posts the caller's choice after `schoolBelongShow` has supplied the list of `OrgInfo`
     * options; the `params` name notwithstanding, this is a raw `RequestBody`, not a map.
     */
    @POST("api/v2/schoolBelongCommit")
    fun schoolBelongCommit(@Body params: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * Returns no typed payload, so callers learn the outcome from the envelope alone.
     */
    @POST("api/v2/changeMobile")
    fun changeMobile(@Body req: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 编辑个人信息
     */
    @POST("api/v2/editPersonInfo")
    fun editPersonInfo(@Body req: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 设置
     */
    @FormUrlEncoded
    @POST("api/v2/setting")
    fun setting(@FieldMap params: Map<String, String>): Observable<ServerDataRes<SettingInfo>>

    /**
     * Returns the same `UserInfo` type as `login` and `register`, so one model serves both session
     * start and profile display. It takes no arguments.
     */
    @GET("api/v2/showPersonInfo")
    fun showPersonInfo(): Observable<ServerDataRes<UserInfo>>

    /**
     * A GET whose query map selects the page of `FamilyDayInfo` items; it shares its payload type
     * with `activityCollections` and `findYxwActivityList`.
     */
    @GET("api/v2/activityApply")
    fun activityApply(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<FamilyDayInfo>>>

    /**
     * Form-encoded POST, so the paging parameters go in the body rather than the query string as
     * they do in `orderList`.
     */
    @FormUrlEncoded
    @POST("api/v2/billRecord")
    fun billRecord(@FieldMap params: Map<String, String>): Observable<ServerDataRes<PagingData<BillRecordInfo>>>

    /**
     * Paging and filter values come entirely from the query map; each entry becomes a query
     * parameter.
     */
    @GET("api/v2/orderList")
    fun orderList(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<MyOrderInfo>>>

    /**
     * Decodes `MomentsBannerInfo`, a separate model from the `BannerInfo` list that `getAdvImg`
     * returns. It takes no parameters.
     */
    @GET("api/v2/adBanner")
    fun adBanner(): Observable<ServerDataRes<List<MomentsBannerInfo>>>

    //提交申请提现
    @POST("api/v2/applyWithdraw")
    fun applyWithdraw(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    //活动列表
    @GET("api/v2/findYxwActivityList")
    fun findYxwActivityList(@QueryMap queryMap: Map<String, String>): Observable<ServerDataRes<PagingData<FamilyDayInfo>>>

    //活动详情
    @GET("api/v2/getYxwActivity")
    fun getYxwActivity(@QueryMap queryMap: Map<String, String>): Observable<ServerDataRes<FamilyDayInfo>>

    /**
     * Takes no arguments and returns the whole unpaged `CityInfo` list in one response.
     */
    @GET("api/v2/getYxwRegionInfo")
    fun getYxwRegionInfo(): Observable<ServerDataRes<List<CityInfo>>>

    /**
     * Decodes into the nested `FamilyDayInfo.FamilyDayImg` type as a plain list, so no paging
     * metadata comes back.
     */
    @GET("api/v2/findYxwActivityPictureList")
    fun findYxwActivityPictureList(@QueryMap queryMap: Map<String, String>): Observable<ServerDataRes<List<FamilyDayInfo.FamilyDayImg>>>


    /**
     * The caller builds the body; the response carries no typed payload.
     */
    @POST("api/v2/commitReport")
    fun commitReport(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    @FormUrlEncoded
    @POST("api/v2/exposeDetail")
    fun exposeDetail(@FieldMap params: Map<String, String>): Observable<ServerDataRes<BrokeNewInfo>>

    @POST("api/v2/exposeList")
    fun exposeList(): Observable<ServerDataRes<PagingData<BrokeNewInfo>>>

    /**
     * Unlike `exposeList`, this accepts form fields, so the caller can send paging or filter
     * values.
     */
    @FormUrlEncoded
    @POST("api/v2/myExpose")
    fun myExpose(@FieldMap params: Map<String, String>): Observable<ServerDataRes<PagingData<BrokeNewInfo>>>

    /**
     * 发布舆情
     */
    @POST("/api/v2/publishExpose")
    fun publishExpose(@Body map: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * Uses a root-relative path like `publishExpose`, so it bypasses any path in the base URL.
     */
    @POST("/api/v2/deleteExpose")
    fun deleteExpose(@Body map: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 活动评论列表
     */
    @GET("api/v2/activityComments")
    fun activityComments(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentInfo>>>

    /**
     * 活动回复评论
     */
    @POST("api/v2/activityReply")
    fun activityReply(@Body requestBody: RequestBody): Observable<ServerDataRes<CommentReplyInfo>>

    /**
     * 活动点赞
     */
    @POST("api/v2/activityLike")
    fun activityLike(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 活动评论详情1
     */
    @GET("api/v2/activityCommentDetail1")
    fun activityCommentDetail1(@QueryMap params: Map<String, String>): Observable<ServerDataRes<CommentInfo>>

    /**
     * 活动评论详情2
     */
    @GET("api/v2/activityCommentDetail2")
    fun activityCommentDetail2(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<CommentReplyInfo>>>

    /**
     * The activity counterpart of `collectSchool`; its results are listed through
     * `activityCollections`.
     */
    @POST("api/v2/collectActivity")
    fun collectActivity(@Body req: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 我的排行：本周人气、活跃值与可选奖品
     */
    @GET("api/v2/myRanking")
    fun myRanking(): Observable<ServerDataRes<MyRankInfo>>

    /**
     * 选择奖品 (awardId)
     */
    @POST("api/v2/myAward")
    fun myAward(@Body requestBody: RequestBody): Observable<ServerDataRes<Any>>

    /**
     * 本周排行 (type 1 人气, 2 活跃); the last entry is the caller's own
     */
    @GET("api/v2/weekRank")
    fun weekRank(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<AllThisWeekInfo>>>

    /**
     * 历史获奖排行 (type, pageNumber, pageSize)
     */
    @GET("api/v2/historyWinner")
    fun historyWinner(@QueryMap params: Map<String, String>): Observable<ServerDataRes<PagingData<AllRankHistory>>>

    /**
     * 注册
     */
    @POST("api/v2/register")
    fun register(@Body requestBody: RequestBody): Observable<ServerDataRes<UserInfo>>

    /**
     * The caller's address as the server sees it (ip "myip"); read as IpInfo itself, not as a ServerDataRes.
     */
    @GET("api/v2/getIpInfo")
    fun getIpInfo(@Query("ip") ip: String): Observable<IpInfo>

    /**
     * 活动套票（票种）
     */
    @GET("api/v2/showActivityPackage")
    fun showActivityPackage(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<TicketInfo>>>

    /**
     * 培训机构、俱乐部在线报名的课程
     */
    @GET("api/v2/showAgencyApply")
    fun showAgencyApply(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<LessonsInfo>>>

    /**
     * 学校在线报名的项目
     */
    @GET("api/v2/showSchoolApply")
    fun showSchoolApply(@QueryMap params: Map<String, String>): Observable<ServerDataRes<List<OrgOnlineEnrollInfo>>>

}
