/*
 * Shows the user's own posts in three tabs, each a MyBrokeNewFragment filtered by a type code. It
 * also offers two callbacks: a token-expiry dialog and a cross-tab refresh after a deletion.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import com.cy.edu.base.TabActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BaseFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import java.util.ArrayList

/**
 * 我的爆料
 */
class MyBrokeNewActivity : TabActivity() {
    // Fragment types: 3 = all, 1 = awaiting review, 2 = audited
    private val mAllDataFragment: MyBrokeNewFragment by lazy { MyBrokeNewFragment.newInstance(3) }
    private val mAwaitFragment: MyBrokeNewFragment by lazy { MyBrokeNewFragment.newInstance(1) }
    private val mAuditedFragment: MyBrokeNewFragment by lazy { MyBrokeNewFragment.newInstance(2) }

    /**
     * Titles pair with addPages by position, so the audited tab (type 2) is second and the
     * awaiting tab (type 1) third; reordering one list alone mislabels tabs.
     */
    override fun addTitles(titleList: ArrayList<String>) {
        setTitleText("我的爆料")
        setBack()
        titleList.add("全部")
        titleList.add("已审核")
        titleList.add("未审核")
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        viewList.add(mAllDataFragment)
        viewList.add(mAuditedFragment)
        viewList.add(mAwaitFragment)
    }

    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@MyBrokeNewActivity, LoginActivity::class.java,
                        ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            // Logs the user out, then returns to HomeActivity with activities above it cleared.
            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@MyBrokeNewActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * A change on a filtered tab refreshes only the all-data tab. On the all-data tab (currentType
     * 3), deleteType picks the target: 1 refreshes the awaiting tab, any other value the audited
     * tab.
     */
    fun notifyList(currentType: Int, deleteType: Int) {
        if (currentType != 3) {
            mAllDataFragment.onRefresh()
        } else if (deleteType != 1) {
            mAuditedFragment.onRefresh()
        } else {
            mAwaitFragment.onRefresh()
        }
    }
}
