/*
 * Drives the list screen. get resets the page number, loads the first page and then fetches the
 * user's info, while loadMore repeats the same model call and hands the result to view.loadMore.
 * getUserInfo is the only method that tolerates a missing view. Each request registers its
 * subscription through addDisposable and reports failures through view.errorTip.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.UserInfo
import com.cy.edu.mvp.model.BrokeNewsModel
import com.cy.edu.mvp.model.GetUserInfoModel
import com.cy.edu.mvp.view.BrokeNewsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class BrokeNewsPresenter():BasePresenter(){

    /**
     * The list and the user profile come from two separate models.
     */
    private val model:BrokeNewsModel = BrokeNewsModel()
    private val mUserModel:GetUserInfoModel = GetUserInfoModel()

    fun get(){
        val view = getView() as BrokeNewsView
        view.showLoading()
        // The view is given page number 1 before the first load. loadMore sends no paging
        // values of its own.
        view.setPageNum(1)
        model.getData(object :RespondCallback<ServerDataRes<PagingData<BrokeNewInfo>>>{
            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<BrokeNewInfo>>) {
                // User info is fetched on every response, before success is checked, so it also
                // loads when the list request reports a failure.
                getUserInfo()
                if (t.success){
                    // The !! throws if the server reports success but sends no data.
                    view.loadData(t.data!!)
                }else{
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
                // Errors also run the base token-loss handling. In this class, view.tokenLose is
                // only called from getUserInfo.
                tokenLose()
            }

            override fun tokenLose() {
                super.tokenLose()
            }
        })
    }

    fun loadMore(){
        val view = getView() as BrokeNewsView
        // Paging shows no loading indicator, which is why onComplete below is empty.
        model.getData(object :RespondCallback<ServerDataRes<PagingData<BrokeNewInfo>>>{
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<BrokeNewInfo>>) {
                if (t.success){
                    view.loadMore(t.data!!)
                }else{
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
                tokenLose()
            }

            override fun tokenLose() {
                super.tokenLose()
            }

            override fun onComplete() {

            }
        })
    }

    fun getUserInfo(){
        // The nullable cast lets this method do nothing when no view is attached, where the other
        // methods would throw on the cast.
        val view = getView() as BrokeNewsView?
        if (view!=null){
            // When get triggers this method, this indicator overlaps the list's own indicator, and
            // each onComplete calls stopLoading separately.
            view.showLoading()
            mUserModel.getData(object : RespondCallback<ServerDataRes<UserInfo>>{
                override fun onComplete() {
                    view.stopLoading()
                }
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<UserInfo>) {
                    if (t.success){
                        view.loadUserInfo(t.data!!)
                    }else{
                        view.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    // Token loss here is passed on to the view, unlike in the list calls.
                    view.tokenLose()
                }
            })
        }
    }
}
