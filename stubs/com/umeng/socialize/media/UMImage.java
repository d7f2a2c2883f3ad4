// Stand-in for umeng share's UMImage (com.umeng.socialize.media): a picture by URL, used as a share thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }
}
