/*
 * Delivers the city list to a LocView, first from a JSON copy cached in shared preferences under
 * "cityInfoList" and then from the server through LocModel. Observable.concat subscribes to the
 * server source only after the cache source completes, so the view's load can run twice: once with
 * cached data and once with fresh data. Errors from either source end the stream and go through
 * ExceptionEngine, where code 401 becomes tokenLose. The attached view must implement both LocView
 * and Context.
 */
package com.cy.edu.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.cy.edu.mvp.bean.CityInfo
import com.cy.edu.mvp.model.LocModel
import com.cy.edu.mvp.view.LocView
import com.cy.edu.net.data.ServerDataRes
import com.google.gson.reflect.TypeToken
import com.melvara.base.BasePresenter
import com.melvara.base.engine.ExceptionEngine
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.SPUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LocPresenter : BasePresenter() {
    private val model = LocModel()

    fun loc() {
        // There is no null check here, so the view must already be attached and be a LocView.
        val locView = view as LocView
        // The cached city list is emitted first, then the list from the server
        Observable.concat(
            Observable.create<ServerDataRes<List<CityInfo>>> {
                val json = SPUtil.get(view as Context, "cityInfoList", "") as String
                if (!TextUtils.isEmpty(json)) {
                    // The anonymous TypeToken subclass keeps the generic List<CityInfo> type at
                    // runtime, so Gson builds CityInfo elements.
                    val type = object : TypeToken<List<CityInfo>>() {

                    }.type
                    // The cached list is wrapped with success set to true, so onNext handles it
                    // exactly like a successful server reply.
                    it.onNext(
                        ServerDataRes(
                            GSONUtil.fromJson(
                                json,
                                type
                            ), 1, true, "获取成功"
                        )
                    )
                }
                // Completing lets concat move on to the server request, after the cached list or
                // straight away when nothing is cached.
                it.onComplete()
            }, model.loc()
        )
            .subscribe(object : Observer<ServerDataRes<List<CityInfo>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<List<CityInfo>>) {
                    if (t.success) {
                        locView.load(t.data!!)
                    } else {
                        locView.errorTip(t.msg)
                    }
                }

                // If the cached JSON fails to parse, the error arrives here before the server
                // request is ever made.
                override fun onError(e: Throwable) {
                    val exceptionHandle = ExceptionEngine.handleException(e)
                    if (exceptionHandle.code == 401) {
                        locView.tokenLose()
                    } else {
                        locView.errorTip(exceptionHandle.mes)
                    }
                }

            })
    }

}
