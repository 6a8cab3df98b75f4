package installevent;

import com.torbedor.utils.LOG;

import app.download.PluginExtra;

/**
 * What the app does when the system adds or removes a package: an added package ends the APK
 * download that brought it (PluginExtra.notifyInstalled).
 */
public class PackageEventHandler {
    public static final String TAG = "PackageEventHandler";

    public static void onPackageAdded(String packageName) {
        LOG.I(TAG, "added " + packageName);
        PluginExtra.notifyInstalled(packageName);
    }

    public static void onPackageRemoved(String packageName) {
        LOG.I(TAG, "removed " + packageName);
    }
}
