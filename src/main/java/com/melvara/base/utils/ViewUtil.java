package com.melvara.base.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Height of the system status bar in pixels (24dp when the system does not say).
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no resource of that name, and the 24dp
        // fallback then applies.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return DensityUtil.dip2px(context, 24);
    }

    /**
     * Click feedback: the view grows from the from scale to the to scale.
     */
    public static void clickScaleAnim(View view, float from, float to) {
        // A null view is ignored rather than thrown on.
        if (view == null) return;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
                ObjectAnimator.ofFloat(view, "scaleY", from, to));
        // Both axes animate together over 300 ms, and the view keeps the to scale once the
        // animation ends.
        set.setDuration(300);
        set.start();
    }
}
