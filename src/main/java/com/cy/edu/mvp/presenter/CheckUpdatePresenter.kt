/*
 * Checks for an app update. check sends a fixed channel name and type to the version model and
 * hands the returned update info to the view's load method, with a loading indicator shown around
 * the request.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.mvp.model.AppVerInfoModel
import com.cy.edu.mvp.view.AboutView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class CheckUpdatePresenter:BasePresenter() {

    private val model= AppVerInfoModel()

    fun check(){
        val view = getView() as AboutView
        view.showLoading()
        val map = HashMap<String,String>()
        // Both values are constants, so every check asks about the same channel and type.
        map["channelName"] = "xiaomi"
        map["type"] = "1"
        model.getData(map,object :RespondCallback<ServerDataRes<AppUpdateInfo>>{
            override fun onComplete() {
                view.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<AppUpdateInfo>) {
                if (t.success){
                    view.load(t.data!!)
                }else{
                    view.errorTip(t.msg)
                }
            }

            // Errors show a tip only, and the token-loss handling does not run here.
            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun tokenLose() {
                // Token loss runs only the base handling, and the view is not told.
                super.tokenLose()
            }
        })
    }
}
