// Stand-in for umeng share's UMShareAPI (com.umeng.socialize): the share SDK's handle on the current screen,
// dropped by release() when that screen goes away.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private Context mContext;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        sInstance.mContext = context;
        return sInstance;
    }

    public void release() {
        mContext = null;
    }
}
