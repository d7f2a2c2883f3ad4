package com.melvara.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Starting screens: with or without extras, for a result, the dialer, the camera and the app's
 * system settings.
 */
public class JumpUtil {

    /**
     * Request code of openCameraAndSavePhotoForFeagment.
     */
    public static final int CAMERA_REQUEST_CODE = 18;

    private JumpUtil() {
    }

    public static void jumpDefault(Activity activity, Class<?> cls) {
        jumpNoParameter(activity, cls, false);
    }

    public static void jumpNoParameter(Activity activity, Class<?> cls, boolean isFinish) {
        activity.startActivity(new Intent(activity, cls));
        if (isFinish) activity.finish();
    }

    public static void jumpNoParameter(int requestCode, Activity activity, Class<?> cls, boolean isFinish) {
        // The result comes back to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
        if (isFinish) activity.finish();
    }

    /**
     * Each map entry becomes an extra of its own type, so the target reads it with getIntExtra,
     * getStringExtra, getParcelableExtra and so on. Null values are left out.
     */
    public static void jumpHasParamer(Activity activity, Class<?> cls, Map<String, Object> parameters, boolean isFinish) {
        Intent intent = new Intent(activity, cls);
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                putExtra(intent, entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(intent);
        if (isFinish) activity.finish();
    }

    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null) return;
        // Order matters: Bundle comes before Parcelable and String[] before Serializable, so each
        // lands on its own overload. Boxed numbers and booleans go in as primitives, so the target
        // reads them with getIntExtra and the like. A type matching none arrives as its toString
        // text.
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value instanceof String) intent.putExtra(key, (String) value);
        else if (value instanceof Long) intent.putExtra(key, (Long) value);
        else if (value instanceof Double) intent.putExtra(key, (Double) value);
        else if (value instanceof Float) intent.putExtra(key, (Float) value);
        else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else if (value instanceof String[]) intent.putExtra(key, (String[]) value);
        else if (value instanceof Bundle) intent.putExtra(key, (Bundle) value);
        else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
        else if (value instanceof Serializable) intent.putExtra(key, (Serializable) value);
        else intent.putExtra(key, value.toString());
    }

    /**
     * Opens the dialer with the number filled in; the user still confirms the call.
     */
    public static void jumpToCallPhone(Activity activity, String phone) {
        // ACTION_DIAL needs no CALL_PHONE permission. A null phone opens the dialer empty.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim()))));
    }

    /**
     * The camera writes the photo to dir/fileName; the caller keeps that path for onActivityResult.
     */
    public static void openCameraAndSavePhoto(Activity activity, String dir, String fileName, int requestCode) {
        activity.startActivityForResult(cameraIntent(dir, fileName), requestCode);
    }

    public static void openCameraAndSavePhotoForFeagment(Fragment fragment, String dir, String fileName) {
        // The result arrives in this fragment's onActivityResult under CAMERA_REQUEST_CODE.
        fragment.startActivityForResult(cameraIntent(dir, fileName), CAMERA_REQUEST_CODE);
    }

    private static Intent cameraIntent(String dir, String fileName) {
        File folder = new File(dir);
        // The camera creates the photo file itself; only the folder has to exist.
        if (!folder.exists()) folder.mkdirs();
        // A file:// Uri; BaseApplication clears the VM policy that would refuse it on API 24+.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, fileName)));
        return intent;
    }

    /**
     * The system page of this app, where refused permissions can be granted.
     */
    public static void openSetting(Activity activity) {
        // The settings screen needs the package: scheme with this app's package name to open its
        // page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
