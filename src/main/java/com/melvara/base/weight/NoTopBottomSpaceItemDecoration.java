/*
 * Adds vertical gaps between RecyclerView items while adding none above the first or below the
 * last. Each item also gets the same optional left and right inset.
 */
package com.melvara.base.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoTopBottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * Stays 0 with the one-argument constructor, so no side inset is added.
     */
    private int leftRight;

    public NoTopBottomSpaceItemDecoration(int space) {
        this.space = space;
    }

    public NoTopBottomSpaceItemDecoration(int space, int horizition) {
        this.space = space;
        leftRight = horizition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A single item gets only side insets.
        if (parent.getAdapter().getItemCount() == 1) {
            outRect.set(leftRight, 0, leftRight, 0);
            return;
        }
        // The first and each middle item get space below them, and the last gets none. With 3
        // items, positions 0 and 1 get bottom = space and position 2 gets 0. A view with no
        // adapter position (-1) falls to the middle case.
        if (position == 0) {//第一个
            outRect.set(leftRight, 0, leftRight, space);
        } else if (position == parent.getLayoutManager().getItemCount() - 1) {//最后一个

            outRect.set(leftRight, 0, leftRight, 0);

        } else {
            outRect.set(leftRight, 0, leftRight, space);

        }
    }
}
