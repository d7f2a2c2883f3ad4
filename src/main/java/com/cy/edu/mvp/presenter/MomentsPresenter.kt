/*
 * Loads the moments feed and handles likes for a MomentsView. A refresh resets the page number to
 * 1, fetches that page and then the banner, while loadMore fetches whatever page the view
 * currently reports; circleLike posts the view's cid as JSON. Each request goes through a model
 * with a RespondCallback whose subscription is handed to addDisposable, so the base presenter
 * holds it. A reply with success false and a transport error both reach the view as errorTip text.
 * Every public method does nothing when no view is attached.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.MomentsBannerInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.BannerModel
import com.cy.edu.mvp.model.MomentModel
import com.cy.edu.mvp.view.MomentsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.ParameterUtils
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class MomentsPresenter : BasePresenter() {
    private val model: MomentModel = MomentModel()
    private val bannerModel: BannerModel = BannerModel()

    public fun circleNewsList() {
        if (getView() != null) {
            val momentsView = getView() as MomentsView
            // Resetting before the map is filled makes a refresh always ask for the first page; if
            // loadMore had taken pageNum to 3, the request still sends pageNumber "1".
            momentsView.setPageNum(1)
            // Both paging values come from the view and are sent as strings, so the view decides
            // the page size.
            val parameter: MutableMap<String, String> = HashMap()
            parameter["pageNumber"] = momentsView.pageNum().toString()
            parameter["pageSize"] = momentsView.pageSize().toString()
            momentsView.showLoading()
            model.circleNewsList(parameter, object : RespondCallback<ServerDataRes<PagingData<CommentInfo>>> {
                override fun tokenLose() {
                    super.tokenLose()
                }

                // This ends the loading shown just before the request; getBanner's own onComplete
                // also calls stopLoading.
                override fun onComplete() {
                    momentsView.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                    // On success data is forced non-null. On failure only the message is shown and
                    // the banner is never requested.
                    if (t.success) {
                        momentsView.loadData(t.data!!)
                        // The banner goes into the header of the list loadData has just built.
                        getBanner()
                    } else {
                        momentsView.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    momentsView.errorTip(errorTip)
                }

            })
        }
    }

    /**
     * Shows no loading of its own and builds no parameters; it is called after a successful
     * refresh but can also be called directly.
     */
    public fun getBanner() {
        if (getView() != null) {
            val momentsView = getView() as MomentsView
            bannerModel.momentsBanner(object : RespondCallback<ServerDataRes<List<MomentsBannerInfo>>> {
                override fun tokenLose() {
                    super.tokenLose()
                }

                override fun onComplete() {
                    momentsView.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<List<MomentsBannerInfo>>) {
                    if (t.success) {
                        // toMutableList hands the view its own mutable list rather than the
                        // reply's list.
                        momentsView.loadBanner(t.data!!.toMutableList())
                    } else {
                        momentsView.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    momentsView.errorTip(errorTip)
                }

            })
        }
    }

    public fun circleLike() {
        if (getView() != null) {
            val momentsView = getView() as MomentsView
            // The body is a JSON object holding only the cid field, sent with the UTF-8 JSON media
            // type.
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                ParameterUtils.newInstance().setParameter("cid", momentsView.cid()).gson()
            )
            model.circleLike(body, object : RespondCallback<ServerDataRes<Any>> {
                override fun tokenLose() {
                    super.tokenLose()
                }

                // A like shows no loading, so there is nothing to stop here.
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<Any>) {
                    if (t.success) {
                        // fav runs only when the server reports success; the view decides how the
                        // liked state is shown.
                        momentsView.fav()
                    } else {
                        momentsView.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    momentsView.errorTip(errorTip)
                }

            })
        }
    }

    /**
     * Neither resets the page number nor shows loading, so the page requested is whatever pageNum
     * the view returns at the time of the call.
     */
    public fun loadMore() {
        if (getView() != null) {
            val momentsView = getView() as MomentsView
            val parameter: MutableMap<String, String> = HashMap()
            parameter["pageNumber"] = momentsView.pageNum().toString()
            parameter["pageSize"] = momentsView.pageSize().toString()
            model.circleNewsList(parameter, object : RespondCallback<ServerDataRes<PagingData<CommentInfo>>> {
                override fun tokenLose() {
                    super.tokenLose()
                }

                override fun onComplete() {
                    momentsView.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                    if (t.success) {
                        // The page goes to the view's loadMore instead of loadData, keeping a
                        // refresh and a next page apart.
                        momentsView.loadMore(t.data!!)
                    } else {
                        momentsView.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    momentsView.errorTip(errorTip)
                }

            })
        }
    }
}
