package com.melvara.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtils {

    private SDCardUtils() {
    }

    /**
     * The app's cache folder on external storage when it is mounted, the internal one otherwise.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal folder
        // backs it up.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * A file path for a picked Uri: file:// Uris give their path, content:// Uris the media DATA
     * column; when a provider has no such column the content is copied to a temporary file.
     * Throws IllegalStateException when the content cannot be read.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            // An empty cursor fails moveToFirst and falls through to the copy.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The DATA column may be missing (index -1) or hold null; both lead to the copy.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException e) {
            // the provider does not know the DATA column
        } finally {
            if (cursor != null) cursor.close();
        }
        try {
            return copyToTempFile(uri, resolver);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + uri, e);
        }
    }

    private static String copyToTempFile(Uri uri, ContentResolver resolver) throws IOException {
        // Each call makes a new temporary file with a .jpg suffix whatever the content is, and
        // nothing here deletes it.
        File file = File.createTempFile("picked", ".jpg");
        // Both streams are closed even when in is null and the IOException below is thrown.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file.getPath();
    }
}
