package app.plugin.patch;

import android.text.TextUtils;

import app.download.DownloadManager;
import app.download.PluginInfo2;

import com.torbedor.utils.LOG;

/**
 * A diff update that could not be merged into a working APK: the diff task is dropped and the full
 * package (the extra "updateURL") is downloaded to the same place instead.
 */
public class PatchFailureHandler {
    public static final String TAG = "PatchFailureHandler";

    public static void onPatchFailed(PluginInfo2 info) {
        if (info == null) {
            return;
        }
        DownloadManager.getInstance().takeTask(info.getFilePath(), true);
        String fullUrl = info.extra == null ? "" : info.extra.getParam("updateURL");
        if (TextUtils.isEmpty(fullUrl)) {
            LOG.E(TAG, "patch failed, no full package for " + info.fileName);
            return;
        }
        info.extra.removeParam("isDiffUpdate");
        info.extra.removeParam("updateURL");
        PluginInfo2 full = new PluginInfo2(info.type, info.getFilePath(), 0, fullUrl, info.iconUrl, info.fileName,
                info.showSize, info.applyVersion, info.crc, info.introduce, info.version, info.name, info.isRange, info.extra);
        full.isCompleted = info.isCompleted;
        DownloadManager.getInstance().addTask(full);
        DownloadManager.getInstance().startTask(full.getFilePath());
    }
}
