package com.melvara.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvara.lib.base.BaseApplication;

/**
 * Short toasts on the application context; one toast is reused so quick messages replace each
 * other instead of queueing. Safe to call from any thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posted to the main thread, so sToast is only touched there and needs no lock.
            MAIN.post(() -> show(msg));
            return;
        }
        if (sToast == null) {
            // The application context is used, so the toast keeps no activity alive.
            sToast = Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }
}
