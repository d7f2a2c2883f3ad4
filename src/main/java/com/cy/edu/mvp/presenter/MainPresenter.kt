/*
 * Runs two independent requests for a MainView: app update information through AppVerInfoModel and
 * settings through MainModel. Both send fixed query values, show loading before the request, stop
 * it on completion, register their Disposable with the base presenter, and pass successful data to
 * the matching load overload. Failure messages go to errorTip. Neither method checks for a
 * detached view.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.bean.AppUpdateInfo
import com.cy.edu.mvp.bean.SettingInfo
import com.cy.edu.mvp.model.AppVerInfoModel
import com.cy.edu.mvp.model.MainModel
import com.cy.edu.mvp.view.MainView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import io.reactivex.disposables.Disposable

class MainPresenter : BasePresenter() {
    private val model: AppVerInfoModel = AppVerInfoModel()
    private val modelMainModel: MainModel = MainModel()

    fun check() {
        // The cast throws if no view is attached or the view is not a MainView.
        val mainView = view as MainView
        mainView.showLoading()
        val map = HashMap<String, String>()
        // Both query values are constants, so every call sends the same request.
        map["channelName"] = "xiaomi"
        map["type"] = 1.toString()
        model.getData(map, object : RespondCallback<ServerDataRes<AppUpdateInfo>> {
            override fun onComplete() {
               mainView.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<AppUpdateInfo>) {
                if (t.success) {
                    mainView.load(t.data!!)
                } else {
                    mainView.errorTip(t.msg)
                }
            }

            // On an error, no load call happens; only the message is shown.
            override fun onError(errorTip: String) {
                mainView.errorTip(errorTip)
            }
        })

    }

    fun getSetting() {
        val mainView = view as MainView
        mainView.showLoading()
        val map = HashMap<String, String>()
        // The versionCode is a fixed number converted to text, not read from the installed
        // package.
        map["versionCode"] = 2019021615.toString()
        map["type"] = 1.toString()
        modelMainModel.getData(map, object : RespondCallback<ServerDataRes<SettingInfo>> {
            override fun onComplete() {
                mainView.stopLoading()
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            // The reply's data must be non-null when success is true, because the !! assertion
            // throws otherwise.
            override fun onNext(t: ServerDataRes<SettingInfo>) {
                if (t.success) {
                    mainView.load(t.data!!)
                } else {
                    mainView.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                mainView.errorTip(errorTip)
            }
        })

    }

}
