/*
 * Reports whether the app holds all of the given permissions, checked against the app context from
 * ContextUtils.
 */
package com.torbedor.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.torbedor.utils.ContextUtils;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * True when the app holds every named permission.
     */
    public static boolean checkPermission(String... permissions) {
        Context context = ContextUtils.getContext();
        // With no context the answer is false.
        if (context == null) {
            return false;
        }
        // The loop stops at the first missing permission; when no permissions are passed it never
        // runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
