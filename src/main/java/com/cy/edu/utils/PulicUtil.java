package com.cy.edu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PulicUtil {

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package detail. Only whether a package exists matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws NameNotFoundException for a package it cannot find.
            return false;
        }
    }
}
