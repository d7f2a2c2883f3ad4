package com.melvara.base.glide;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stands in for the GlideApp class Glide's annotation processor would generate (no processor
 * runs in this build): the same with(...) entry points, returning Glide's RequestManager.
 */
public final class GlideApp {

    /**
     * A holder for static entry points only, never instantiated.
     */
    private GlideApp() {
    }

    public static RequestManager with(Activity activity) {
        // Requests follow the activity's lifecycle.
        return Glide.with(activity);
    }

    public static RequestManager with(View view) {
        // Requests follow the lifecycle of the fragment or activity holding the view.
        return Glide.with(view);
    }
}
