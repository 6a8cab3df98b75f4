package com.torbedor.iReader.app.identity.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.http.thread.IdentifyPoolExecutor;
import com.torbedor.iReader.app.identity.oaid.utils.IGetter;
import com.torbedor.iReader.app.identity.oaid.utils.LOG;
import com.torbedor.iReader.app.identity.oaid.utils.OAIDFactory;
import com.torbedor.iReader.app.identity.oaid.utils.SPUtils;

/**
 * Holds the device's OAID: restored at init from what the host saved, fetched by initOAID from the
 * maker's id service (OAIDFactory) on the identity pool, and kept locally once valid.
 */
public class OAIDHelper {

    public static final String TAG = "Identity-OAIDHelper-";

    // 应用缓存key
    public static final String SP_KEY_OAID = "sp_key_valid_oaid";

    /** No id service answered. */
    public static final int CODE_NO_SERVICE = -1;
    /** An id service answered with an id that is not usable (empty or all zeros). */
    public static final int CODE_INVALID = -2;
    /** The library was not initialised (IdentityInitHelper.init). */
    public static final int CODE_NOT_INIT = -3;

    public static volatile String OAID = "";
    public static volatile String errMsg = "";
    public static volatile OAIDUpdater sUpdater;

    public interface OAIDUpdater {
        void onOAIDSuccess(String oaid);

        void onOAIDFail(int code, String errMsg);
    }

    /**
     * 获取OAID
     */
    public static String getOAID() {
        return OAID;
    }

    /**
     * The last valid OAID kept on this device, "" if none.
     */
    public static String getLocalOaid() {
        return SPUtils.getString(SP_KEY_OAID, "");
    }

    /**
     * An OAID is usable when it is not empty and not made only of zeros and dashes (what the
     * services answer when ad tracking is limited).
     */
    public static boolean isOAIDValid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        for (int i = 0; i < oaid.length(); i++) {
            char c = oaid.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }
        return false;
    }

    public static String getErrMsg() {
        return errMsg;
    }

    public static void setErrMsg(String msg) {
        errMsg = msg == null ? "" : msg;
    }

    /**
     * 恢复之前保存的OAID
     */
    public static void restoreOAID(String oaid) {
        OAID = oaid == null ? "" : oaid;
        LOG.I(TAG, "恢复之前保存的OAID: " + OAID);
    }

    /**
     * A valid OAID was obtained: it becomes the current one, is kept locally and goes to the
     * updater of the last initOAID.
     */
    public static void onSuccess(String oaid) {
        OAID = oaid;
        SPUtils.put(SP_KEY_OAID, oaid);
        setErrMsg("");
        LOG.I(TAG, "获取OAID成功: " + oaid);
        OAIDUpdater updater = sUpdater;
        if (updater != null) {
            updater.onOAIDSuccess(oaid);
        }
    }

    private static void onFail(int code, String msg) {
        setErrMsg(msg);
        LOG.E(TAG, "获取OAID失败: " + code + " " + msg);
        OAIDUpdater updater = sUpdater;
        if (updater != null) {
            updater.onOAIDFail(code, msg);
        }
    }

    /**
     * Asks the maker's id service for the OAID on the identity pool; the updater hears the result
     * (from the pool or the service's callback thread).
     */
    public static void initOAID(OAIDUpdater updater) {
        sUpdater = updater;
        final Context context = IdentityInitHelper.getApplication();
        if (context == null) {
            onFail(CODE_NOT_INIT, "IdentityInitHelper 未初始化");
            return;
        }
        IdentifyPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OAIDFactory.create(context, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String oaidManufacturer, String oaid) {
                            LOG.I(TAG, oaidManufacturer + " oaid=" + oaid);
                            if (isOAIDValid(oaid)) {
                                onSuccess(oaid);
                            } else {
                                onFail(CODE_INVALID, oaidManufacturer + "返回无效oaid");
                            }
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                            onFail(CODE_NO_SERVICE, e == null ? "" : e.getMessage());
                        }
                    });
                } catch (Throwable e) {
                    onFail(CODE_NO_SERVICE, String.valueOf(e));
                }
            }
        });
    }
}
