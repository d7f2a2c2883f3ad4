/*
 * Tabbed screen with three tabs, each a FamilyDayFragment built with a different argument, under
 * its own search title bar. The base TabActivity collects tab titles and pages through addTitles
 * and addPages. isShowBaseTitle returns false while initViews adds the custom title layout.
 * setListener wires that layout's search and back views. showTokenLose is public and shows the
 * re-login or logout dialog.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.cy.edu.R
import com.cy.edu.base.TabActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BaseFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils

class FamilyDayActivity : TabActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Holds searchRl and rlBackLayout, which setListener looks up.
        addCustomTitle(R.layout.family_day_search_title)
    }

    fun showTokenLose() {
        // resetLogin opens login flagged with tokenLose; exit logs out and returns to an existing
        // HomeActivity through CLEAR_TOP.
        baseShowTokenLoseDialog(object : TokenLoseCallback{
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@FamilyDayActivity, LoginActivity::class.java, ParameterUtils.newInstance()
                        .setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@FamilyDayActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        }
        )
    }

    override fun setListener() {
        super.setListener()
        // Opens search with a search_type parameter.
        findViewById<RelativeLayout>(R.id.searchRl).setOnClickListener {
            JumpUtil.jumpHasParamer(this, SearchActivity::class.java, ParameterUtils.newInstance()
                    .setParameter("search_type", 2).map(), false)
        }
        findViewById<RelativeLayout>(R.id.rlBackLayout).setOnClickListener {
            finish()
        }
    }

    override fun addTitles(titleList: ArrayList<String>) {
        // Three titles, in the same order as the three pages added in addPages.
        titleList.add("全部")
        titleList.add("报名中")
        titleList.add("已结束")
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // Keep this order matched with addTitles.
        viewList.add(FamilyDayFragment.newInstance(4))
        viewList.add(FamilyDayFragment.newInstance(1))
        viewList.add(FamilyDayFragment.newInstance(3))
    }

    override fun isShowBaseTitle() = false
}
