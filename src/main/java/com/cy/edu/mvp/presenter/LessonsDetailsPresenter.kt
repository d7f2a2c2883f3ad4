/*
 * Loads a lesson's details and then its banners into a LessonsDetailsView. getLessons sends the
 * view's product id, plus the user's coordinates when known, through LessonsModel. Each lesson
 * reply, whether success or failure, then triggers getBanner, which reads the organisation id and
 * type from the view and queries BannerModel. Both requests register their Disposable with the
 * base presenter through addDisposable, send successful data to the matching load overload, send
 * failure messages to errorTip, and end with stopLoading when they complete.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.model.BannerModel
import com.cy.edu.mvp.model.LessonsModel
import com.cy.edu.mvp.view.LessonsDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class LessonsDetailsPresenter : BasePresenter() {
    private val lessonsModel: LessonsModel = LessonsModel()
    private val bannerModel: BannerModel = BannerModel()
    fun getLessons() {
        if (view != null) {
            val lessonsView = view as LessonsDetailsView
            val map = HashMap<String, String>()
            map["productId"] = lessonsView.id().toString()
            // A coordinate is sent only when it is greater than -1; for example, a longitude of -1
            // leaves the key out, so the server may get productId alone.
            if (UserHandler.getInstance().longitude > -1) {
                map["longitude"] = UserHandler.getInstance().longitude.toString()
            }
            if (UserHandler.getInstance().latitude > -1) {
                map["latitude"] = UserHandler.getInstance().latitude.toString()
            }
            lessonsModel.getLessons(map, object : RespondCallback<ServerDataRes<LessonsInfo>> {
                override fun onComplete() {
                    lessonsView.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<LessonsInfo>) {
                    if (t.success) {
                        // A successful reply must carry data, because the !! assertion throws when
                        // data is null.
                        lessonsView.load(t.data!!)
                    } else {
                        lessonsView.errorTip(t.msg)
                    }
                    // Banners are requested whenever a lesson reply arrives, after load() has set
                    // the organisation id they are looked up by.
                    getBanner()
                }

                // A failed request never reaches onNext, so no banner request follows it.
                override fun onError(errorTip: String) {
                    lessonsView.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * This can also be called on its own; it sends whatever orgId() and type() return at the time
     * of the call.
     */
    fun getBanner() {
        if (view != null) {
            val lessonsView = view as LessonsDetailsView
            val map = HashMap<String, String>()
            map["id"] = lessonsView.orgId().toString()
            map["type"] = lessonsView.type().toString()
            bannerModel.banner(map, object : RespondCallback<ServerDataRes<List<BannerInfo>>> {
                override fun onComplete() {
                    lessonsView.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<List<BannerInfo>>) {
                    if (t.success) {
                        // The list is copied into a MutableList, which selects the view's load
                        // overload that takes a mutable banner list.
                        lessonsView.load(t.data!!.toMutableList())
                    } else {
                        lessonsView.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    lessonsView.errorTip(errorTip)
                }
            })
        }
    }
}
