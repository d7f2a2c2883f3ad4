package com.cy.edu.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list spacing: the space before the first item and after every item, so the ends and
 * the gaps between items are equal.
 */
public class HSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only position 0 gets left space. Example with space 8: 8|item|8|item|8. Position -1,
        // during a removal, gets no left space.
        outRect.set(position == 0 ? space : 0, 0, space, 0);
    }
}
