/*
 * Writes debug-level log lines, logging a null message as the text null.
 */
package com.melvara.base.utils;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void LogShow(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
