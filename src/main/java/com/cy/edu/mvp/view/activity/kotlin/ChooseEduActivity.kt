/*
 * Shows the activity_choose_edu layout and opens HomeActivity through JumpUtil when the oneTv text
 * is tapped.
 */
package com.cy.edu.mvp.view.activity.kotlin

import android.os.Bundle
import android.widget.TextView
import com.cy.edu.R
import com.cy.edu.mvp.view.imlp.HomeActivity
import com.melvara.base.utils.JumpUtil
import com.melvara.lib.base.BaseActivity

class ChooseEduActivity : BaseActivity() {

    override fun findViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.oneTv).setOnClickListener {
            JumpUtil.jumpNoParameter(this, HomeActivity::class.java, true)
        }
    }

    override fun setListeners() {
    }

    // This screen sends no request, so no session can be lost here.
    override fun tokenLose() {
    }

    /**
     * This layout must contain a TextView with id oneTv, or the findViewById call in findViews
     * returns null and setting its listener throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_choose_edu
    }

}
