// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse): the options of one pick, started by forResult.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    /**
     * Values below 1 are kept as given in this stub; Matisse throws IllegalArgumentException for
     * them.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    // Look of Matisse's own picker screen (numbered checks, theme, orientation, thumbnail size and loader); the
    // system picker opened here has its own look, so these leave the pick unchanged.
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Opens the system picker; the caller's onActivityResult gets requestCode and Matisse.obtainResult reads it. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mMimeTypes.size() == 1) {
            intent.setType(mMimeTypes.iterator().next().mType);
        } else {
            intent.setType("*/*");
            String[] types = new String[mMimeTypes.size()];
            int i = 0;
            for (MimeType type : mMimeTypes) types[i++] = type.mType;
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        Matisse.sMaxSelectable = mMaxSelectable;
        mMatisse.startForResult(intent, requestCode);
    }
}
