/*
 * Base activity that shows a single non-cancelable dialog when the session token is lost. The
 * first call to baseShowTokenLoseDialog builds and shows the dialog; later calls only show it
 * again if it is hidden and the activity is not finishing, so repeated token failures never stack
 * dialogs.
 */
package com.cy.edu.base

import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.listener.TokenLoseCallback
import com.melvara.base.BaseActivity

abstract class TokenLoseActivity : BaseActivity() {

    private var mTokenLoseDialog: MaterialDialog? = null

    /**
     * token 失效弹出提示对话框
     */
    fun baseShowTokenLoseDialog(tokenLoseCallback: TokenLoseCallback) {

        // Built once: later calls reuse it, so only the callback from the first call is ever
        // invoked.
        if (mTokenLoseDialog == null) {
            mTokenLoseDialog = MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title("温馨提示")
                    .content("您的会话已失效，请重新登录")
                    .icon(resources.getDrawable(R.mipmap.ic_launcher))
                    .positiveText("重新登录")
                    .negativeText("退出")
                    .positiveColor(resources.getColor(R.color.base_colorPrimary))
                    .negativeColor(resources.getColor(R.color.base_hint_enabled_text_color))
                    .onPositive { dialog, _ ->
                        if (dialog.isShowing) {
                            // Dismiss is skipped while finishing; the callback below still runs
                            // either way.
                            if (!isFinishing) dialog.dismiss()
                        }
                        tokenLoseCallback.resetLogin()
                    }
                    .onNegative { dialog, _ ->
                        if (dialog.isShowing) {
                            if (!isFinishing) dialog.dismiss()
                        }
                        tokenLoseCallback.exit()
                    }
                    .show()
        } else {
            if (!isFinishing) {
                if (!mTokenLoseDialog!!.isShowing) {
                    mTokenLoseDialog!!.show()
                }
            }
        }
    }
}
