/*
 * Loads the home screen by combining two requests, popularRecommend and indexLessons, into one
 * HomeAllInfo with a fixed classify menu, and can also reload the lessons list on its own. Both
 * methods subscribe at once and report to a RespondCallback the same way. The Disposable is handed
 * over in onSubscribe, and results go to onNext. Errors become tokenLose on code 401, or onError
 * with the mapped message otherwise. doFinally calls callback.onComplete last.
 */
package com.cy.edu.mvp.model

import com.cy.edu.R
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.ClassifyInfo
import com.cy.edu.mvp.bean.HomeAllInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.Disposable

class HomeModel {
    fun getData(popMap: Map<String, String>, lessonsMap: Map<String, String>, callback: RespondCallback<HomeAllInfo>) {
        val popular = RetrofitService.getInstance().popularRecommend(popMap)
        val lessons = RetrofitService.getInstance().indexLessons(lessonsMap)
        // zip pairs the first result of each request and emits one HomeAllInfo; if either request
        // errors, the combined stream errors and no HomeAllInfo is emitted.
        Observable.zip(popular, lessons,
            BiFunction<ServerDataRes<PagingData<NewsInfo>>, ServerDataRes<List<LessonsInfo>>, HomeAllInfo> { t1, t2 ->
                val homeInfo = HomeAllInfo()
                // The classify list is rebuilt on every combine as five fixed entries, each a
                // drawable with a label, in this display order.
                homeInfo.classifyInfoList = ArrayList<ClassifyInfo>()
                homeInfo.classifyInfoList!!.add(ClassifyInfo(R.drawable.ic_home_classify_item_choose_school, "择校"))
                homeInfo.classifyInfoList!!.add(ClassifyInfo(R.drawable.ic_home_classify_item_fine_train, "优秀机构"))
                homeInfo.classifyInfoList!!.add(ClassifyInfo(R.drawable.ic_home_classify_item_baby_activity, "亲子活动"))
                homeInfo.classifyInfoList!!.add(ClassifyInfo(R.drawable.ic_home_classify_item_baby, "宝宝日常"))
                homeInfo.classifyInfoList!!.add(ClassifyInfo(R.drawable.ic_home_classify_item_integral, "积分入学"))
                homeInfo.newsInfo = t1
                homeInfo.lessons = t2
                homeInfo
            })
            .doFinally { callback.onComplete() }//请求完回到view层
            .subscribe(object :Observer<HomeAllInfo>{
                // Left empty because completion reaches the callback through doFinally, which runs
                // after onError or onComplete returns, or on disposal, so on a failure
                // callback.onComplete comes after tokenLose or onError.
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                   callback.onSubscribe(d)
                }

                override fun onNext(t: HomeAllInfo) {
                    callback.onNext(t)
                }

                override fun onError(e: Throwable) {
                    val apiException: ExceptionEngine.ApiException = ExceptionEngine.handleException(e)
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }

            })


    }

    fun getLessons(lessonsMap: Map<String, String>, callback: RespondCallback<ServerDataRes<MutableList<LessonsInfo>>>) {
        RetrofitService.getInstance().indexLessons(lessonsMap)
            .doFinally { callback.onComplete() }//请求完回到view层
            .subscribe(object : io.reactivex.Observer<ServerDataRes<List<LessonsInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    callback.onSubscribe(d)
                }

                override fun onComplete() {

                }

                override fun onNext(t: ServerDataRes<List<LessonsInfo>>) {
                    // The cast only changes the list's declared generic type to match the
                    // callback; the list itself is passed on as received.
                    callback.onNext(t as ServerDataRes<MutableList<LessonsInfo>>)
                }

                override fun onError(e: Throwable) {
                    val apiException: ExceptionEngine.ApiException = ExceptionEngine.handleException(e)
                    if (apiException.code == 401) {
                        callback.tokenLose()
                    } else {
                        callback.onError(apiException.mes)
                    }
                }
            })
    }

}
