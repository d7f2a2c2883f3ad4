/*
 * Result screen shown after a withdrawal, with a white title bar. Both the title-bar back action
 * and btnBack close it.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import com.cy.edu.R
import com.melvara.base.BaseActivity
import kotlinx.android.synthetic.main.activity_with_draw_success.*

class WithDrawSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_with_draw_success

    override fun initViews(savedInstanceState: Bundle?) {
        setWhiteTitle()
        setTitleText("提现结果")
    }

    override fun setListener() {
        setBack()
        btnBack.setOnClickListener { finish() }
    }

}
