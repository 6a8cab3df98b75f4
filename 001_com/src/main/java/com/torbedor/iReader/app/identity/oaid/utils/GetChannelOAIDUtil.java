/*
 * Reads the device advertising identifier (OAID) from vendor-specific system components, with one
 * method per vendor. The methods come in two shapes. Those returning a String query a content
 * provider, call an SDK, or invoke a hidden system method by reflection; they return "" when
 * nothing is found or an exception is caught. Those taking an IGetter give OAIDService.bind an
 * Intent, a source label and a lambda that turns the bound IBinder into a string, so their result
 * reaches the caller through the getter rather than a return value. Every method except the Huawei
 * one reads the single Context held by the instance, and no method here chooses among vendors.
 */
package com.torbedor.iReader.app.identity.oaid.utils;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.ads.identifier.provider.IAdvertisingIdService;

import com.android.creator.IdsSupplier;
import com.asus.msa.SupplementaryDID.IDidAidlInterface;
import com.coolpad.deviceidsupport.IDeviceIdManager;
import com.heytap.openid.IOpenID;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.samsung.android.deviceidservice.IDeviceIdService;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.zui.deviceidservice.IDeviceidInterface;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取渠道 OAID
 */
public class GetChannelOAIDUtil {
    public static final String TAG = "Identity-GetChannelOAIDUtil-";
    public final Context context;
    /**
     * Created on the first getInstance call and then reused, so every later caller shares the
     * first Context.
     */
    public static GetChannelOAIDUtil INSTANCE = null;
    /**
     * Source labels: each binder-based method passes its label to OAIDService.bind along with its
     * lambda.
     */
    public static final String TYPE_SOURCE_GMS = "谷歌框架";
    public static final String TYPE_SOURCE_HUAWEI = "华为";
    public static final String OAID_SOURCE_LENOVO = "联想";
    public static final String TYPE_SOURCE_CHOOSEA = "酷赛";
    public static final String TYPE_SOURCE_ASUS = "华硕";
    public static final String TYPE_SOURCE_NUBIA = "Nubia";
    public static final String TYPE_SOURCE_MEIZU = "魅族";
    public static final String TYPE_SOURCE_SAMSUNG = "三星";
    public static final String TYPE_SOURCE_FREEME = "卓易";
    public static final String TYPE_SOURCE_COOLPAD = "酷派";
    public static final String TYPE_SOURCE_XIAOMI = "小米";
    public static final String OAID_SOURCE_OPPO = "OPPO";
    public static final String TYPE_SOURCE_VIVO = "vivo";

    /**
     * Public, so instances can also be built outside getInstance, each with its own Context.
     */
    public GetChannelOAIDUtil(Context context) {
        this.context = context;
    }

