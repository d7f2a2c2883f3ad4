/*
 * A tabbed screen listing the comments of one family-day item, with each tab title matched by
 * position to a comment fragment for the same aid. When the token is lost, a dialog offers either
 * a fresh login or an exit that clears the user and returns home.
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

class FamilyDayMoreCommentActivity : TabActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitleText("所有评论")
    }

    override fun setListener() {
        super.setListener()
        setBack()
    }

    /**
     * The order here must match addPages: All, Many images, Low score, Newest.
     */
    override fun addTitles(titleList: ArrayList<String>) {
        titleList.add("全部")
        titleList.add("多图")
        titleList.add("低分")
        titleList.add("最新")
    }

    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // The login screen receives "tokenLose" = "1".
                JumpUtil.jumpHasParamer(this@FamilyDayMoreCommentActivity, LoginActivity::class.java, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                // The user is cleared first, then HomeActivity is opened with CLEAR_TOP so
                // activities above an existing HomeActivity in the task are closed, and this
                // activity finishes.
                UserHandler.instance!!.quit()
                val intent = Intent(this@FamilyDayMoreCommentActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // Falls back to -1 when the intent carries no "aid".
        val aid = intent.getIntExtra("aid", -1)
        // The second arguments -1, 1, 2 and -2 line up with the titles in addTitles, in the same
        // order.
        viewList.add(FamilyDayMoreCommentFragment.newInstance(aid, -1))
        viewList.add(FamilyDayMoreCommentFragment.newInstance(aid, 1))
        viewList.add(FamilyDayMoreCommentFragment.newInstance(aid, 2))
        viewList.add(FamilyDayMoreCommentFragment.newInstance(aid, -2))
    }
}
