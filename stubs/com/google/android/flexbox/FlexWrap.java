// Stand-in for flexbox-layout's FlexWrap (com.google.android.flexbox): whether items wrap onto new lines.
package com.google.android.flexbox;

public final class FlexWrap {
    /**
     * Only WRAP here; the library also defines NOWRAP and WRAP_REVERSE.
     */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
