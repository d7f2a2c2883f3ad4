/*
 * Screen where the logged-in user withdraws part of their balance. The button hands control to
 * WithDrawPresenter, which reads the amount through money() and answers through showLoading,
 * stopLoading, errorTip, withDrawSuccess or tokenLose. money() stores the parsed amount in mMoney,
 * and withDrawSuccess subtracts it from the cached user balance, so money() must run before a
 * success callback.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.presenter.WithDrawPresenter
import com.cy.edu.mvp.view.WithDrawView
import com.cy.edu.singleton.UserHandler
import com.melvara.base.utils.DecimalCalculate
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.MzpExaminer
import com.melvara.base.utils.ParameterUtils
import kotlinx.android.synthetic.main.activity_withraw.*

class WithDrawActivity : TokenLoseActivity(), WithDrawView {

    private var mMoney: Double? = null

    private var mMzpExaminer: MzpExaminer? = null

    private val mPresenter: WithDrawPresenter by lazy { baseSetPresenter(WithDrawPresenter::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_withraw

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("提现")
        nrt.playMoneyAnim(UserHandler.getInstance().userBean.balance.toString())
        // Ties withDrawBtn to changes in the contents of withDrawEt.
        mMzpExaminer = MzpExaminer.with(withDrawBtn).watch(withDrawEt)
    }

    override fun setListener() {
        setBack()
        allTv.setOnClickListener {
            // Fills the field with the whole balance, formatted by DecimalCalculate.two.
            val t = DecimalCalculate.two(UserHandler.getInstance().userBean.balance)
            withDrawEt.setText(t)
            // Puts the cursor after the inserted text.
            withDrawEt.setSelection(t.length)
        }
        withDrawBtn.setOnClickListener { mPresenter.withDraw() }
    }

    override fun tokenLose() {
        // Both supertypes declare tokenLose, so the WithDrawView version is named explicitly
        // before the dialog is shown.
        super<WithDrawView>.tokenLose()
        val callback = object : TokenLoseCallback {
            override fun resetLogin() {
                // Opens LoginActivity with the parameter tokenLose set to "1".
                JumpUtil.jumpHasParamer(this@WithDrawActivity
                        , LoginActivity::class.java
                        , ParameterUtils.newInstance().setParameter("tokenLose", "1").map()
                        , true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@WithDrawActivity, HomeActivity::class.java).apply {
                    // Removes any activities above an existing HomeActivity in the task.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                startActivity(intent)
                finish()
            }

        }
        baseShowTokenLoseDialog(callback)
    }

    override fun withDrawSuccess() {
        // Updates only the local balance. For example, a balance of 100.0 and an mMoney of 30.5
        // leave 69.5. The !! throws if money() was never called.
        UserHandler.getInstance().userBean.balance = UserHandler.getInstance().userBean.balance - mMoney!!
        JumpUtil.jumpNoParameter(this, WithDrawSuccessActivity::class.java, true)
    }

    override fun money(): Double {
        // All spaces are removed before parsing, so "1 000.5" becomes 1000.5. Empty or non-numeric
        // input throws NumberFormatException.
        mMoney = withDrawEt.text.toString().trim().replace(" ", "").toDouble()
        return mMoney!!
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

}
