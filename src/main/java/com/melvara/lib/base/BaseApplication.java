/*
 * Sets up process-wide state at startup: above API 23 it installs a StrictMode VM policy built
 * with no options, registers Glide's view tag id, calls a_2.a(false), then stores itself as the
 * static instance.
 */
package com.melvara.lib.base;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.a.a.a_2;
import com.bumptech.glide.request.target.ViewTarget;
import com.melvara.lib.R;

public class BaseApplication extends Application {

    public static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT > 23) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .build());
        }
        ViewTarget.setTagId(R.id.tag_glide);
        a_2.a(false);
        instance = this;
    }
}
