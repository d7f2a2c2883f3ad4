/*
 * Hides the soft keyboard when a touch falls outside the focused EditText, by comparing the touch
 * point with the view's rectangle in window coordinates.
 */
package com.melvara.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused EditText.
     */
    public static void hideKeyboard(MotionEvent ev, View focusView, Activity activity) {
        if (!(focusView instanceof EditText) || isTouchInside(focusView, ev)) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    private static boolean isTouchInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = ev.getX();
        float y = ev.getY();
        // The box runs from the view's window position across its width and height, edges
        // included. For example, a view at (40, 300) sized 200 by 50 covers x 40 to 240 and y 300
        // to 350.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
