package com.cy.edu.mvp.view.activity.kotlin

import android.os.Bundle
import android.widget.TextView
import com.cy.edu.MainActivity
import com.cy.edu.R
import com.melvara.lib.base.BaseActivity
import com.melvara.lib.util.ActivityJumper

class ChooseEduActivity : BaseActivity() {

    override fun findViews(savedInstanceState: Bundle?) {
        // The only click handler is attached here, once the layout's views exist, so setListeners
        // has nothing left to register.
        findViewById<TextView>(R.id.oneTv).setOnClickListener {
            ActivityJumper.start(this, MainActivity::class.java, true)
        }
    }

    override fun setListeners() {
    }

    /**
     * This layout must contain oneTv, or findViews fails.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_choose_edu
    }

}