    /**
     * Later arguments are ignored once INSTANCE exists, even a different or null Context. If the
     * first call passes null, every vendor method on the shared instance returns early or returns
     * "" for the rest of the process.
     */
    public static GetChannelOAIDUtil getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new GetChannelOAIDUtil(context);
        }
        return INSTANCE;
    }

    /**
     * 谷歌框架获取OAID
     */
    public void getGMSOAID(IGetter getter) {
        // Without a getter there is nowhere to deliver the result, so no binding is attempted.
        if (context == null || getter == null) return;
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        // Setting the package makes the service Intent explicit, which bindService requires on
        // Android 5.0 and later.
        intent.setPackage("com.google.android.gms");
        OAIDService.bind(context, TYPE_SOURCE_GMS, intent, getter, binder -> {
            // If asInterface yields null, "" is reported instead of calling the service.
            IAdvertisingIdService service = IAdvertisingIdService.Stub.asInterface(binder);
            return service != null ? service.getId() : "";
        });
    }

    /**
     * 华为获取OAID
     */
    public String getHuaweiOAID() {
        try {
            // Uses the application from IdentityInitHelper rather than this.context, so this path
            // does not depend on the Context stored at construction. The availability check comes
            // before fetching the info.
            if (AdvertisingIdClient.isAdvertisingIdAvailable(IdentityInitHelper.getApplication())) {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(IdentityInitHelper.getApplication());
                return info != null ? info.getId() : "";
            }
        } catch (Exception e) {
            LOG.I(TAG, "Huawei OAID获取异常: " + e.getMessage());
        }
        return "";
    }

    /**
     * 联想获取OAID
     */
    public void getLenovoOAID(IGetter getter) {
        if (context == null || getter == null) return;

        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        OAIDService.bind(context, OAID_SOURCE_LENOVO, intent, getter, binder -> {
            IDeviceidInterface service = IDeviceidInterface.Stub.asInterface(binder);
            return service != null ? service.getOAID() : "";
        });
    }

    /**
     * 酷赛获取OAID
     */
    public String getChooseaOAID() {
        if (context == null) return "";
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) return "";
        try {
            // getDeclaredMethod only finds a method declared on the runtime KeyguardManager class
            // itself. If the method is absent, the exception is caught and "" is returned.
            Method method = keyguardManager.getClass().getDeclaredMethod("obtainOaid");
            Object object = method.invoke(keyguardManager);
            return object != null ? object.toString() : "";

        } catch (Exception e) {
            LOG.I(TAG, "获取酷赛手机 OAID获取异常: " + e.getMessage());
        }
        return "";
    }

    /**
     * 华硕获取OAID
     */
    public void getASUSOAID(IGetter getter) {
        if (context == null || getter == null) return;

        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        OAIDService.bind(context, TYPE_SOURCE_ASUS, intent, getter, binder -> {
            IDidAidlInterface service = IDidAidlInterface.Stub.asInterface(binder);
            return service != null ? service.getOAID() : "";
        });
    }

    /**
     * Nubia 获取OAID
     */
    public String getNubiaOAID() {
        if (context == null) return "";
        try {
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            // Returns null when no provider is registered for this authority, which ends the
            // lookup with "".
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) return "";
            Bundle providerResult;
            try {
                providerResult = client.call("getOAID", null, null);
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
            // A missing "code" becomes -1 and counts as failure. A null Bundle throws here and is
            // caught, giving "". On success, getString returns null if "id" is absent, so this
            // method can return null.
            int statusCode = providerResult.getInt("code", -1);
            if (statusCode == 0) { //success
                return providerResult.getString("id");
            }
        } catch (Exception e) {
            LOG.I(TAG, "Nubia OAID获取异常: " + e.getMessage());
        }
        return "";
    }

    /**
     * 魅族 获取OAID
     */
    public String getMeizuOAID() {
        if (context == null) return "";
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        Cursor cursor = null;
        try {
            // Passes "oaid" as the only selection argument while the selection itself is null.
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor != null) {
                // The result of moveToFirst is ignored. On an empty cursor, getString throws and
                // the catch returns "". The finally block closes the cursor even after the early
                // return.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0)
                    return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            LOG.I(TAG, "Meizu OAID获取异常: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * 三星 获取OAID
     */
    public void getSamsungOAID(IGetter getter) {
        if (context == null || getter == null) return;

        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        OAIDService.bind(context, TYPE_SOURCE_SAMSUNG, intent, getter, binder -> {
            IDeviceIdService service = IDeviceIdService.Stub.asInterface(binder);
            return service != null ? service.getOAID() : "";
        });
    }

    /**
     * 卓易获取OAID
     */
    public void getFreemeOAID(IGetter getter) {
        if (context == null || getter == null) return;

        Intent intent = new Intent("android.service.action.msa");
        intent.setPackage("com.android.creator");
        OAIDService.bind(context, TYPE_SOURCE_FREEME, intent, getter, binder -> {
            IdsSupplier service = IdsSupplier.Stub.asInterface(binder);
            return service != null ? service.getOAID() : "";
        });
    }

    /**
     * 酷派获取OAID
     */
    public void getCoolpadOAID(IGetter getter) {
        if (context == null || getter == null) return;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
        OAIDService.bind(context, TYPE_SOURCE_COOLPAD, intent, getter, binder -> {
            IDeviceIdManager service = IDeviceIdManager.Stub.asInterface(binder);
            return service != null ? service.getOAID(context.getPackageName()) : "";
        });
    }

    /**
     * 小米获取OAID：通过反射调用系统 IdProviderImpl
     */
    public String getXiaomiOAID() {
        if (context == null) return "";
        try {
            Class<?> clazz;
            Object object;
            clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            // Needs an accessible no-argument constructor. If loading, construction or invocation
            // fails, "" is returned. A null result from getOAID is passed through as null.
            object = clazz.newInstance();
            Method method = clazz.getMethod("getOAID", new Class[]{Context.class});
            return (String) method.invoke(object, new Object[]{context});
        } catch (Exception e) {
            LOG.I(TAG, "Xiaomi OAID获取异常: " + e.getMessage());
        }
        return "";
    }

    /**
     * vivo 获取OAID：通过系统 IdProvider 查询
     */
    public String getVivoOAID() {
        if (context == null) return "";
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        Cursor cursor = null;
        try {
            // Same cursor pattern as the Meizu lookup, but the identifier type is encoded in the
            // URI path and no selection arguments are sent.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0)
                    return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            LOG.I(TAG, "Vivo OAID获取异常: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * OPPO 获取 OUID
     */
    public void getOppoOAID(IGetter getter) {
        if (context == null || getter == null) return;
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        OAIDService.bind(context, OAID_SOURCE_OPPO, intent, getter, binder -> {
            // Exceptions are caught inside the lambda, so a package-lookup or hashing failure is
            // reported as "" rather than escaping into OAIDService.bind.
            try {
                return realGetOUID(binder);
            } catch (Exception e) {
                LOG.I(TAG, "Oppo OAID获取异常: " + e.getMessage());
                return "";
            }
        });
    }

    private String realGetOUID(IBinder iBinder) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        if (context == null) return "";
        String pkgName = context.getPackageName();
        // Only the first signing certificate is hashed. An empty array throws, and the lambda's
        // catch turns that into "".
        Signature[] ss = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
        byte[] digest = MessageDigest.getInstance("SHA1").digest(ss[0].toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // OR-ing 0x100 forces exactly three hex digits, and substring keeps the last two,
            // giving zero-padded lowercase output. For example, byte 0x0A becomes 0x10A, then
            // "10a", then "0a"; byte -1 becomes 0x1FF, then "1ff", then "ff". The 20-byte SHA-1
            // becomes 40 characters.
            String ab = Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3);
            sb.append(ab);
        }
        // The package name and the certificate hash are passed as the app key for the service
        // call.
        return getSerId(iBinder, pkgName, sb.toString());
    }

    // 通过 IOpenID 接口以包名和签名 SHA1 获取 OUID
    private String getSerId(IBinder iBinder, String pkgName, String appKey) {
        IOpenID iOpenID = IOpenID.Stub.asInterface(iBinder);
        // The third argument selects the "OUID" identifier type. A null interface yields "".
        return iOpenID != null ? iOpenID.getSerID(pkgName, appKey, "OUID") : "";
    }
}
