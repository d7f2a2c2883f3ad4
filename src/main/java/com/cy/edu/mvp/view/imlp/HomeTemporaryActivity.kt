/*
 * Shows a page whose title and HTML body come from the `title` and `content` intent extras. An
 * extra image is revealed only when the title equals `TITLE_CONST`, and the back action is wired
 * up in `setListener`.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cy.edu.R
import com.melvara.base.BaseActivity

class HomeTemporaryActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_home_temporary

    override fun initViews(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        setTitleText(title)
        if (TITLE_CONST == title) {
            val iv = findViewById<ImageView>(R.id.iv)
            iv.visibility = View.VISIBLE
        }
        val contentTv:TextView = findViewById<TextView>(R.id.contentTv)
        contentTv.text = Html.fromHtml(intent.getStringExtra("content"))
    }

    override fun setListener() {
        setBack()
    }
}

private const val TITLE_CONST = "宝宝日常"
