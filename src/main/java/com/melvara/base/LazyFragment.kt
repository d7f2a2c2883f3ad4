package com.melvara.base

import android.os.Bundle
import android.view.View

/**
 * A fragment for pager tabs: onFirstUserVisible runs once, when the view exists and the user
 * first sees the page, so pages that are never opened make no request.
 */
abstract class LazyFragment : BaseFragment() {

    private var isPrepared = false
    private var isFirstVisible = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPrepared = true
        // The visibility hint may come before the view exists. setUserVisibleHint skips it then,
        // and this catches up.
        if (userVisibleHint) dispatchFirstVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isPrepared) dispatchFirstVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hint changes now wait until a view exists again. isFirstVisible is not reset, so a
        // recreated view never fires again.
        isPrepared = false
    }

    private fun dispatchFirstVisible() {
        if (isFirstVisible) {
            isFirstVisible = false
            onFirstUserVisible()
        }
    }

    //第一次对用户可见时调用
    open fun onFirstUserVisible() {
    }
}
