/*
 * Listens for system package added and removed broadcasts through one static receiver instance,
 * registered and unregistered together with DownloadReceiver. On an add, it strips the scheme from
 * the intent data to get the package name. It then rebroadcasts the name under the app's own
 * install action and passes it to PackageEventHandler. A removal only forwards the name to
 * PackageEventHandler. Every failure is caught and logged, or for the DownloadReceiver unregister,
 * dropped.
 */
package com.torbedor.update.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import installevent.PackageEventHandler;

import com.torbedor.update.fileDownload.DownloadReceiver;
import com.torbedor.utils.CONSTANT;
import com.torbedor.utils.LOG;

public class ApkReceiver extends BroadcastReceiver {
    /**
     * Rebuilt on each register call. It matches only intents whose data uses the "package" scheme.
     */
    public static IntentFilter intentFilter;
    /**
     * Shared instance, so unregister removes the same object that register added.
     */
    public static ApkReceiver receiver = new ApkReceiver();

    public ApkReceiver() {
    }

    public static void register(Context context) {
        try {
            intentFilter = new IntentFilter();
            intentFilter.addDataScheme("package");
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            // Registration pairs this receiver with DownloadReceiver. If this call throws,
            // DownloadReceiver is not registered.
            context.registerReceiver(receiver, intentFilter);
            DownloadReceiver.getInstance().register(context);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LOG.e(e);

        }
        // A separate try block, so DownloadReceiver is still unregistered when the first
        // unregister throws, for example because it was never registered.
        try {
            DownloadReceiver.getInstance().unregister(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String pkgName = "";
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // The data string has the form "package:com.example.app". Cutting off the prefix's
                // length leaves "com.example.app".
                pkgName = intent.getDataString().substring("package:".length());
                LOG.I("LOG", "ApkReceiver packageName:" + pkgName);
                // Rebroadcast for in-app listeners of the install action, with the bare name under
                // the "packageName" extra.
                Intent intentBrocast = new Intent();
                intentBrocast.setAction(CONSTANT.ONLINE_DOWNLOAD_JS_ACTION_INSTALLED);
                intentBrocast.putExtra("packageName", pkgName);
                context.sendBroadcast(intentBrocast);

                PackageEventHandler.onPackageAdded(pkgName);

            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                PackageEventHandler.onPackageRemoved(intent.getDataString().substring("package:".length()));
            }
        } catch (Exception e) {
            LOG.e(e);
        }

    }

}
