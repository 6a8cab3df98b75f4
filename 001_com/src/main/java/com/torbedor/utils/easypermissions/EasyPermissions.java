package com.torbedor.utils.easypermissions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Runtime permissions through pub.devrel EasyPermissions: a rationale dialog before asking, and
 * the result handed to the PermissionCallbacks of the receivers.
 */
public class EasyPermissions {

    /**
     * Told which of the asked permissions were granted and which denied.
     */
    public interface PermissionCallbacks extends pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale, int requestCode, @NonNull String... perms) {
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @NonNull Object... receivers) {
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}
