package com.cy.edu.listener

import com.cy.edu.weight.ObservableScrollView

/**
 * Scroll position changes of an ObservableScrollView, in pixels.
 */
fun interface ScrollViewListener {
    /**
     * oldx and oldy are the position before this change, so y - oldy is the vertical step,
     * negative when scrolling up.
     */
    fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}
