/*
 * Tabbed screen with four news lists, each a NewsFragmentFragment built with a number from 1 to 4.
 * TabActivity collects titles from addTitles and pages from addPages, so both must keep the same
 * order for each title to sit over its page. showTokenLose shows the token-lost dialog, which
 * offers to log in again or to sign out.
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

class MoreNewsActivity : TabActivity() {
    /**
     * Re-login opens LoginActivity with tokenLose set to "1"; exit signs the user out and returns
     * to HomeActivity with CLEAR_TOP.
     */
    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback{
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@MoreNewsActivity,
                        LoginActivity::class.java,
                        ParameterUtils
                                .newInstance()
                                .setParameter("tokenLose", "1")
                                .map(),
                        true)
            }
            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@MoreNewsActivity,HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The base setup runs first, then the title and the back button are set.
        super.initViews(savedInstanceState)
        setTitleText("热门推荐")
        setBack()
    }

    override fun addTitles(titleList: ArrayList<String>) {
        titleList.add("周边新闻")
        titleList.add("活动资讯")
        titleList.add("学校资讯")
        titleList.add("培训资讯")
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // Arguments 1 to 4 follow the order of the titles above, so each tab gets its own list.
        viewList.add(NewsFragmentFragment.newInstance(1))
        viewList.add(NewsFragmentFragment.newInstance(2))
        viewList.add(NewsFragmentFragment.newInstance(3))
        viewList.add(NewsFragmentFragment.newInstance(4))
    }
}
