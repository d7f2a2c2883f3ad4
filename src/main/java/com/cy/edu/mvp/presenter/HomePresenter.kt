/*
 * Loads the home screen's content and pushes it into a HomeView. getHomeData shows a loading
 * indicator and sends paging values plus the user's chosen city and coordinates in one combined
 * request. When that request delivers, getHomeData starts a banner request and passes lessons,
 * news and categories to the view. nextLessonsPage repeats the location filter for the lesson list
 * alone and reports its end through nextLessonsPageEnd. Every request runs through a
 * RespondCallback whose Disposable is handed to addDisposable, and each method does nothing when
 * no view is attached.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.ClassifyInfo
import com.cy.edu.mvp.bean.HomeAllInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.model.BannerModel
import com.cy.edu.mvp.model.HomeModel
import com.cy.edu.mvp.view.HomeView
import com.cy.edu.net.data.ServerDataRes
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class HomePresenter : BasePresenter() {

    /**
     * Assigned in the init block, so it is set before any request method can run.
     */
    private lateinit var bannerModel: BannerModel

    init {
        bannerModel = BannerModel()
    }

    /**
     * Serves both the combined home request and the separate lesson list request.
     */
    private val homModel = HomeModel()


    /**
     * 获取轮播图
     */
    fun getBanner() {

        // With no attached view the request is skipped entirely; the same guard opens every method
        // here.
        view?.let {
            val view = it as HomeView
            val map = HashMap<String, String>()
            // Both id and type are sent as "0", unlike the hot organisation banner, whose type
            // comes from its view.
            map["id"] = 0.toString() //ID
            map["type"] = 0.toString() //Banner 类型

            bannerModel.banner(map, object : RespondCallback<ServerDataRes<MutableList<BannerInfo>>> {
                override fun onComplete() {
                    // This method shows no loading indicator itself; when called from getHomeData
                    // it closes whatever indicator is still showing.
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<MutableList<BannerInfo>>) {

                    // A response whose success flag is false still arrives through onNext, so its
                    // msg is shown in place of data.
                    if (t.success) {
                        view.loadBanner(t.data!!)
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()

                }
            })

        }

    }

    /**
     * 精品课程页面
     */
    fun nextLessonsPage() {
        view?.let {
            val view = it as HomeView
            val map = HashMap<String, String>()

            // City, latitude and longitude are each added only when set. An empty chooseCode or a
            // coordinate equal to -1.0 leaves that key out, so the server gets no filter for it.
            if (!TextUtils.isEmpty(UserHandler.getInstance().chooseCode)) {
                map["city"] = UserHandler.getInstance().chooseCode
            }

            if (-1.0 != UserHandler.getInstance().latitude) {
                map["latitude"] = UserHandler.getInstance().latitude.toString()
            }

            if (-1.0 != UserHandler.getInstance().longitude) {
                map["longitude"] = UserHandler.getInstance().longitude.toString()
            }

            homModel.getLessons(map, object : RespondCallback<ServerDataRes<MutableList<LessonsInfo>>> {
                override fun onComplete() {
                    // Signals the end of the page request in place of the stopLoading used by the
                    // other two requests.
                    view.nextLessonsPageEnd()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<MutableList<LessonsInfo>>) {
                    if (t.success) {
                        view.loadLessons(t.data!!)
                    } else {
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                }

            })
        }
    }

    /**
     * Fetches the whole home page in one call; banners follow in a second request started once
     * this one delivers.
     */
    fun getHomeData() {

        view?.let {

            val view = it as HomeView

            view.showLoading()

            val map = HashMap<String, String>()

            if (!TextUtils.isEmpty(UserHandler.getInstance().chooseCode)) {
                map["city"] = UserHandler.getInstance().chooseCode
            }

            if (-1.0 != UserHandler.getInstance().latitude) {
                map["latitude"] = UserHandler.getInstance().latitude.toString()
            }

            if (-1.0 != UserHandler.getInstance().longitude) {
                map["longitude"] = UserHandler.getInstance().longitude.toString()
            }

            // Always the first page of eight items; nextLessonsPage sends no paging keys of its
            // own.
            val pageMap: MutableMap<String, String> = HashMap()
            pageMap["pageSize"] = "8"
            pageMap["pageNumber"] = "1"

            homModel.getData(pageMap, map, object : RespondCallback<HomeAllInfo> {
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: HomeAllInfo) {

                    // Started here so banners load only after the home data has arrived, and
                    // regardless of the success checks below.
                    getBanner()

                    if (t.lessons!!.success) {
                        // A missing or empty lesson list is not passed on, so loadLessons is not
                        // called with nothing.
                        if (null != t.lessons!!.data && t.lessons!!.data!!.isNotEmpty()) {
                            view.loadLessons(t.lessons!!.data!!.toMutableList())
                        }
                    } else {
                        view.errorTip(t.lessons!!.msg)
                    }

                    // News and lessons are checked separately, so one can fail with an error tip
                    // while the other still loads.
                    if (t.newsInfo!!.success) {
                        view.loadNewsInfo(t.newsInfo!!.data!!)
                    } else {
                        view.errorTip(t.newsInfo!!.msg)
                    }

                    // Categories are passed on without any success check.
                    val data: ArrayList<ClassifyInfo> = t.classifyInfoList!!
                    view.loadClassify(data)
                }

                override fun onError(errorTip: String) {

                    view.errorTip(errorTip)

                }

                override fun tokenLose() {
                    super.tokenLose()

                }
            })
        }
    }
}
