/*
 * Hosts the followed-organization screen as four tabs, each a FollowOrgFragment made with its own
 * type code. addTitles and addPages fill parallel lists, so the title at each index labels the
 * page at the same index. showTokenLose offers two ways out of a lost login: sign in again, or log
 * out and return home.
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
import java.util.ArrayList

class MyFollowSchoolActivity : TabActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitleText("关注学校")
        setBack()
    }

    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // Opens the login screen with the parameter tokenLose set to "1".
                JumpUtil.jumpHasParamer(this@MyFollowSchoolActivity, LoginActivity::class.java, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                // Logs the user out, brings HomeActivity back with the activities above it
                // cleared, and closes this screen.
                UserHandler.getInstance().quit()
                val intent = Intent(this@MyFollowSchoolActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun addTitles(titleList: ArrayList<String>) {
        titleList.add("全部")
        titleList.add("学校")
        titleList.add("机构")
        titleList.add("俱乐部")

    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // The type codes follow the title order, so the first tab ("全部") uses 4 and the next three
        // use 1, 2 and 3.
        viewList.add(FollowOrgFragment.newInstance(4))
        viewList.add(FollowOrgFragment.newInstance(1))
        viewList.add(FollowOrgFragment.newInstance(2))
        viewList.add(FollowOrgFragment.newInstance(3))
    }
}
