// Stand-in for RePlugin: the plugins' classes are in this same APK, so a plugin's context, class loader and resources are the app's and its activities start in-process; install() records a plugin APK's name and version.
package com.qihoo360.replugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plugin.PluginConfig;

public class RePlugin {

    private static volatile Context hostContext;
    private static volatile PluginConfig config;

    /** Host-side lifecycle hooks (obfuscated RePlugin.App). */
    public static class a {
        /** From Application.attachBaseContext. */
        public static void c(Context application, PluginConfig pluginConfig) {
            Context app = application.getApplicationContext();
            hostContext = app != null ? app : application;
            config = pluginConfig;
        }

        /** From Application.onCreate. */
        public static void e() {
        }
    }

    public static Context getHostContext() {
        if (hostContext == null) {
            try {
                hostContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return hostContext;
    }

    public static Context getPluginContext() {
        return getHostContext();
    }

    public static Context fetchContext(String pluginName) {
        return getHostContext();
    }

    public static Resources fetchResources(String pluginName) {
        Context context = getHostContext();
        return context != null ? context.getResources() : null;
    }

    /** Null: every class is loaded by the host's own class loader, none by a plugin's. */
    public static String fetchPluginNameByClassLoader(ClassLoader classLoader) {
        return null;
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setClassName(getHostContext().getPackageName(), className);
        return intent;
    }

    /** False when no activity in the APK answers the intent (the plugin is absent). */
    public static boolean startActivity(Context context, Intent intent) {
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        intent.setClassName(context.getPackageName(), activity);
        return startActivity(context, intent);
    }

    private static SharedPreferences installed() {
        return getHostContext().getSharedPreferences("replugin_installed", Context.MODE_PRIVATE);
    }

    /**
     * Copies the plugin APK to the app's plugin dir and records it under the plugin's name with the
     * APK's version code. The name is the file name less an .apk/.jar suffix and the "_<version>"
     * that a downloaded update carries (PluginPaths.getPluginPath(id) + "_" + version). Null when
     * the file is not a readable APK.
     */
    public static PluginInfo install(String path) {
        Context context = getHostContext();
        File src = new File(path);
        PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (!src.isFile() || pkg == null) {
            return null;
        }
        String name = src.getName().replaceFirst("\\.(apk|jar)$", "").replaceFirst("_[0-9.]+$", "");
        File dest = new File(context.getDir("plugins", Context.MODE_PRIVATE), name + ".apk");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        installed().edit().putString(name, pkg.versionCode + "|" + dest.getAbsolutePath()).apply();
        return new PluginInfo(name, pkg.versionCode, dest.getAbsolutePath());
    }

    @Nullable
    public static PluginInfo getPluginInfo(String pluginName) {
        String value = installed().getString(pluginName, null);
        return value == null ? null : parse(pluginName, value);
    }

    private static PluginInfo parse(String name, String value) {
        int bar = value.indexOf('|');
        return new PluginInfo(name, Integer.parseInt(value.substring(0, bar)), value.substring(bar + 1));
    }

    public static List<PluginInfo> getPluginInfoList() {
        List<PluginInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> e : installed().getAll().entrySet()) {
            list.add(parse(e.getKey(), String.valueOf(e.getValue())));
        }
        return list;
    }

    /** -1 when the plugin is not installed. */
    public static int getPluginVersion(String pluginName) {
        PluginInfo info = getPluginInfo(pluginName);
        return info != null ? info.getVersion() : -1;
    }

    /** An installed plugin runs in the host process as soon as it is installed. */
    public static boolean isPluginRunning(String pluginName) {
        return getPluginInfo(pluginName) != null;
    }
}
