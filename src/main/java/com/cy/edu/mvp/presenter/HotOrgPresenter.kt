/*
 * Drives a paged list of popular organisations and a banner strip on a HotOrgView. getData
 * restarts from page 1, shows loading and fetches the first page; when that page delivers, it
 * triggers getBanner, whose banner type comes from the view. loadMore fetches whatever page number
 * and size the view currently reports, with no loading indicator, and hands the results to the
 * view's loadMore. All three methods register their Disposable via addDisposable and route
 * failures to errorTip.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.model.BannerModel
import com.cy.edu.mvp.model.OrgModel
import com.cy.edu.mvp.view.HotOrgView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class HotOrgPresenter : BasePresenter() {

    /**
     * Serves both the first page in getData and later pages in loadMore.
     */
    private val model = OrgModel()

    private val bannerModel = BannerModel()

    fun getData() {
        val view = view as HotOrgView
        // The view's page number is set to 1 before both pageNumber and pageSize are read back from
        // it.
        view.setPageNum(1)
        // For example, if the view's pageSize returns 10, the request carries pageNumber "1" and
        // pageSize "10".
        val pageMap: MutableMap<String, String> = HashMap(2)
        pageMap["pageNumber"] = view.pageNum().toString()
        pageMap["pageSize"] = view.pageSize().toString()

        view.showLoading()

        model.getHotOrg(pageMap, object : RespondCallback<ServerDataRes<MutableList<OrgInfo>>> {

            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<MutableList<OrgInfo>>) {

                // The banner request starts only after the organisation response arrives, whatever
                // its success flag.
                getBanner()

                if (t.success) {
                    // The first page goes to loadData, while later pages go to the view's
                    // loadMore.
                    view.loadData(t.data!!)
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

    fun getBanner() {
        val view = view as HotOrgView
        // The page number is reset to 1 here as well, though this request sends no paging keys.
        view.setPageNum(1)
        val pageMap: MutableMap<String, String> = HashMap(2)
        pageMap["id"] = 0.toString() //ID
        // The type is read from the view, so the banner shown depends on what the attached view
        // reports.
        pageMap["type"] = view.type().toString() //Banner 类型

        // Loading is shown again for the banner request and is closed in that request's own
        // onComplete.
        view.showLoading()

        bannerModel.banner(pageMap, object : RespondCallback<ServerDataRes<MutableList<BannerInfo>>> {

            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<MutableList<BannerInfo>>) {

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

    fun loadMore() {
        val view = view as HotOrgView
        val pageMap: MutableMap<String, String> = HashMap()
        // The page number is sent exactly as the view holds it, and this method never changes it;
        // unless the view advances it between calls, the same page is fetched again.
        pageMap["pageNumber"] = view.pageNum().toString()
        pageMap["pageSize"] = view.pageSize().toString()

        model.getHotOrg(pageMap, object : RespondCallback<ServerDataRes<MutableList<OrgInfo>>> {

            // Nothing needs closing here, because loadMore never shows a loading indicator.
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<MutableList<OrgInfo>>) {
                if (t.success) {
                    view.loadMore(t.data!!)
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
