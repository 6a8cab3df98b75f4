/*
 * Reacts to download state changes for plugin and app downloads. When a task's own status is
 * finished, it broadcasts completion, reports to a callback URL when one is configured, checks the
 * file size against the expected total, and then installs by type. Online items go to self-update
 * or an APK install, and type 8 goes to a patch-and-install path or a plain RePlugin install.
 * Types 8 and 17 return there, while finished online items, finished tasks of other types and
 * every unfinished task fall through to a switch on the reported state.
 */
package app.download;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.action.ActionManager;

import app.install.ApkInstaller;
import app.plugin.patch.PatchFailureHandler;
import app.plugin.update.PluginPaths;
import app.update.SoftUpdate;
import download.task.DownloadController;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadResultHandler implements DownloadListener2 {

    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public final LinkedHashMap<String, Integer> pendingTasks = null;

    @Override
    public void onStateChanged(PluginInfo2 downInfo, int state) {
        if (downInfo == null) return;

        // The decision uses the task's own status, not the state argument.
        if (downInfo.task.status == DownloadController.STATE_FINISHED) {
            Intent intent = new Intent("action_plugin_download");
            intent.putExtra("pluginId", downInfo.fileName);
            intent.putExtra("pluginVersion", downInfo.version);
            if (downInfo.task != null) {
                // Progress is sent as 1.0 because the task has finished.
                intent.putExtra("downloadProgress", 1.0);
                intent.putExtra("downloadSize", downInfo.task.downloadedSize);
                intent.putExtra("totalSize", downInfo.task.totalSize);
                intent.putExtra("status", DownloadController.STATE_FINISHED);
            }
            ActionManager.sendBroadcast(intent);

            Application context = ContextUtils.getContext();

            // Each extra parameter defaults to an empty string when there is no extra. The install
            // report goes out only when a callback URL is present, and it is sent before the size
            // check, so it also goes out for a file that is about to be reset.
            String callBackUrl = downInfo.extra == null ? "" : downInfo.extra.getParam("callback_url");
            String apkId = downInfo.extra == null ? "" : downInfo.extra.getParam("appId");
            String packageName = downInfo.extra == null ? "" : downInfo.extra.getPackageName();
            if (!(STR.isEmptyNull(callBackUrl))) {
                PluginExtra.reportInstall(callBackUrl, apkId, packageName, "download");
            }

            // 文件大小不一致时重置下载信息，非自动下载时提示下载错误
            if (FILE.getSize(downInfo.getFilePath()) != (downInfo.task.totalSize)) {
                // A 1,000-byte file against a 1,024-byte total resets the task and returns before
                // any install or state handling.
                downInfo.task.reset();
                if (!downInfo.isCompleted) {
                    ToastUtil.centerShow("文件下载失败，将重新下");
                }
                return;
            }

            if (downInfo.type == PluginInfo2.TYPE_ONLINE) {
                if (downInfo.extra != null) {
                    LOG.I("LOG", "----ext.mFinshInstall:" + downInfo.extra.isIreader());
                    // 自更新
                    if (downInfo.extra.isIreader()) {
                        // A non-empty isDiffUpdate parameter selects applying a patch; otherwise
                        // the downloaded full update is installed.
                        if (!TextUtils.isEmpty(downInfo.extra.getParam("isDiffUpdate"))) {
                            SoftUpdate.applyPatch(context);
                        } else {
                            SoftUpdate.installDownloadedUpdate(context);
                        }
                    } else if (downInfo.extra.isInstalled() && !downInfo.isCompleted) {
                        // Other online APKs are installed only when the extra reports isInstalled
                        // and isCompleted is false.
                        ApkInstaller.install(context, downInfo.task.filePathName);
                    }
                }
            } else if (downInfo.type == 17) {
                return;
            } else if (downInfo.type == 8) {
                // The diff path needs the isDiffUpdate parameter, the downloaded patch file and an
                // existing plugin file to patch; if any is missing, the download itself is
                // installed as a whole plugin.
                if (downInfo.extra != null && !TextUtils.isEmpty(downInfo.extra.getParam("isDiffUpdate")) && FILE.isExist(downInfo.getFilePath()) && FILE.isExist(PluginPaths.getPluginFile(downInfo.fileName))) {
                    // Merges the currently installed plugin APK with the downloaded patch into the
                    // plugin path; the patch file is deleted right after, whether or not the merge
                    // succeeded.
                    PatchUtil.patch(RePlugin.getPluginInfo(downInfo.fileName).getApkFile().getAbsolutePath(), PluginPaths.getPluginPath(downInfo.fileName), downInfo.getFilePath());
                    FILE.deleteFileSafe(new File(downInfo.getFilePath()));
                    // 合成失败
                    if (!FILE.isExist(PluginPaths.getPluginPath(downInfo.fileName))) {
                        PatchFailureHandler.onPatchFailed(downInfo);
                        return;
                    }
                    PackageManager pm = ContextUtils.getContext().getPackageManager();
                    // Reading the archive's package info checks that the merged file parses as an
                    // APK before RePlugin installs it.
                    PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(PluginPaths.getPluginPath(downInfo.fileName), PackageManager.GET_META_DATA);
                    if (packageArchiveInfo == null || packageArchiveInfo.applicationInfo == null) {
                        // 合成的插件包无效，删除文件
                        FILE.deleteFileSafe(new File(PluginPaths.getPluginPath(downInfo.fileName)));
                        PatchFailureHandler.onPatchFailed(downInfo);
                        return;
                    }
                    RePlugin.install(PluginPaths.getPluginPath(downInfo.fileName));
                    return;
                }
                installPlugin(downInfo);
                return;
            }
        }

        // Only states 1 and 4 act here, and state 4 branches on the task type.
        switch (state) {
            // 下载出错
            case 1: {
                // The error toast is suppressed when isCompleted is true.
                if (!downInfo.isCompleted) {
                    ToastUtil.centerShow("网络繁忙，下载出错");
                }
                break;
            }
            case 4: {
                if (downInfo.type == 2) {
                    restart(downInfo);
                } else if (downInfo.type == 1 || downInfo.type == 7) {
                    pause(downInfo);
                }
                break;
            }
        }
    }

    private void handleError(PluginInfo2 downInfo, int state) {
    }

    public static final void onCancel(PluginInfo2 downInfo) {
    }

    private void installPlugin(PluginInfo2 downloadInfo) {
        // Installs the downloaded file from its own path as a whole plugin.
        RePlugin.install(downloadInfo.getFilePath());
    }

    private void pause(PluginInfo2 downloadInfo) {
    }

    private void restart(PluginInfo2 downloadInfo) {
    }
}
