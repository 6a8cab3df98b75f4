/*
 * Collects the device's IMEI values from TelephonyManager into two static fields, read later
 * through the getters. initIMEI only queries the system below Android 10 and with READ_PHONE_STATE
 * granted, trying slot-specific calls first and older calls as fallbacks, each inside its own try
 * so one failure does not stop the next. restoreIMEI fills the same fields from values saved
 * earlier, so the getters work even when initIMEI returns early.
 */
package com.torbedor.iReader.app.identity.imei;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.oaid.utils.LOG;

public class IMEIHelper {

    public static final String TAG = "Identity-IMEIHelper-";

    // 应用缓存key
    public final static String SP_KEY_IMEI = "sp_key_valid_imei"; //IMEI的key
    public final static String SP_KEY_IMEI_2 = "sp_key_valid_imei_2"; //IMEI2的key


    public static String IMEI = "";
    public static String IMEI_2 = "";


    /**
     * 获取IMEI
     */
    public static String getIMEI() {
        return IMEI;
    }

    /**
     * 获取IMEI_2
     */
    public static String getIMEI_2() {
        return IMEI_2;
    }


    /**
     * 初始化IMEI
     *
     * @return IMEI
     */
    @SuppressLint({"MissingPermission", "NewApi", "HardwareIds"})
    public static String initIMEI() {
        // 当系统在Android 10及以上运行时，或者没有READ_PHONE_STATE权限时，不再获取IMEI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Returns whatever the field already holds, which is the restored value or "" if
            // nothing was restored.
            return IMEI;
        }
        // From Android 6.0 the permission is granted at runtime, so it is checked here; below 6.0
        // it was granted at install time.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (IdentityInitHelper.getApplication().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            return IMEI;
        }

        try {
            TelephonyManager tm = (TelephonyManager) IdentityInitHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // getImei(slot) exists only from Android 8.0; an exception here leaves the
                    // fields for the fallbacks below.
                    IMEI = tm.getImei(0);
                    IMEI_2 = tm.getImei(1);
                }
            } catch (Throwable e) {
            }
            try {
                // Each fallback runs only when the earlier call left the field empty, so a value
                // already found is never overwritten.
                if (TextUtils.isEmpty(IMEI_2)) {
                    IMEI_2 = tm.getDeviceId(1);
                }
            } catch (Throwable e) {
            }
            try {
                if (TextUtils.isEmpty(IMEI)) {
                    IMEI = tm.getDeviceId(0);
                }
            } catch (Throwable e) {
            }
            try {
                if (TextUtils.isEmpty(IMEI)) {
                    // The call without a slot index is the last attempt for the primary value.
                    IMEI = tm.getDeviceId();
                }
            } catch (Throwable e) {
            }

            // When only the second slot produced a value, it is copied into the primary field so
            // getIMEI() still returns something.
            if (TextUtils.isEmpty(IMEI) && !TextUtils.isEmpty(IMEI_2)) {
                IMEI = IMEI_2;
            }

        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage());
        }

        if (!TextUtils.isEmpty(IMEI)) {
            IMEI = IMEI.trim();
        }

        if (!TextUtils.isEmpty(IMEI_2)) {
            IMEI_2 = IMEI_2.trim();
        }

        if (!TextUtils.isEmpty(IMEI)) {
            // The report is sent only when a primary IMEI exists after all fallbacks.
            IdentityInitHelper.getIdentityCallback().tfReporter(4);
        }

        LOG.D(TAG + "init imei: ", IMEI);
        LOG.D(TAG + "init imei2: ", IMEI_2);

        return IMEI;
    }

    /**
     * Overwrites both fields as given, with no check or trimming.
     */
    public static void restoreIMEI(String imei,String imei2){
        IMEI = imei;
        LOG.I(TAG,"恢复之前保存的IMEI: " + IMEI);

        IMEI_2 = imei2;
        LOG.I(TAG,"恢复之前保存的IMEI_2: " + IMEI_2);

    }


}
