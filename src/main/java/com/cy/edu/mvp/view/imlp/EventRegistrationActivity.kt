/*
 * Hosts two tabs of EventRegisterFragment lists and answers their token loss with a dialog
 * offering login or logout. Titles and pages are paired by list index, so both methods must add in
 * the same order.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle

import com.cy.edu.base.TabActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BaseFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils

class EventRegistrationActivity : TabActivity() {

    override fun addTitles(titleList: ArrayList<String>) {
        titleList.add("已关注")
        titleList.add("已报名")
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // The first tab gets type 1 and the second type 0.
        viewList.add(EventRegisterFragment.newInstance(1))
        viewList.add(EventRegisterFragment.newInstance(0))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitleText("活动报名")
        setBack()
    }


    fun showTokenLose(){
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@EventRegistrationActivity, LoginActivity::class.java, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                // Logs out, returns to an existing HomeActivity by clearing the activities above
                // it, and closes this screen.
                UserHandler.getInstance().quit()
                val intent = Intent(this@EventRegistrationActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }
}
