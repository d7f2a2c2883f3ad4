package com.cy.edu.mvp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.melvara.base.utils.DensityUtil

/**
 * A report's pictures in a three-column grid (a tap opens the big-image viewer); the grid is inset
 * by the given left, top, right and bottom padding in pixels, and the cells share the width left.
 */
class BrokeImgAdapter(list: List<String>, context: Context, private val left: Int, private val top: Int,
                      private val right: Int, private val bottom: Int)
    : CommentImgAdapter(list, context, DensityUtil.getScreenSize(context).x - left - right) {

    /**
     * The cells share screen width minus left and right, e.g. 1080 - 30 - 30 = 1020 px.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This replaces any padding from the layout. It must use the same left and right as that
        // width, or the grid and its cells disagree.
        recyclerView.setPadding(left, top, right, bottom)
    }
}
