/*
 * Chooses a device maker's OAID source by Build.MANUFACTURER, lowercased with Locale.ROOT so the
 * matching does not depend on the user's locale. Some makers have sources that return the id as a
 * string; deliver turns that string into the getter's complete or error call. Other makers'
 * sources receive the getter and report to it themselves, so create can return before any result
 * arrives. Makers not listed fall through to the Google advertising id source.
 */
package com.torbedor.iReader.app.identity.oaid.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Picks the OAID source of this device's maker (GetChannelOAIDUtil) and reports its answer to the
 * getter; makers without their own service ask the Google advertising id service.
 */
public class OAIDFactory {

    public static void create(Context context, IGetter getter) {
        GetChannelOAIDUtil util = GetChannelOAIDUtil.getInstance(context);
        // A null manufacturer becomes "" and takes the default branch. As an example, "HONOR"
        // becomes "honor" and uses the Huawei source.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "huawei":
            case "honor":
                // These branches report to the getter at once, on the thread that called create.
                deliver(getter, GetChannelOAIDUtil.TYPE_SOURCE_HUAWEI, util.getHuaweiOAID());
                break;
            case "xiaomi":
            case "redmi":
            case "blackshark":
                deliver(getter, GetChannelOAIDUtil.TYPE_SOURCE_XIAOMI, util.getXiaomiOAID());
                break;
            case "vivo":
                deliver(getter, GetChannelOAIDUtil.TYPE_SOURCE_VIVO, util.getVivoOAID());
                break;
            case "meizu":
                deliver(getter, GetChannelOAIDUtil.TYPE_SOURCE_MEIZU, util.getMeizuOAID());
                break;
            case "nubia":
                deliver(getter, GetChannelOAIDUtil.TYPE_SOURCE_NUBIA, util.getNubiaOAID());
                break;
            case "choosea":
                deliver(getter, GetChannelOAIDUtil.TYPE_SOURCE_CHOOSEA, util.getChooseaOAID());
                break;
            case "oppo":
            case "realme":
            case "oneplus":
                // These branches pass the getter on, and the source decides when to call it.
                util.getOppoOAID(getter);
                break;
            case "samsung":
                util.getSamsungOAID(getter);
                break;
            case "lenovo":
            case "motorola":
                util.getLenovoOAID(getter);
                break;
            case "asus":
                util.getASUSOAID(getter);
                break;
            case "coolpad":
                util.getCoolpadOAID(getter);
                break;
            case "freemeos":
            case "ssui":
                util.getFreemeOAID(getter);
                break;
            default:
                util.getGMSOAID(getter);
                break;
        }
    }

    /**
     * A null or empty id becomes an error that names the source. Any other string, even one made
     * only of zeros, is passed on as complete, and OAIDHelper's isOAIDValid screens it afterwards.
     */
    private static void deliver(IGetter getter, String source, String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new Exception(source + " OAID unavailable"));
        } else {
            getter.onOAIDGetComplete(source, oaid);
        }
    }
}
