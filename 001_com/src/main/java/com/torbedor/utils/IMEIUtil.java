package com.torbedor.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.iReader.app.identity.imei.IMEIHelper;
import com.torbedor.utils.db.SPHelperTemp;

import java.lang.reflect.Method;

/**
 * Caches two IMEI values in static fields backed by SPHelperTemp storage. init runs only after the
 * privacy dialog is agreed. When nothing is stored yet, init asks IMEIHelper for the values and
 * persists any non-empty ones. The getters reload from storage whenever their field is empty, so
 * values saved by init are picked up on the next get.
 */
public class IMEIUtil {
    public final static String TAG = "IMEIUtil";
    public static String imei1;
    public static String imei2;

    /**
     * 返回IMEI.
     *
     * @return
     */
    public static String getIMEI1() {
        // An empty field triggers a storage read each call. The result is "" when nothing has been
        // saved.
        if (TextUtils.isEmpty(imei1)){
            imei1 = SPHelperTemp.getInstance().getString(CONSTANT.KEY_IMEI_1, "");
        }
        return imei1;
    }

    public static String getIMEI2() {
        if (TextUtils.isEmpty(imei2)){
            imei2 = SPHelperTemp.getInstance().getString(CONSTANT.KEY_IMEI_2, "");
        }
        return imei2;
    }

    @SuppressLint("HardwareIds")
    public static void init() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()){
            return;
        }
        imei1 = SPHelperTemp.getInstance().getString(CONSTANT.KEY_IMEI_1, "");
        imei2 = SPHelperTemp.getInstance().getString(CONSTANT.KEY_IMEI_2, "");
        // Only when both stored values are empty; one stored value skips the lookup.
        if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
            try {

                IMEIHelper.initIMEI();

                if (!TextUtils.isEmpty(IMEIHelper.getIMEI())) {
                    // Written to storage only, not to imei1. The next getIMEI1 call loads it
                    // because the field is still empty.
                    SPHelperTemp.getInstance().setString(CONSTANT.KEY_IMEI_1, IMEIHelper.getIMEI());
                }

                if (!TextUtils.isEmpty(IMEIHelper.getIMEI_2())) {
                    SPHelperTemp.getInstance().setString(CONSTANT.KEY_IMEI_2, IMEIHelper.getIMEI_2());
                }

            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
                return;
            }
        }
    }

    /**
     * Calls android.os.SystemProperties.get(key, "") through reflection. The method is static, so
     * the receiver argument is ignored. An unset key or any reflection failure yields "".
     */
    public static String getSystemPropertyByReflect(String key) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            String value = (String) getMethod.invoke(clazz, new Object[]{key, ""});
            return value;
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return "";
    }

}
