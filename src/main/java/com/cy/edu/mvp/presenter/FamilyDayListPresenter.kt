/*
 * Loads a paged list of FamilyDayInfo for a FamilyDayView through FamilyDayModel, from two
 * sources. getData and loadMore call model.getData with an optional areaId and an sType key.
 * getEventRegister and loadMoreEventRegister call model.getEventRegister and pass the type as a
 * separate argument. First-page methods reset the view's page number to 1, show a loading
 * indicator and hand results to loadData; load-more methods use whatever page number the view
 * holds, show no indicator and hand results to loadMore. Every request's Disposable goes to
 * addDisposable. This presenter never increments the page number, so that is left to the view.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.FamilyDayModel
import com.cy.edu.mvp.view.FamilyDayView
import com.cy.edu.net.data.ServerDataRes
import com.cy.edu.singleton.UserHandler
import com.google.gson.Gson
import com.melvara.base.BasePresenter
import com.melvara.base.utils.LogUtil
import io.reactivex.disposables.Disposable

class FamilyDayListPresenter : BasePresenter() {
    /**
     * Built once in init and shared by all four request methods.
     */
    private val model: FamilyDayModel

    /**
     * First-page load: resets paging via setPageNum(1) before the request map reads pageNum and
     * pageSize, so that call must stay ahead of building the map.
     */
    fun getData() {
        if (getView() != null) {
            val view = getView() as FamilyDayView?
            view!!.setPageNum(1)
            val request: MutableMap<String, String> = HashMap()
            // TextUtils.isEmpty treats null and "" alike, so in either case the areaId key is left
            // out of the request.
            if (!TextUtils.isEmpty(UserHandler.getInstance().chooseCode)) {
                request["areaId"] = UserHandler.getInstance().chooseCode.toString()
            }
            request["pageNumber"] = view.pageNum().toString()
            request["pageSize"] = view.pageSize().toString()
            request["sType"] = view.type().toString()
            // Logs the finished request map as JSON just before it is sent.
            LogUtil.LogShow("FamilyDayListPresenter", Gson().toJson(request))
            view.showLoading()
            // The callbacks capture the view read at call time, so results go to that instance.
            model.getData(request, object : RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(serverDataRes: ServerDataRes<PagingData<FamilyDayInfo>>) {
                    if (serverDataRes.success) {
                        // A successful response on this first-page path goes to loadData; the
                        // load-more paths send theirs to loadMore.
                        view.loadData(serverDataRes.data!!)
                    } else {
                        view.errorTip(serverDataRes.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                // stopLoading is reached only through onComplete; onError reports the message
                // without calling it.
                override fun onComplete() {
                    view.stopLoading()
                }

                override fun tokenLose() {
                    // Runs RespondCallback's own token handling first, then lets the view react.
                    super.tokenLose()
                    view.tokenLose()
                }
            })
        }
    }

    /**
     * Load-more for the event-register list: no page reset, no loading indicator and no areaId.
     * The type travels as a separate argument instead of an sType key.
     */
    fun loadMoreEventRegister() {
        if (getView() != null) {
            val view = getView() as FamilyDayView?
            val request: MutableMap<String, String> = HashMap()
            request["pageNumber"] = view!!.pageNum().toString()
            request["pageSize"] = view.pageSize().toString()
            // Uses the page number the view currently reports. With pageNum 3 and pageSize 10, the
            // request asks for page "3" with size "10".
            model.getEventRegister(request, view.type(), object : RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(serverDataRes: ServerDataRes<PagingData<FamilyDayInfo>>) {
                    if (serverDataRes.success) {
                        view.loadMore(serverDataRes.data!!)
                    } else {
                        view.errorTip(serverDataRes.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                // Left empty because this path never called showLoading.
                override fun onComplete() {}
            })
        }
    }

    /**
     * First-page load for the event-register list. Like getData, setPageNum(1) must run before
     * pageNumber is read into the map.
     */
    fun getEventRegister() {
        if (getView() != null) {
            val view = getView() as FamilyDayView?
            view!!.setPageNum(1)
            val request: MutableMap<String, String> = HashMap()
            request["pageNumber"] = view.pageNum().toString()
            request["pageSize"] = view.pageSize().toString()
            view.showLoading()
            model.getEventRegister(request, view.type(), object : RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(serverDataRes: ServerDataRes<PagingData<FamilyDayInfo>>) {
                    if (serverDataRes.success) {
                        view.loadData(serverDataRes.data!!)
                    } else {
                        view.errorTip(serverDataRes.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun onComplete() {
                    view.stopLoading()
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }
            })
        }
    }

    /**
     * Load-more counterpart of getData: it sends the same areaId, sType and paging keys, but the
     * page number is not reset and results are appended through loadMore.
     */
    fun loadMore() {
        if (getView() != null) {
            val view = getView() as FamilyDayView?
            val request: MutableMap<String, String> = HashMap()
            if (!TextUtils.isEmpty(UserHandler.getInstance().chooseCode)) {
                request["areaId"] = UserHandler.getInstance().chooseCode.toString()
            }
            request["pageNumber"] = view!!.pageNum().toString()
            request["pageSize"] = view.pageSize().toString()
            request["sType"] = view.type().toString()
            model.getData(request, object : RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(serverDataRes: ServerDataRes<PagingData<FamilyDayInfo>>) {
                    if (serverDataRes.success) {
                        view.loadMore(serverDataRes.data!!)
                    } else {
                        view.errorTip(serverDataRes.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    view.tokenLose()
                }

                // Empty because no loading indicator was started for this request.
                override fun onComplete() {}
            })
        }
    }

    init {
        model = FamilyDayModel()
    }
}
