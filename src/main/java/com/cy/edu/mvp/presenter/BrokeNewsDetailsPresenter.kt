/*
 * Drives the detail screen for one item. get loads the item by the view's id and, on success,
 * starts the first comment page before handing the item to the view. commentList always restarts
 * comments at page one, while loadMore asks for whatever page the view holds. addComment posts the
 * comment text, the item id and an optional reply target. Every request reads its inputs from the
 * view at call time, registers its subscription through addDisposable and reports failures through
 * view.errorTip.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.model.BrokeNewsModel
import com.cy.edu.mvp.view.BrokeNewsDetailsView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.LogUtil
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class BrokeNewsDetailsPresenter():BasePresenter(){

    /**
     * One model instance serves every request this presenter makes.
     */
    private val model:BrokeNewsModel = BrokeNewsModel()

    fun get(){
        // The cast throws if no view is attached or it is not a BrokeNewsDetailsView, and the same
        // holds for each method in this class.
        val view = getView() as BrokeNewsDetailsView
        view.showLoading()
        val map:HashMap<String,String> = HashMap()
        // The item id is sent under the key id, while the comment calls send the same value as
        // exposeId.
        map["id"] = view.id().toString()
        model.getDataDetails(map,object :RespondCallback<ServerDataRes<BrokeNewInfo>>{
            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<BrokeNewInfo>) {
                if (t.success){
                    // The comment request starts before the item reaches the view, so both run at
                    // once. Each shows its own loading indicator, and each onComplete calls
                    // stopLoading on its own.
                    commentList()
                    // The !! throws if the server reports success but sends no data.
                    view.loadData(t.data!!)
                }  else{
                    view.errorTip(t.msg)
                }
            }


            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
                // A failed request also runs the base token-loss handling, but this callback's
                // tokenLose never calls view.tokenLose, unlike the comment calls.
                tokenLose()
            }

            override fun tokenLose() {
                super.tokenLose()
            }
        })
    }

    //获取评论列表
    fun commentList(){
        val view = getView() as BrokeNewsDetailsView
        val map:HashMap<String,String> = HashMap()
        // Setting the page to 1 before reading pageNum means this call always fetches the first
        // page. For example, after the view has reached page 3, a call here asks for page 1 again.
        view.setPageNum(1)
        map["exposeId"] = view.id().toString()
        map["pageNumber"] = view.pageNum().toString()
        map["pageSize"] = view.pageSize().toString()
        view.showLoading()
        model.commentList(map,object :RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>{
            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                if (t.success){
                    view.commentList(t.data!!)
                }else{
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String){
                view.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    fun loadMore(){
        val view = getView() as BrokeNewsDetailsView
        val map:HashMap<String,String> = HashMap()
        map["exposeId"] = view.id().toString()
        // The page is not reset here, so the number sent is whatever the view holds; to get a new
        // page, the view has to advance it before calling.
        map["pageNumber"] = view.pageNum().toString()
        map["pageSize"] = view.pageSize().toString()
        LogUtil.LogShow("BrokeNewsDetailsPresenter","数字" + map.toString())
        model.commentList(map,object :RespondCallback<ServerDataRes<PagingData<CommentReplyInfo>>>{
            // Paging shows no loading indicator, so there is nothing to stop here.
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<PagingData<CommentReplyInfo>>) {
                if (t.success){
                    view.loadMore(t.data!!)
                }else{
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                view.tokenLose()
            }
        })
    }

    //发表评论
    fun addComment(){
        val view = getView() as BrokeNewsDetailsView
        val map:HashMap<String,String> = HashMap()
        // A value of -1 means no reply target, and replyMid is then left out of the body.
        if (view.replyMid()!=-1){
            map["replyMid"] = view.replyMid().toString()
        }
        // An empty comment stops here with a tip, before the loading indicator or any request.
        // Text made only of spaces passes, because only isEmpty is checked.
        if (view.comment().isEmpty()){
            view.errorTip("还没写评论呢~")
            return
        }
        map["comment"] = view.comment()
        map["exposeId"] = view.id().toString()
        view.showLoading()
        // The other calls hand the model a string map. This one serializes the map with GSON into
        // a JSON request body with the keys comment, exposeId and, if set, replyMid.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSONUtil.toJson(map))
        model.addComment(body,object :RespondCallback<ServerDataRes<CommentReplyInfo>>{
            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
               addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<CommentReplyInfo>) {
                if (t.success){
                    // The view receives the comment object that the server returns.
                    view.commentSuccess(t.data!!)
                }else{
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun tokenLose() {
                super.tokenLose()
                // Commenting needs a login: the view asks for one, as the comment list calls do.
                view.tokenLose()
            }
        })
    }
}
