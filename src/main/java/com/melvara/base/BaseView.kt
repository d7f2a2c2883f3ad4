package com.melvara.base

import com.melvara.base.utils.LogUtil

/**
 * What every screen bound to a BasePresenter offers its presenter.
 */
interface BaseView {
    fun showLoading()
    fun stopLoading()
    fun errorTip(tip: String)

    /**
     * The session token was refused (HTTP 401). Screens add their re-login prompt after this.
     */
    fun tokenLose() {
        // The default only logs the screen's class name.
        LogUtil.LogShow("BaseView", "token lose: ${javaClass.simpleName}")
    }
}
