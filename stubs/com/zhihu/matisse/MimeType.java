// Stand-in for Matisse's MimeType (com.zhihu.matisse): the kinds of media a pick may return.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Matisse's MimeType lists single formats such as JPEG, PNG and MP4; here each kind is one
 * wildcard.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    final String mType;

    MimeType(String type) {
        mType = type;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }
}
