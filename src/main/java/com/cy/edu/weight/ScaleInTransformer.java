package com.cy.edu.weight;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Banner page transformer: the centred page is full size, its neighbours shrink towards
 * MIN_SCALE as they move off-centre, each scaling about the edge that faces the centre page so
 * the gap between pages stays even.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Clamped, so pages more than one page away stay at MIN_SCALE. Example: position -0.5
        // gives scale 0.925 and pivotX at 0.75 of the width.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setPivotY(page.getHeight() / 2f);
        // A page left of centre (position < 0) scales about its right edge, one right of centre
        // about its left edge; at position 0 the pivot is the middle.
        page.setPivotX(page.getWidth() * (position < 0 ? 0.5f + offset / 2 : 0.5f - offset / 2));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
