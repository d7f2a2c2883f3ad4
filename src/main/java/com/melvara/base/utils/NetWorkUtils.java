/*
 * Reports whether the active network is connected, and answers false when there is no connectivity
 * service or no active network.
 */
package com.melvara.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    private NetWorkUtils() {
    }

    /**
     * Whether the active network is in the CONNECTED state.
     */
    public static boolean isConnectedByState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
