// Stand-in for umeng share's ShareAction (com.umeng.socialize): shares a web page through Android's own share
// chooser (ACTION_SEND, text: title, description and link) instead of the umeng share board; the app picked in
// the chooser is not known, so the listener hears onStart with no platform (onError when nothing can share).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    /** Targets of the umeng board; the system chooser lists every app that can share text instead. */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        StringBuilder text = new StringBuilder();
        String title = mWeb == null ? null : mWeb.getTitle();
        if (mWeb != null) {
            for (String part : new String[]{title, mWeb.getDescription(), mWeb.toUrl()}) {
                if (!TextUtils.isEmpty(part)) text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            mActivity.startActivity(Intent.createChooser(send, title));
            // onResult and onCancel are never called here, unlike the umeng board, which reports
            // how the share ended.
            if (mListener != null) mListener.onStart(null);
        } catch (ActivityNotFoundException e) {
            if (mListener != null) mListener.onError(null, e);
        }
    }
}
