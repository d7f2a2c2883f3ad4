package com.melvara.base.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space above the first item and below every item of a vertical list, and an optional equal
 * inset on the left and right of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int leftRight;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(int space, int leftRight) {
        this.space = space;
        this.leftRight = leftRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only position 0 gets top space, so the gap between two items is never doubled. leftRight
        // stays 0 with the one-argument constructor.
        outRect.set(leftRight, position == 0 ? space : 0, leftRight, space);
    }
}
