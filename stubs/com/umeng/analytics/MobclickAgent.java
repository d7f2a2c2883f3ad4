// Stand-in for umeng analytics' MobclickAgent (an analytics service, not rebuilt): the served jar needs umeng's common SDK,
// which the registry does not serve. It counts the page sessions it is told of and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int sResumed;

    public static void onResume(Context context) {
        sResumed++;
    }

    public static void onPause(Context context) {
        sResumed--;
    }
}
