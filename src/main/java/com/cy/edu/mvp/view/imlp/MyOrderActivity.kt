/*
 * Shows the user's orders in three tabs through TabActivity's hooks. addTitles and addPages fill
 * parallel lists, so the title at each index labels the page at the same index. showTokenLose
 * offers either re-login or logging out back to HomeActivity with the stack cleared.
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

class MyOrderActivity : TabActivity(){
    fun showTokenLose(){
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@MyOrderActivity,LoginActivity::class.java,
                        ParameterUtils.newInstance().setParameter("tokenLose","1").map(),true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                var intent = Intent(this@MyOrderActivity, HomeActivity::class.java)
                //清除栈
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The superclass setup runs first; title and back handling are applied after it.
        super.initViews(savedInstanceState)
        setTitleText("我的订单")
        setBack()
    }

    override fun addTitles(titleList: ArrayList<String>) {
        titleList.add("全部")
        titleList.add("待支付")
        titleList.add("已付款")
    }

    override fun addPages(viewList: ArrayList<BaseFragment>) {
        // Arguments pair by index with the titles: 9 with the first tab, 0 with the second, 1 with
        // the third; reordering one list without the other mislabels pages.
        viewList.add(OrderListFragment.newInstance(9))
        viewList.add(OrderListFragment.newInstance(0))
        viewList.add(OrderListFragment.newInstance(1))
    }

}
