/*
 * A `Runnable` that adds one to the news item's read count and writes the new value into the
 * `TextView` stored as the view's tag.
 */
package com.cy.edu.mvp.view.imlp

import android.view.View
import android.widget.TextView
import com.cy.edu.mvp.bean.NewsInfo

internal class ReadNumUpdater constructor(private val info: NewsInfo, private val view: View) :
    Runnable {

    override fun run() {
        info.readNum = info.readNum + 1
        (view.tag as TextView).text = info.readNum.toString()
    }

}
