/*
 * Shows a screen with a placeholder status-bar strip and two throttled rows that each open another
 * activity. The base fragment calls initViews to size the strip and setListener to wire the
 * clicks. Both methods read views through requireView(), so they work only once the fragment's
 * view exists.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cy.edu.R
import com.jakewharton.rxbinding2.view.RxView
import com.melvara.base.BaseFragment
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ViewUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_find.view.*
import java.util.concurrent.TimeUnit

class FindFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): FindFragment {
            return FindFragment()
        }
    }

    override fun initViews(view: ViewGroup?, savedInstanceState: Bundle?) {
        // The strip gets the primary dark colour and a height equal to
        // ViewUtil.getStatusBarHeight, so the content below it starts under the system status bar.
        requireView().fakeStatusBar.setBackgroundColor(resources.getColor(R.color.base_colorPrimaryDark))
        requireView().fakeStatusBar.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtil.getStatusBarHeight(context)
            )
        )
    }

    override fun setListener() {
        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap opens MomentsActivity once.
        RxView.clicks(requireView().myWalletRl).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(object : Consumer<Any?> {
                override fun accept(o: Any?) {
                    JumpUtil.jumpDefault(activity, MomentsActivity::class.java)
                }
            })
        // The brokeNewsRl row uses the same one-second throttle and opens BrokeTheNewsActivity.
        RxView.clicks(requireView().brokeNewsRl).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(object : Consumer<Any?> {
                override fun accept(o: Any?) {
                    JumpUtil.jumpDefault(activity, BrokeTheNewsActivity::class.java)
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.fragment_find


}
