// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer): turns the screen to landscape for the
// video and back to portrait, while enabled.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private Activity mActivity;
    private boolean mEnable = true;

    /**
     * The player is ignored; the library's version also rotates the screen with the device sensor.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** The fullscreen button: landscape if portrait, else portrait. */
    public void resolveByClick() {
        if (mActivity == null || !mEnable) return;
        boolean landscape = mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mActivity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void backToProtVideo() {
        if (mActivity != null) mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        mActivity = null;
    }
}
