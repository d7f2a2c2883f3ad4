package com.cy.edu.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.cy.edu.listener.RespondCallback
import com.cy.edu.mvp.model.SearchModel
import com.cy.edu.mvp.view.SearchView
import com.cy.edu.net.data.ServerDataRes
import com.google.gson.reflect.TypeToken
import com.melvara.base.BasePresenter
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.SPUtil
import io.reactivex.disposables.Disposable

/**
 * Hot search words of the view's search type from the server, and the search history the screen
 * keeps under the "history" key (read through the view as a Context).
 */
class SearchHotPresenter : BasePresenter() {
    private val model = SearchModel()

    fun getData() {
        // The view must be both a SearchView and a Context; the Context cast below throws
        // otherwise.
        val view = view as SearchView
        // History first: it is local, and the screen needs its (mutable) list for new searches.
        val json = SPUtil.get(view as Context, "history", "") as String
        // Nothing stored yet gives an empty list. The stored form is a JSON array of strings, e.g.
        // ["piano","swim"].
        val history: MutableList<String> = if (TextUtils.isEmpty(json)) ArrayList()
        else GSONUtil.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        view.loadHistory(history)

        val req = HashMap<String, String>()
        // The search type is sent as its decimal string.
        req["type"] = view.type().toString()
        view.showLoading()
        model.getData(req, object : RespondCallback<ServerDataRes<List<String>>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onNext(t: ServerDataRes<List<String>>) {
                if (t.success) {
                    // Copied into a new ArrayList, so the screen owns a list separate from the
                    // parsed answer.
                    view.loadHot(ArrayList(t.data!!))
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
                super.tokenLose()
                view.tokenLose()
            }
        })
    }
}
