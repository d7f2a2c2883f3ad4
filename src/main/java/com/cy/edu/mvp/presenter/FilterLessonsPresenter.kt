/*
 * Builds lesson search requests from the filter values a FilterLessonsView exposes, sends them
 * through a LessonsModel, and routes each response back to that view. getLesson starts a fresh
 * search from page one and hands results to view.load. loadMore sends the same filter set at the
 * view's current page and hands results to view.loadMore. getClassify fetches category data for
 * the chosen city. Each method does nothing unless a view is attached, registers its subscription
 * through addDisposable, and reports failures through view.errorTip.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.cy.edu.mvp.model.LessonsModel
import com.cy.edu.mvp.view.FilterLessonsView
import com.cy.edu.net.data.ServerDataRes
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 * Keeps no view reference of its own; every method asks BasePresenter.getView() for the current
 * view and returns without a request when that is null.
 */
class FilterLessonsPresenter:BasePresenter() {
    /**
     * One model instance serves both the search and the classify requests.
     */
    private val model=LessonsModel()
    companion object{
        // filter values not above this are treated as unset
        private val EMPTY = -1
    }

    fun getLesson(){
        var view =this.getView()
        if (view!=null){
            // The cast throws if the attached view is not a FilterLessonsView. From here on, the
            // var is used as that type, including inside the callback below.
            view=view as FilterLessonsView
            // This runs before pageNumber() is read further down, so a reset to page 1 is what
            // this request sends.
            view.initPageNum(1)
            var params=HashMap<String,String>()
            // Each numeric filter is sent only when greater than -1. For example, a type() of 0
            // goes out as "0", while -1 leaves the key out entirely.
            if (view.type()> EMPTY){
                params["type"]=view.type().toString()
            }
            if (view.classifyId()> EMPTY){
                params["classifyId"]=view.classifyId().toString()
            }
            if (view.town()> EMPTY){
                params["town"]=view.town().toString()
            }
            if (view.sortType()> EMPTY){
                params["sortType"]=view.sortType().toString()
            }
            // Null or empty names are skipped, so the !! below only runs once isEmpty has ruled
            // out null.
            if (!TextUtils.isEmpty(view.name())){
                params["name"]=view.name()!!
            }
            if (view.latitude()>EMPTY){
                params["latitude"]=view.latitude().toString()
            }
            if (view.longitude()>EMPTY){
                params["longitude"]=view.longitude().toString()
            }
            params["pageNumber"]=view.pageNumber().toString()
            params["pageSize"]=view.pageSize().toString()
            // age is always sent, even when ageId is unset; loadMore sends it too.
            params["age"]=view.ageId().toString()
            // The check is on code, but the value sent is chooseCode; a null or empty code leaves
            // city out of the request.
            UserHandler.getInstance().code?.let {
                if (it.isNotEmpty()){
                    params["city"]=UserHandler.getInstance().chooseCode
                }
            }
            view.showLoading()
            model.search(params,object :RespondCallback<ServerDataRes<PagingData<LessonsInfo>>>{

                override fun onSubscribe(d: Disposable) {
                    // Every request in this class hands its subscription to BasePresenter through
                    // addDisposable.
                    addDisposable(d)
                }

                override fun onNext(info: ServerDataRes<PagingData<LessonsInfo>>) {
                    // Server-side failures arrive here with success false and surface through
                    // errorTip with the response's msg. Transport failures come through onError
                    // instead.
                    if (info.success){
                        view.load(info.data!!)
                    }else{
                        view.errorTip(info.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    view.errorTip(errorTip)
                }

                override fun onComplete() {
                    view.stopLoading()
                }

                override fun tokenLose() {
                    // Runs the callback's default token handling first, then tells the view.
                    super.tokenLose()
                    view.tokenLose()
                }
            })
        }
    }

    fun getClassify(){
        var view =this.getView()
        if (view!=null){
            view=view as FilterLessonsView
            var params=HashMap<String,String>()
            // Unlike the search calls, cityId is sent unconditionally from chooseCode, with no
            // check on code.
            params["cityId"]=UserHandler.getInstance().chooseCode
            model.classify(params,object :RespondCallback<ServerDataRes<SearchClassifyInfo>>{
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(info: ServerDataRes<SearchClassifyInfo>) {
                    if (info.success){
                        view.load(info.data!!)
                    }else{
                        view.errorTip(info.msg)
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
     * Builds the same parameter map as getLesson but does not call initPageNum, so the page number
     * is whatever the view currently holds.
     */
    fun loadMore(){
        var view =this.getView()
        if (view!=null){
            view=view as FilterLessonsView
            var params=HashMap<String,String>()
            if (view.type()> EMPTY){
                params["type"]=view.type().toString()
            }
            if (view.classifyId()> EMPTY){
                params["classifyId"]=view.classifyId().toString()
            }
            if (view.town()> EMPTY){
                params["town"]=view.town().toString()
            }
            if (view.sortType()> EMPTY){
                params["sortType"]=view.sortType().toString()
            }
            if (!TextUtils.isEmpty(view.name())){
                params["name"]=view.name()!!
            }
            if (view.latitude()>EMPTY){
                params["latitude"]=view.latitude().toString()
            }
            if (view.longitude()>EMPTY){
                params["longitude"]=view.longitude().toString()
            }
            params["pageNumber"]=view.pageNumber().toString()
            params["pageSize"]=view.pageSize().toString()
            params["age"]=view.ageId().toString()
            UserHandler.getInstance().code?.let {
                if (it.isNotEmpty()){
                    params["city"]=UserHandler.getInstance().chooseCode
                }
            }
            // Loading is shown before the request is sent and cleared in onComplete.
            view.showLoading()
            model.search(params,object :RespondCallback<ServerDataRes<PagingData<LessonsInfo>>>{

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(info: ServerDataRes<PagingData<LessonsInfo>>) {
                    if (info.success){
                        // Successful pages go to view.loadMore here, where getLesson passes them
                        // to view.load.
                        view.loadMore(info.data!!)
                    }else{
                        view.errorTip(info.msg)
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
}
