package com.torbedor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Assorted helpers: quick-click guard, dp conversion, reflection, file names, blur.
 */
public class Util {
    /**
     * A second click within this many milliseconds counts as a quick click.
     */
    public static final long QUICK_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * True when called again within QUICK_CLICK_INTERVAL of the last accepted call; a quick click
     * does not move the window. A check at the same moment as the accepted one is the same click.
     */
    public static synchronized boolean inQuickClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now != sLastClickTime && now - sLastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dipToPixel2(int dip) {
        Context context = ContextUtils.getContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return (int) (dip * density + 0.5f);
    }

    /**
     * The named field of obj (its class or a superclass); null when missing.
     */
    public static Object getField(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        Field field = findField(obj.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Sets the named field of obj; false when it is missing or cannot be set.
     */
    public static boolean setField2(Object obj, String name, Object value) {
        if (obj == null) {
            return false;
        }
        Field field = findField(obj.getClass(), name);
        if (field == null) {
            return false;
        }
        try {
            field.set(obj, value);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * The named method of clazz or a superclass, made accessible; null when missing.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * A system property (android.os.SystemProperties); "" when it is unset or unreadable.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Keys in String order, joined as k1=v1&k2=v2; null values are written as "".
     */
    public static String getSortedParamStr(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove(null);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        return sb.toString();
    }

    /**
     * Replaces the characters a file name cannot hold (\ / : * ? " < > | and control characters)
     * with "_".
     */
    public static String getLegalFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /**
     * True when a process of this package name (or its ":sub" processes) is running.
     */
    public static boolean isProessRunning(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight and blurs it (box blur, three passes).
     * With recycle the source bitmap is recycled when a new one was made.
     */
    public static Bitmap blur(Bitmap source, int maxWidth, int maxHeight, boolean recycle) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
        }
        int sw = Math.max(1, Math.round(w * scale));
        int sh = Math.max(1, Math.round(h * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, sw, sh, true);
        int[] pixels = new int[sw * sh];
        scaled.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        int radius = Math.max(1, Math.min(sw, sh) / 20);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, sw, sh, radius, true);
            boxBlur(pixels, sw, sh, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, sw, 0, 0, sw, sh);
        if (scaled != source && scaled != out) {
            scaled.recycle();
        }
        if (recycle && source != out) {
            source.recycle();
        }
        return out;
    }

    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                px[horizontal ? l * w + i : i * w + l] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
