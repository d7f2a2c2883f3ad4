/*
 * Runs the searches behind a filter screen: it reads the current filter values from a FilterView,
 * turns them into a string query map, and sends them either to an organisation model (search and
 * classify) or to a family-day activity model. Every request follows the same path: the view's
 * getters feed the map, the model is called with a RespondCallback, the subscription goes to
 * addDisposable, and results come back to the view as data or an error message. The first-page
 * methods reset the view's page number to 1 before reading it. The load-more methods send whatever
 * page number the view currently holds.
 */
package com.cy.edu.mvp.presenter

import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.cy.edu.mvp.model.FamilyDayModel
import com.cy.edu.mvp.model.OrgModel
import com.cy.edu.mvp.view.FilterView
import com.cy.edu.net.data.ServerDataRes
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class FilterPresenter : BasePresenter() {
    /**
     * Serves both getOrg/loadMore (search) and getClassify (classify); activityModel serves only
     * the two activity methods.
     */
    private val model: OrgModel = OrgModel()
    private val activityModel: FamilyDayModel = FamilyDayModel()

    fun getOrg() {
        val view = getView()
        (view as FilterView?)?.let {
            // This must run before pageNumber() is read below, so a fresh search always requests
            // page 1 instead of the page left over from earlier paging.
            it.initPageNum(1)
            val param = HashMap<String,String>()
            // A value of -1 or less means the filter is unset, and its key is then left out of the
            // map. For example, type() = 2 sends "type"="2", while type() = -1 sends no type key
            // at all.
            if(it.type()>-1){
                param["type"] = "${it.type()}"
            }
            if(it.classifyId()>-1){
                param["classifyId"] = "${it.classifyId()}"
            }
            if(it.town()>-1){
                param["town"] = "${it.town()}"
            }
            if(it.sortType()>-1){
                param["sortType"] = "${it.sortType()}"
            }
            // The name is put only when it is non-empty, so the !! runs only after that check has
            // passed.
            if (!TextUtils.isEmpty(it.name())){
                param["name"] = it.name()!!
            }
            // Coordinates use the same rule with -1.0 as the bound: a latitude of 31.2 is sent as
            // "31.2", and any value at or below -1.0 is treated as unset.
            if (it.latitude()>-1.0){
                param["latitude"] = "${it.latitude()}"
            }
            if (it.longitude()>-1.0){
                param["longitude"] = "${it.longitude()}"
            }
            param["pageNumber"] = "${it.pageNumber()}"
            param["pageSize"] = "${it.pageSize()}"
            // The city key is added only for a non-null, non-empty chooseCode, unlike getClassify,
            // which always puts it.
            val cityCode = UserHandler.getInstance().chooseCode
            if(!cityCode.isNullOrEmpty()){
                param["city"] = cityCode
            }
            // This pairs with stopLoading in onComplete.
            it.showLoading()
            model.search(param, object : RespondCallback<ServerDataRes<PagingData<OrgInfo>>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // Each subscription is handed to BasePresenter through addDisposable rather
                    // than kept in this class.
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                    // The server's success flag decides the branch. A success response with null
                    // data throws at the !!.
                    if(t.success){
                        it.load(t.data!!)
                    }else{
                        it.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                // The base tokenLose behaviour runs first, and then the view is told so it can
                // react.
                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

    /**
     * Fetches classification data for the chosen city. It never calls showLoading, yet onComplete
     * still calls stopLoading.
     */
    fun getClassify(){
        val view = getView()
        (view as FilterView?)?.let {
            val param = HashMap<String,String>()
            // cityId is put even when no city is chosen (an empty code).
            param["cityId"] = UserHandler.getInstance().chooseCode
            model.classify(param, object : RespondCallback<ServerDataRes<SearchClassifyInfo>> {
                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<SearchClassifyInfo>) {
                    if(t.success){
                        it.load(t.data!!)
                    }else{
                        it.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }

                override fun tokenLose() {
                    super.tokenLose()
                    it.tokenLose()
                }
            })
        }
    }

    /**
     * Builds the same map as getOrg but skips initPageNum, so the page number comes from the view
     * as it stands. Results go to the view's loadMore instead of load.
     */
    fun loadMore() {
        val view = getView()
        (view as FilterView?)?.let {
            val param = HashMap<String,String>()
            if(it.type() > -1){
                param["type"] = "${it.type()}"
            }
            if (it.classifyId()>-1){
                param["classifyId"] = "${it.classifyId()}"
            }
            if (it.town()>-1){
                param["town"] = "${it.town()}"
            }
            if (it.sortType()>-1){
                param["sortType"] = "${it.sortType()}"
            }
            if(!TextUtils.isEmpty(it.name())){
                param["name"] = it.name()!!
            }
            if(it.latitude()>-1.0){
                param["latitude"] = "${it.latitude()}"
            }
            if(it.longitude()>-1.0){
                param["longitude"] = "${it.longitude()}"
            }
            param["pageNumber"] = "${it.pageNumber()}"
            param["pageSize"] = "${it.pageSize()}"
            val cityCode = UserHandler.getInstance().chooseCode
            if(!cityCode.isNullOrEmpty()){
                param["city"] = cityCode
            }
            it.showLoading()
            model.search(param, object : RespondCallback<ServerDataRes<PagingData<OrgInfo>>> {
                // Only the base behaviour runs here. The view's tokenLose is not called, unlike in
                // getOrg.
                override fun tokenLose() {
                    super.tokenLose()
                }

                override fun onComplete() {
                    it.stopLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: ServerDataRes<PagingData<OrgInfo>>) {
                    if(t.success){
                        it.loadMore(t.data!!)
                    }else{
                        it.errorTip(t.msg)
                    }
                }

                override fun onError(errorTip: String) {
                    it.errorTip(errorTip)
                }
            })
        }
    }

    /**
     * Lists family-day activities starting from page 1. It uses different keys from the org
     * search: areaId for the city, activeName for the name, and sType for the type.
     */
    fun getActivityData() {
        if(getView()!=null){
            val view = getView() as FilterView
            view.let {
                val param = HashMap<String,String>()
                // The page is reset before pageNumber() is read two lines below, just as in
                // getOrg.
                it.initPageNum(1)
                val cityCode = UserHandler.getInstance().chooseCode
                if(!cityCode.isNullOrEmpty()){
                    param["areaId"] = cityCode
                }
                if(!TextUtils.isEmpty(it.name())){
                    param["activeName"] = it.name()!!
                }
                param["pageNumber"] = "${it.pageNumber()}"
                param["pageSize"] = "${it.pageSize()}"
                // sType is always sent, with no -1 check, so type() = -1 goes out as "sType"="-1".
                param["sType"] = it.type().toString()
                activityModel.getData(param, object : RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>> {
                    override fun onComplete() {
                        it.stopLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ServerDataRes<PagingData<FamilyDayInfo>>) {
                        if(t.success){
                            it.loadActivity(t.data!!)
                        }else{
                            it.errorTip(t.msg)
                        }
                    }

                    override fun onError(errorTip: String) {
                        it.errorTip(errorTip)
                    }

                    override fun tokenLose() {
                        super.tokenLose()
                        it.tokenLose()
                    }
                })
            }
        }
    }

    /**
     * Requests the next activity page. It does not call initPageNum, so the view's current page
     * number is sent, and results go to loadActivityMore.
     */
    fun loadMoreActivity(){
        if(getView()!=null){
            val view = getView() as FilterView
            view.let {
                val param = HashMap<String,String>()
                val cityCode = UserHandler.getInstance().chooseCode
                if(!cityCode.isNullOrEmpty()){
                    param["areaId"] = cityCode
                }
                if(!TextUtils.isEmpty(it.name())){
                    param["activeName"] = it.name()!!
                }
                param["pageNumber"] = "${it.pageNumber()}"
                param["pageSize"] = "${it.pageSize()}"
                param["sType"] = "${it.type()}"
                activityModel.getData(param,object :RespondCallback<ServerDataRes<PagingData<FamilyDayInfo>>> {
                    // As in loadMore, a lost token here is not forwarded to the view.
                    override fun tokenLose() {
                        super.tokenLose()
                    }

                    override fun onComplete() {
                        it.stopLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: ServerDataRes<PagingData<FamilyDayInfo>>) {
                        if(t.success){
                            // A successful page is passed on with data!!, so a success response
                            // without data throws here.
                            it.loadActivityMore(t.data!!)
                        }else{
                            it.errorTip(t.msg)
                        }
                    }

                    override fun onError(errorTip: String) {
                        it.errorTip(errorTip)
                    }

                })
            }

        }

    }

}
