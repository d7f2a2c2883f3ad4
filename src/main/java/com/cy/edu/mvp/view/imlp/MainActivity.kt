/*
 * Shows a plain screen using activity_main with a fixed title, turns off parent system-window
 * fitting, and calls setBack.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle

import com.cy.edu.R
import com.melvara.base.BaseActivity

class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("asdasd")
    }

    override fun setListener() {
        setParentFitsSystemWindows(false)
        setBack()
    }
}
