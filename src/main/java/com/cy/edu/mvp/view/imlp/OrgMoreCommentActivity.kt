/*
 * Shows an organization's comments as four tabs: all, with multiple images, low score and newest.
 * Each tab is its own OrgMoreCommentFragment, built with the organization id from the "oid" extra
 * and a type code. The activity also hosts the dialog that its fragments raise when the login
 * token has expired.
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

/**
 *description:查看机构更多评论
 */
class OrgMoreCommentActivity : TabActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitleText("所有评论")
    }

    override fun setListener() {
        super.setListener()
        setBack()
    }

    /**
     * Titles are matched to pages by position, so this order must stay in step with addPages.
     */
    override fun addTitles(titleList: ArrayList<String>) {
        titleList.add("全部")
        titleList.add("多图")
        titleList.add("低分")
        titleList.add("最新")
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // -1 is passed on unchanged when the starting intent has no "oid" extra.
        val aid = intent.getIntExtra("oid", -1)
        // The type codes -1, 1, 2 and -2 line up with the titles "全部", "多图", "低分" and "最新".
        viewList.add(OrgMoreCommentFragment.newInstance(aid, -1))
        viewList.add(OrgMoreCommentFragment.newInstance(aid, 1))
        viewList.add(OrgMoreCommentFragment.newInstance(aid, 2))
        viewList.add(OrgMoreCommentFragment.newInstance(aid, -2))
    }

    /**
     * 显示token过期弹窗
     */
    fun showTokenLose() {
        // The callback offers two choices: log in again, or log out and go back home.
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                //重新登录,带参数
                JumpUtil.jumpHasParamer(this@OrgMoreCommentActivity, LoginActivity::class.java,
                        ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            // Clears the stored user, then starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and
            // finishes this screen.
            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@OrgMoreCommentActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

}
