/*
 * Loads an activity's comments page by page and sends a like for it, reading request parameters
 * from a FamilyDayCommentView and handing results or error text back to that view. Each method
 * takes the attached view, builds a parameter map or JSON body from it, calls FamilyDayModel, and
 * registers the subscription's Disposable through addDisposable. getData starts again from page 1
 * and shows a loading indicator. loadMore requests whatever page the view currently reports. In
 * both, an error with code 401 goes to view.tokenLose and any other error to view.errorTip.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.FamilyDayModel
import com.cy.edu.mvp.view.FamilyDayCommentView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.engine.ExceptionEngine
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.RxSchedulers

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.RequestBody

class FamilyDayCommentPresenter : BasePresenter() {

    /**
     * One model instance is created per presenter and serves all three requests.
     */
    private val model: FamilyDayModel = FamilyDayModel()


    /**
     * When no view is attached, getView() gives null, the let block is skipped and no request is
     * made.
     */
    fun getData() {
        getView()?.let {
            val view = it as FamilyDayCommentView
            // The page number is set on the view before the map reads pageNum(), so the request
            // uses the value just set.
            view.setPageNum(1)
            val map = HashMap<String, String>()
            map["pageNumber"] = view.pageNum().toString()
            map["pageSize"] = view.pageSize().toString()
            map["activityId"] = view.aid().toString()
            map["pageNumber"] = view.pageNum().toString()
            map["type"] = view.type().toString()
            LogUtil.LogShow("FamilyDayCommentPresenter",GSONUtil.toJson(map))
            view.showLoading()
            // The result is held back 300 ms before RxSchedulers.io_main() applies. doFinally runs
            // on completion, error or disposal, so the loading indicator is cleared in each case.
            model.activityComments(map).
                delay(300,TimeUnit.MILLISECONDS).
                compose(RxSchedulers.io_main()).
                doFinally {view.stopLoading()}.
                subscribe(object : Observer<ServerDataRes<PagingData<CommentInfo>>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                        if (t.success) {
                            // A successful response must carry data, because the !! throws if data
                            // is null.
                            view.loadData(t.data!!)
                        } else {
                            view.errorTip(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // ExceptionEngine turns the Throwable into a code and a message. A 401
                        // code is reported to the view as a lost token rather than as an error
                        // tip.
                        val exception = ExceptionEngine.handleException(e)
                        if (exception.code==401){
                            view.tokenLose()
                        }else{
                            view.errorTip(exception.mes)
                        }
                    }
                })
        }
    }

    //点赞
    fun activityLike() {

        getView()?.let {
            val view = it as FamilyDayCommentView
            view.showLoading()

            // The body is JSON holding the view's aid and cid, sent with a UTF-8 JSON media type.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                ParameterUtils.newInstance().setParameter("aid", view.aid()).setParameter("cid", view.cid()).gson())

             model.activityLike( body,object :RespondCallback<ServerDataRes<Any?>>{
                 override fun onSubscribe(d: Disposable) {
                     addDisposable(d)
                 }

                 override fun onComplete() {
                     view.stopLoading()
                 }

                 override fun onNext(t: ServerDataRes<Any?>) {
                     if (t.success){
                         // On success nothing is read from the response. The view is only told to
                         // update its like count.
                         view.favNum()
                     }else{
                         view.errorTip(t.msg)
                     }
                 }

                 // RespondCallback delivers the error already as text, so it is passed to the view
                 // unchanged.
                 override fun onError(errorTip: String) {
                     view.errorTip(errorTip)
                 }

                 override fun tokenLose() {
                     // The callback's default tokenLose behaviour runs first, and only then is the
                     // view told.
                     super.tokenLose()
                     view.tokenLose()
                 }
             })


        }

    }


    //加载更多
    fun loadMore() {

        getView()?.let {
            val view = it as FamilyDayCommentView
            val map = HashMap<String, String>()
            // The page number comes from the view as it stands. Unlike getData, this method
            // neither resets the page nor shows a loading indicator.
            map["pageNumber"] = view.pageNum().toString()
            map["pageSize"] = view.pageSize().toString()
            map["activityId"] = view.aid().toString()
            map["pageNumber"] = view.pageNum().toString()
            map["type"] = view.type().toString()
             model.activityComments(map).
                 subscribe(object : Observer<ServerDataRes<PagingData<CommentInfo>>> {
                     override fun onComplete() {
                     }

                     override fun onSubscribe(d: Disposable) {
                         addDisposable(d)
                     }

                     override fun onNext(t: ServerDataRes<PagingData<CommentInfo>>) {
                         if (t.success) {
                             // Results go to view.loadMore instead of loadData, so the view
                             // receives them as a further page.
                             view.loadMore(t.data!!)
                         } else {
                             view.errorTip(t.msg)
                         }
                     }

                     override fun onError(e: Throwable) {
                         val exception = ExceptionEngine.handleException(e)
                         if (exception.code==401){
                             view.tokenLose()
                         }else{
                             view.errorTip(exception.mes)
                         }
                     }
                 })
        }
    }



}
