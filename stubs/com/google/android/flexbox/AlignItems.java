// Stand-in for flexbox-layout's AlignItems (com.google.android.flexbox): how items sit across their line.
package com.google.android.flexbox;

/**
 * Only STRETCH here; the library also defines FLEX_START, FLEX_END, CENTER and BASELINE.
 */
public final class AlignItems {
    /** Items are made as tall as the tallest item of their line. */
    public static final int STRETCH = 4;

    private AlignItems() {
    }
}
