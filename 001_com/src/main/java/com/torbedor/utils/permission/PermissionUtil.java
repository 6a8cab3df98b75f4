/*
 * Asks only for the permissions not yet held, and keeps the listener under its request code until
 * the result arrives. onRequestPermissionsResult then takes that listener out once and sorts the
 * answer into granted or denied. One listener is kept per code, so a second request with the same
 * code before the first is answered replaces the first listener.
 */
package com.torbedor.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and hands the result to the listener of that request code. Activities
 * forward onRequestPermissionsResult here.
 */
public class PermissionUtil {

    public interface PermissionListener {
        void onGranted(int requestCode);

        void onDenied(int requestCode, List<String> deniedPermissions);
    }

    private static final PermissionUtil INSTANCE = new PermissionUtil();
    private final SparseArray<PermissionListener> mListeners = new SparseArray<>();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already held, the listener is called at once on the calling
        // thread and nothing is registered.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted(requestCode);
            }
            return;
        }
        synchronized (mListeners) {
            mListeners.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener;
        synchronized (mListeners) {
            listener = mListeners.get(requestCode);
            // The listener is removed on first use, so a repeated or unknown request code reaches
            // no listener.
            mListeners.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied. For example,
            // permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give onDenied with
            // [RECORD_AUDIO].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array ends in onDenied with an empty list, not in onGranted.
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.onGranted(requestCode);
        } else {
            listener.onDenied(requestCode, denied);
        }
    }
}
