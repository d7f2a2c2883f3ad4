// Stand-in for flexbox-layout's FlexboxLayoutManager (com.google.android.flexbox): a RecyclerView LayoutManager that
// lays items left to right in rows, starting a new row when an item no longer fits (FlexWrap.WRAP), and stretches
// items to their row's height (AlignItems.STRETCH). Scrolls vertically. Meant for short lists such as tag chips:
// every item is laid out.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int mFlexWrap = FlexWrap.WRAP;
    private int mAlignItems = AlignItems.STRETCH;
    private int mScrollY;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public int getAlignItems() {
        return mAlignItems;
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Plain RecyclerView.LayoutParams, unlike the library's FlexboxLayoutManager.LayoutParams,
        // so items here carry no flex grow, shrink, basis or order.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int top = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = outerWidth(child);
            // A flexWrap other than WRAP keeps every item on one line at its measured width, where
            // the library would shrink items to fit the line.
            if (mFlexWrap == FlexWrap.WRAP && !line.isEmpty() && lineWidth + width > maxWidth) {
                layoutLine(line, top, lineHeight);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += width;
            lineHeight = Math.max(lineHeight, outerHeight(child));
        }
        layoutLine(line, top, lineHeight);
        mContentHeight = top + lineHeight;
        // Keeps the scroll offset inside the new content, then moves the rows to it.
        int scroll = Math.max(0, Math.min(mScrollY, mContentHeight - visibleHeight()));
        offsetChildrenVertical(-scroll);
        mScrollY = scroll;
    }

    private void layoutLine(List<View> line, int top, int lineHeight) {
        int left = getPaddingLeft();
        for (View child : line) {
            // Only STRETCH changes an item here; any other alignItems leaves it at the top of its
            // line, where the library would centre, end-align or baseline-align it.
            if (mAlignItems == AlignItems.STRETCH && outerHeight(child) < lineHeight) {
                int extra = outerHeight(child) - child.getMeasuredHeight();
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(lineHeight - extra, View.MeasureSpec.EXACTLY));
            }
            int width = outerWidth(child);
            int y = getPaddingTop() + top;
            // Rows always fill from the left padding towards the right; the library's
            // justifyContent and right-to-left layout are not applied.
            layoutDecoratedWithMargins(child, left, y, left + width, y + outerHeight(child));
            left += width;
        }
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mScrollY + dy, mContentHeight - visibleHeight()));
        int moved = target - mScrollY;
        offsetChildrenVertical(-moved);
        mScrollY = target;
        return moved;
    }
}
