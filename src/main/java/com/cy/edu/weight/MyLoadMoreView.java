package com.cy.edu.weight;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.cy.edu.R;

/**
 * Load-more footer with a chosen layout; every footer layout holds the three state views
 * load_more_loading_view, load_more_load_fail_view and load_more_load_end_view.
 */
public class MyLoadMoreView extends LoadMoreView {

    private final int mLayoutId;

    public MyLoadMoreView() {
        // The default footer layout. Any layout passed in must contain the three ids below.
        this(R.layout.view_load_more_app_bg_color);
    }

    public MyLoadMoreView(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public int getLayoutId() {
        return mLayoutId;
    }

    @Override
    protected int getLoadingViewId() {
        // These ids must exist in getLayoutId's layout so the base class can find each state view.
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
