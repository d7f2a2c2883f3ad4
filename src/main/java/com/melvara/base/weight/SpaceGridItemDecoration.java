package com.melvara.base.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid with spanCount columns; with includeEdge the same
 * spacing also runs along the outer edges, so every column stays the same width.
 */
public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpaceGridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed reports a position of -1. Skipping it keeps the column from coming
        // out negative.
        if (position < 0) return;
        // The column assumes every item spans exactly one column.
        int column = position % spanCount;
        if (includeEdge) {
            // each column takes (spanCount + 1) * spacing / spanCount in total
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap. Every other row is spaced by the bottom gap of
            // the row above it.
            if (position < spanCount) outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // each column takes (spanCount - 1) * spacing / spanCount in total
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) outRect.top = spacing;
        }
    }
}
