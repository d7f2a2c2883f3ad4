/*
 * Submits a withdrawal of the amount entered in the view through WalletModel. The amount is put
 * into a one-entry map, turned into JSON and sent as the request body, with the same JSON written
 * to the log. Loading is shown before the request and stopped in onComplete; its subscription goes
 * to addDisposable.
 */
package com.cy.edu.mvp.presenter

import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.WalletModel
import com.cy.edu.mvp.view.WithDrawView
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.LogUtil
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class WithDrawPresenter : BasePresenter() {
    private val model = WalletModel()
    fun withDraw() {
        val view = getView() as WithDrawView
        view.showLoading()
        // A String map means the amount goes out as its toString() text, so the JSON money field
        // is a string value.
        val map = HashMap<String, String>()
        map.put("money", view.money().toString())
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSONUtil.toJson(map))
        // Logs exactly the JSON sent in the body.
        LogUtil.LogShow("WithDrawPresenter", GSONUtil.toJson(map))
        model.withDraw(body, object : RespondCallback<ServerDataRes<Any>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }


            override fun onNext(t: ServerDataRes<Any>) {
                // success false shows the server's msg rather than completing the withdrawal in
                // the view.
                if (t.success) {
                    view.withDrawSuccess()
                } else {
                    view.errorTip(t.msg)
                }
            }

            override fun onError(errorTip: String) {
                view.errorTip(errorTip)
            }

            override fun onComplete() {
                view.stopLoading()
            }

            override fun tokenLose() {
                // Base token handling runs before the view is told.
                super.tokenLose()
                view.tokenLose()
            }
        })
    }
}
