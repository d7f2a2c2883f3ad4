/*
 * A lazily loaded fragment whose text is pushed in from outside through setContent rather than
 * read from arguments. initViews and setListener do nothing. newInstance passes no arguments.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.Html
import android.view.ViewGroup
import android.widget.TextView
import com.cy.edu.R
import com.melvara.base.LazyFragment

class FamilyDayDescFragment : LazyFragment(){

    override fun getLayoutId() = R.layout.fragment_family_day_desc

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {

    }

    /**
     * Requires API 24 for the flag-taking fromHtml overload, and may only be called once the view
     * exists, because view!! throws otherwise.
     */
    @RequiresApi(24)
    fun setContent(desc: String, link: String) {
        view!!.findViewById<TextView>(R.id.descTv).text = Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY)
        view!!.findViewById<TextView>(R.id.linkTv).text = link
    }

    override fun setListener() {

    }

    companion object {
        @JvmStatic
        fun newInstance() = FamilyDayDescFragment()
    }
}
