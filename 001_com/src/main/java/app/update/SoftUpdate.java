/*
 * Runs the app's self-update: requestUpdateInfo fetches update metadata and parseUpdateInfo stores
 * it in SPHelperTemp preferences under the keys below, which the rest of the class reads to decide
 * whether to download, patch or install. The local package path is built from the stored file
 * name, and the diff patch sits beside it with a .diff suffix; download progress lives in
 * DownloadManager tasks looked up by those paths. Several entry points call checkVersionChanged
 * first, so state left by another app version or customer id is wiped before use. A downloaded
 * diff is merged with the installed APK by PatchUtil, checked by parsing it as a package archive,
 * then handed to ApkInstaller.
 */
package app.update;

import app.download.DownloadManager;
import app.download.DownloadPaths;
import app.download.PluginExtra;
import app.download.PluginInfo2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DATE;
import com.torbedor.utils.Device;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.SDCARD;
import com.torbedor.utils.STR;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.db.SPHelperTemp;

import com.torbedor.utils.MD5;

import app.install.ApkInstaller;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.plugin.update.PluginPaths;

public class SoftUpdate {
    public static final String TAG = "SoftUpdate";
    /**
     * Preference keys for the pending update; parseUpdateInfo writes them and resetUpdatePrefs
     * blanks most of them, leaving the auto flag, tips time and P2/P3 stamps as they are.
     */
    public static final String FILE_NAME_KEY = "SoftUpdateDownloadFileNAME";
    public static final String DOWNLOAD_URL_KEY = "SoftUpdateDownloadURL";
    public static final String APP_SIZE_KEY = "SoftUpdateAppSize";
    public static final String DIFF_DOWNLOAD_URL_KEY = "SoftUpdateDiffDownloadURL";
    public static final String WIFI_START_DOWNLOAD_KEY = "SoftUpdateWifiStartDownload";
    public static final String DOWNLOAD_DES_KEY = "SoftUpdateDownloadDes";
    public static final String DOWNLOAD_VERSION_KEY = "SoftUpdateDownloadVersion";
    public static final String DOWNLOAD_FORCE_KEY = "SoftUpdateDownloadForce";
    /**
     * P2 and P3 hold the customer id and app update version seen by the last checkVersionChanged,
     * and read as "0" when unset.
     */
    public static final String DOWNLOAD_P2_KEY = "SoftUpdateDownloadP2";
    public static final String DOWNLOAD_P3_KEY = "SoftUpdateDownloadP3";
    /**
     * Holds the DATE.currDate() value stored by saveTipsTime; shouldShowTips compares it with
     * today.
     */
    public static final String TIPS_TIME_KEY = "SoftUpdateTipstime";
    /**
     * True while the current check runs in automatic mode, false for checks the user asked for; it
     * decides whether toasts appear and whether silent downloads may start.
     */
    public static final String BY_AUTO_KEY = "SoftUpdateByAuto";

    /**
     * After this call, shouldShowTips returns false in automatic mode for the rest of the day
     * unless the update is forced.
     */
    public static final void saveTipsTime() {
        SPHelperTemp.getInstance().setInt(TIPS_TIME_KEY, DATE.currDate());
    }

    /**
     * Queues and starts a download of the update described in the preferences, with the task
     * stored under the full-package or diff path.
     */
    public static final void startDownload(final boolean isDiff) {
        String filePathName = getDownloadFilePath();
        final PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(filePathName);
        // Only the full-package path is looked up here, while isDownloading checks both the full
        // and diff paths.
        if (pluginInfo != null && pluginInfo.task.status == 1) {
            return;
        }

        //获取更新的安装包大小
        String appSize = SPHelperTemp.getInstance().getString(APP_SIZE_KEY, "");
        String updateURL = SPHelperTemp.getInstance().getString(DOWNLOAD_URL_KEY, "");
        String diffUpdateUrl = SPHelperTemp.getInstance().getString(DIFF_DOWNLOAD_URL_KEY, "");
        PluginExtra extra = new PluginExtra();
        String downloadUrl = updateURL;
        // Example: isDiff true with a stored diff URL downloads to the package path plus .diff and
        // marks the extra as a diff update carrying the full URL; isDiff true without a diff URL,
        // or isDiff false, uses the full URL and path.
        if (isDiff && !TextUtils.isEmpty(diffUpdateUrl)) {
            // 增量更新地址不为空
            extra.put("isDiffUpdate", "true");
            // 把全量更新地址放进去
            extra.put("updateURL", updateURL);
            downloadUrl = diffUpdateUrl;
            filePathName = getDiffFilePath();
        }
        String introduce = SPHelperTemp.getInstance().getString(DOWNLOAD_DES_KEY, "");
        String version = SPHelperTemp.getInstance().getString(DOWNLOAD_VERSION_KEY, "");
        String fileName = SPHelperTemp.getInstance().getString(FILE_NAME_KEY, "");

        // True only when both the auto flag and the server's Wi-Fi download flag are on;
        // applyPatch and installDownloadedUpdate read it to pass the finished download to
        // handleExistingUpdate instead of installing at once.
        boolean isCompleted = isAutoUpdate() && isWifiDownloadEnabled();

        // The version string is the md5 source and also becomes appId in the install parameters.
        String md5 = MD5.getMD5(version);
        PluginInfo2 plugin = new PluginInfo2(6, filePathName, downloadUrl, "", fileName, appSize, 0.0, "示例应用", true);
        plugin.isCompleted = isCompleted;
        extra.setInstallParams(md5, "", version, -1, true, true, false);
        extra.put("appId", version);
        plugin.extra = extra;
        plugin.introduce = introduce;
        // The task has to be added before startTask, which finds it again by the path given to the
        // PluginInfo2 constructor.
        DownloadManager.getInstance().addTask(plugin);
        DownloadManager.getInstance().startTask(plugin.task.filePathName);
    }

    public static void cleanFinishedTasks() {
        try {
            // Preferences are reset before the task scan, so the pending update is forgotten even
            // when no task exists or the scan throws.
            resetUpdatePrefs();
            ArrayList<PluginInfo2> list = DownloadManager.getInstance().getAllByType(6);
            if (list == null || list.size() <= 0) {
                return;
            }
            for (PluginInfo2 pluginInfo2 : list) {
                PluginExtra extra = pluginInfo2.extra;
                // Only tasks whose extra reports isIreader are removed: the file first, then the
                // task entry.
                if (extra != null && extra.isIreader()) {
                    String filePathName = pluginInfo2.task.filePathName;
                    // 如果是本应用更新包，将安装包删除
                    FILE.delete(filePathName);
                    DownloadManager.getInstance().takeTask(filePathName, true);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void setAutoUpdate(boolean autoUpdate) {
        SPHelperTemp.getInstance().setBoolean(BY_AUTO_KEY, autoUpdate);
    }

    public static void refreshWifiDownloadFlags() {
        try {
            // Recomputes isCompleted for each update task whose extra reports isIreader from the
            // current auto and Wi-Fi flags, so a changed server flag reaches downloads already
            // queued, then passes each task to releaseTask.
            boolean shouldAutoInstall = isAutoUpdate() && isWifiDownloadEnabled();
            ArrayList<PluginInfo2> list = DownloadManager.getInstance().getAllByType(6);
            if (list == null || list.size() <= 0) {
                return;
            }
            for (PluginInfo2 pluginInfo2 : list) {
                PluginExtra pluginExtra = pluginInfo2.extra;
                if (pluginExtra != null && pluginExtra.isIreader()) {
                    pluginInfo2.isCompleted = shouldAutoInstall;
                    String filePathName = pluginInfo2.task.filePathName;
                    DownloadManager.getInstance().releaseTask(false, filePathName);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void onUpdateRequestFailed() {
        showNetworkError();
    }

    public static void onUpdateIdle() {
    }

    /**
     * 获取当前安装包的更新状态
     */
    public static final int getUpdateState(Context context) {

        // Runs first so a package left by another app version or customer id is deleted before the
        // file check below.
        checkVersionChanged();
        String filePathName = getDownloadFilePath();
        // Status 4 means the full package is on disk; otherwise the download task's status is
        // returned, or 0 when there is no task.
        if (FILE.isExist(filePathName)) {
            //安装包存在
            return 4;
        }

        PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(filePathName);
        int status = 0;
        if (pluginInfo != null) {
            status = pluginInfo.task.status;
        }
        // An existing file already returned 4 above, so a task reporting 4 here has lost its file
        // and is reported as 0.
        if (status == 4 && !FILE.isExist(filePathName)) {
            status = 0;
        }
        return status;

    }

    /**
     * Sends the update request to the update URL with the common parameters appended; a string
     * response goes to parseUpdateInfo in user mode and an error shows the network toast, while
     * other events are ignored. The channel is returned to the caller.
     */
    public static HttpChannel requestUpdateInfo() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel absHttpChannel, int event, Object data) {
                // 5: 返回数据, 0: 请求失败
                switch (event) {
                    case AbsHttpChannel.EVENT_ON_FINISH_STRING:
                        String code = (String) data;
                        parseUpdateInfo(code, false);
                        break;
                    case AbsHttpChannel.EVENT_ON_ERROR:
                        onUpdateRequestFailed();
                        break;
                }
            }
        });
        String url = URL.getUpdateURl();
        url = URL.appendURLParam(url);
        channel.getUrlString(url);
        return channel;
    }

    public static final void applyPatch(Context context) {
        final String downloadFilePathName = getDownloadFilePath();
        final String diffFilePathName = getDiffFilePath();
        // Merges the installed APK at getPackageCodePath with the downloaded diff, writing the
        // result to the full-package path.
        PatchUtil.patch(context.getPackageCodePath(), downloadFilePathName, diffFilePathName);
        //合并完成后，删除增量更新包
        FILE.deleteFileSafe(new File(diffFilePathName));
        //判断生成的新安装包是否是正常安装包
        PackageInfo pInfo = ContextUtils.getContext().getPackageManager().getPackageArchiveInfo(downloadFilePathName, PackageManager.GET_META_DATA);
        // A result the package manager cannot parse is treated as broken: the merged file and both
        // tasks are dropped and a full, non-diff download starts.
        if (pInfo == null || pInfo.applicationInfo == null) {
            //安装包合并失败了，安装包是破损的
            FILE.deleteFileSafe(new File(downloadFilePathName));
            DownloadManager.getInstance().takeTask(diffFilePathName, true);
            DownloadManager.getInstance().takeTask(downloadFilePathName, true);
            startDownload(false);
            return;
        }
        // The flag is read from the diff task, since that is the download this method follows.
        PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(diffFilePathName);
        boolean shouldAutoInstall = pluginInfo != null && pluginInfo.isCompleted;
        if (shouldAutoInstall) {
            handleExistingUpdate();
            return;
        }
        // getUpdateState returns 4 while the merged file exists, so -1 is reached only if that
        // file is gone and its task reports -1.
        int status = SoftUpdate.getUpdateState(context);
        if (status == -1) {
            ToastUtil.centerShow("更新包解析失败，建议您隔天再尝试");
            return;
        }
        ApkInstaller.install(context, downloadFilePathName);
    }


    public static final void installDownloadedUpdate(Context context) {
        final String filePathName = getDownloadFilePath();
        // Installs the full package directly, unless its task is flagged for automatic handling,
        // in which case handleExistingUpdate takes over.
        PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(filePathName);
        boolean shouldAutoInstall = pluginInfo != null && pluginInfo.isCompleted;
        if (shouldAutoInstall) {
            handleExistingUpdate();
            return;
        }
        int status = SoftUpdate.getUpdateState(context);
        if (status == -1) {
            ToastUtil.centerShow("更新包解析失败，建议您隔天再尝试");
            return;
        }
        ApkInstaller.install(context, filePathName);
    }

    /**
     * 获取diff文件的本地路径名
     */
    public static final String getDiffFilePath() {
        String filePathName = getDownloadFilePath();
        return toDiffFilePath(filePathName);
    }

    /**
     * 根据下载路径获取差分更新文件的地址
     *
     * @param downloadFilePath 下载的安装包路径
     */
    public static final String toDiffFilePath(String downloadFilePath) {
        // Example: a download path ending in a.apk gives one ending in a.apk.diff; an empty path
        // gives just ".diff".
        String diffFilePath = downloadFilePath + ".diff";
        return diffFilePath;
    }

    public static final String getDownloadFilePath() {
        String fileName = SPHelperTemp.getInstance().getString(SoftUpdate.FILE_NAME_KEY, "");
        // Returns an empty string when no file name is stored or it is not a bare name, so a
        // stored value such as "../x.apk" is never passed to DownloadPaths.marketPath.
        if (STR.isEmptyNull(fileName) || !isPlainFileName(fileName)) {
            return "";
        }
        return DownloadPaths.marketPath(fileName);
    }

    private static boolean isPlainFileName(String name) {
        // Example: "a.apk" passes; "dir/a.apk" fails because File.getName returns "a.apk"; a name
        // with a backslash fails; "." and ".." are refused outright.
        return name.equals(new File(name).getName()) && name.indexOf('\\') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    public static boolean hasPendingUpdate() {
        // True only when a version, a file name and at least one of the full and diff URLs are
        // stored; no file or task is checked.
        String version = SPHelperTemp.getInstance().getString(SoftUpdate.DOWNLOAD_VERSION_KEY, "");
        String updateUrl = SPHelperTemp.getInstance().getString(SoftUpdate.DOWNLOAD_URL_KEY, "");
        String diffUpdateUrl = SPHelperTemp.getInstance().getString(SoftUpdate.DIFF_DOWNLOAD_URL_KEY, "");
        String fileName = SPHelperTemp.getInstance().getString(SoftUpdate.FILE_NAME_KEY, "");
        if (STR.isEmptyNull(version) || (STR.isEmptyNull(updateUrl) && STR.isEmptyNull(diffUpdateUrl)) || STR.isEmptyNull(fileName)) {
            return false;
        }
        return true;
    }

    public static void installPendingUpdate(Context context) {

        // Prefers the full package; otherwise merges a stored diff as applyPatch does, but a
        // broken result is only deleted, with no new download. With neither file present nothing
        // happens.
        if (FILE.isExist(getDownloadFilePath())) {
            ApkInstaller.install(context, getDownloadFilePath());
        } else if (FILE.isExist(getDiffFilePath())) {
            //合并安装包
            PatchUtil.patch(context.getPackageCodePath(), getDownloadFilePath(), getDiffFilePath());
            //合并完成后，删除增量更新包
            FILE.deleteFileSafe(new File(getDiffFilePath()));
            //判断生成的新安装包是否是正常安装包
            PackageInfo pInfo = ContextUtils.getContext().getPackageManager().getPackageArchiveInfo(getDownloadFilePath(), PackageManager.GET_META_DATA);
            if (pInfo == null || pInfo.applicationInfo == null) {
                //安装包合并失败了，安装包是破损的
                FILE.deleteFileSafe(new File(getDownloadFilePath()));
                return;
            } else {
                ApkInstaller.install(context, getDownloadFilePath());
            }
        }
    }

    public static void checkVersionChanged() {
        String dlP2 = SPHelperTemp.getInstance().getString(DOWNLOAD_P2_KEY, "0");
        String dlP3 = SPHelperTemp.getInstance().getString(DOWNLOAD_P3_KEY, "0");
        String customerId = Device.CUSTOMER_ID;
        String appVersion = Device.APP_UPDATE_VERSION;
        // Example: on first run both stamps read "0", so any other customer id or version counts
        // as a change; the current values are stored and cleanFinishedTasks wipes the update
        // preferences and packages.
        if (!appVersion.equals(dlP3) || !customerId.equals(dlP2)) {
            SPHelperTemp.getInstance().setString(DOWNLOAD_P2_KEY, customerId);
            SPHelperTemp.getInstance().setString(DOWNLOAD_P3_KEY, appVersion);
            SoftUpdate.cleanFinishedTasks();
        }
    }


    /**
     * true: 已在下载中，或者已静默开始新的下载
     */
    public static boolean tryAutoDownload() {
        // An ongoing full or diff download counts as success, so callers treat it like a freshly
        // started one.
        if (isDownloading()) {
            return true;
        }
        // A silent download needs the auto flag, the Wi-Fi flag, no full package on disk yet and
        // network type 3, which the code treats as Wi-Fi; it prefers the diff package.
        boolean autoUpdateMode = isAutoUpdate() && isWifiDownloadEnabled();
        // 3: wifi网络
        if (autoUpdateMode && !FILE.isExist(getDownloadFilePath()) && NetWorkUtil.getNetType() == 3) {
            startDownload(true);
            return true;
        }
        return false;
    }

    public static final void checkUpdateOnUserRequest() {

        // Order matters: stale state is cleared, a running full download stops the check, then a
        // stored update is handled before any network request is made.
        checkVersionChanged();
        String filePath = getDownloadFilePath();
        PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(filePath);
        // 如果是正在下载,不再下载
        if (pluginInfo != null && pluginInfo.task.status == 1) {
            ToastUtil.centerShow("一看您就是个急性子，下载需要点时间哦~~");
            return;
        }

        // With the auto flag off, handleExistingUpdate shows its toasts, and tryAutoDownload
        // cannot start a download since it needs that flag.
        setAutoUpdate(false);

        // A stored update is handled without a new request, so a newer server answer is only
        // fetched once the preferences are cleared.
        if (hasPendingUpdate()) {
            handleExistingUpdate();
            return;
        }

        // -1 is treated as no network, the same test startUpdate uses.
        if (NetWorkUtil.getNetType() == -1) {
            showNetworkError();
            return;
        }

        requestUpdateInfo();


    }

    public static void clearUpdateState() {
        // 清空下载的安装包等信息
        SPHelperTemp.getInstance().setString(DOWNLOAD_P2_KEY, "0");
        SPHelperTemp.getInstance().setString(DOWNLOAD_P3_KEY, "0");
        resetUpdatePrefs();
        cleanFinishedTasks();
    }

    public static void resetUpdatePrefs() {
        SPHelperTemp.getInstance().setBoolean(WIFI_START_DOWNLOAD_KEY, false);
        SPHelperTemp.getInstance().setBoolean(DOWNLOAD_FORCE_KEY, false);
        SPHelperTemp.getInstance().setString(DOWNLOAD_VERSION_KEY, "");
        SPHelperTemp.getInstance().setString(DOWNLOAD_DES_KEY, "");
        SPHelperTemp.getInstance().setString(FILE_NAME_KEY, "");
        SPHelperTemp.getInstance().setString(DOWNLOAD_URL_KEY, "");
        SPHelperTemp.getInstance().setString(APP_SIZE_KEY, "");
        SPHelperTemp.getInstance().setString(DIFF_DOWNLOAD_URL_KEY, "");
    }


    public static void startUpdate(Context context) {

        // Status 4 installs the package on disk; -1 and 1 only show a toast.
        int status = getUpdateState(context);
        switch (status) {
            case 4:
                installPendingUpdate(context);
                break;
            // Java matches cases by value, so this default, though placed before -1 and 1, runs
            // only for other statuses such as 0; it checks storage and network, then starts a
            // user-mode download preferring the diff.
            default:
                boolean isSdcardExist = SDCARD.hasSdcard();
                boolean isAvailable = SDCARD.hasFreeSpace();
                if (!isSdcardExist) {
                    ToastUtil.centerShow("请检查存储卡是否存在");
                    return;
                }
                if (!isAvailable) {
                    ToastUtil.centerShow("请清理存储空间");
                    return;
                }
                //判断网络
                if (NetWorkUtil.getNetType() == -1) {
                    ToastUtil.centerShow("请检查网络连接是否正常");
                    return;
                }
                ToastUtil.centerShow("将开始下载，您抬头看看风景，当你低下头的时候下载就能完成");
                // With the auto flag off, startDownload leaves isCompleted false, so the finished
                // package is installed directly rather than through handleExistingUpdate.
                setAutoUpdate(false);
                startDownload(true);
                break;
            case -1:
                ToastUtil.centerShow("更新包解析失败，建议您隔天再尝试");
                break;
            case 1:
                ToastUtil.centerShow("新版正在下载中，请稍候…");
                break;
        }
    }


    public static boolean isDexVersionNewer(Context context, String newDexPath) {
        boolean isNewer = true;
        try {
            String dexOutputPath = context.getApplicationInfo().dataDir;
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            // A missing file, or one not signed like the installed app, is rejected before any of
            // its code is loaded.
            if (!FILE.isExist(newDexPath) || !isSignedLikeSelf(context, newDexPath)) {
                return false;
            }
            // Loads the downloaded archive's code so its update version constant can be read and
            // compared with the running app's.
            DexClassLoader dexCl = new DexClassLoader(newDexPath, dexOutputPath, null, loader);
            Class<?> clz = dexCl.loadClass("com.torbedor.iReader.app.Device");
            Object obj = clz.newInstance();
            Field field = clz.getField("APP_UPDATE_VERSION");
            String newUpdateVersion = (String) field.get(obj);
            String existUpdateVersion = Device.APP_UPDATE_VERSION;
            int newVersion = Integer.parseInt(newUpdateVersion);
            int existVersion = Integer.parseInt(existUpdateVersion);
            // Example: new version 12 against existing 12 is not newer, so the update state and
            // the file are cleared and false is returned; 13 against 12 keeps the file and returns
            // true.
            if (newVersion <= existVersion) {
                clearUpdateState();
                FILE.delete(newDexPath);
                isNewer = false;
            }
        } catch (Throwable t) {
            LOG.e(t);
        }
        return isNewer;
    }

    private static boolean isSignedLikeSelf(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // True only when the archive has at least one signature and Arrays.equals finds its
            // signature array equal, element by element in order, to the installed app's; any
            // exception gives false.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && self.signatures != null && Arrays.equals(archive.signatures, self.signatures);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public static final void checkUpdateSilently() {
        // Automatic mode is set first, so shouldShowTips applies its daily limit and
        // tryAutoDownload may start a download.
        setAutoUpdate(true);
        checkVersionChanged();
        // Without a stored update, or with one already downloading, the silent check stops here.
        if (!hasPendingUpdate()) {
            return;
        }
        if (isDownloading()) {
            return;
        }
        if (shouldShowTips() && tryAutoDownload()) {

            return;
        }


    }


    public static boolean shouldShowTips() {
        // User-mode checks always get tips.
        if (!isAutoUpdate()) {
            return true;
        }
        // Example: in automatic mode a tips time equal to today's DATE.currDate() gives false
        // unless the force flag is set; any other day, or a forced update, gives true.
        int tipstime = SPHelperTemp.getInstance().getInt(TIPS_TIME_KEY, 0);

        //强制更新,每次都弹窗提示
        if (tipstime == DATE.currDate() && !SPHelperTemp.getInstance().getBoolean(DOWNLOAD_FORCE_KEY, false)) {
            return false;
        }
        return true;
    }

    public static boolean isAutoUpdate() {
        return SPHelperTemp.getInstance().getBoolean(BY_AUTO_KEY, false);
    }

    public static boolean isDownloading() {
        String filePathName = getDownloadFilePath();
        PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(filePathName);
        String filePathName2 = getDiffFilePath();
        PluginInfo2 pluginInfo2 = DownloadManager.getInstance().getPluginInfo(filePathName2);
        // Checks both the full and diff tasks; either one at status 1 counts as downloading.
        if ((pluginInfo != null && pluginInfo.task != null && pluginInfo.task.status == 1)
                || (pluginInfo2 != null && pluginInfo2.task != null && pluginInfo2.task.status == 1)) {
            return true;
        }
        return false;
    }

    public static final boolean isForceUpdate() {
        return (SPHelperTemp.getInstance().getBoolean(DOWNLOAD_FORCE_KEY, false));
    }

    public static boolean isWifiDownloadEnabled() {
        return SPHelperTemp.getInstance().getBoolean(WIFI_START_DOWNLOAD_KEY, false);
    }

    public static void showNetworkError() {
        ToastUtil.centerShow("请检查网络连接是否正常");
    }

    public static final void parseUpdateInfo(String code, boolean auto) {
        // The auto flag comes from the caller and is set before parsing, so later steps, including
        // handleExistingUpdate at the end, run in that mode.
        setAutoUpdate(auto);
        LOG.E(TAG, "onParser msg:" + code + " isAuto:" + auto);
        // An empty body or "ok" in any letter case carries no update; only the stale-state check
        // runs before handleExistingUpdate.
        if (!STR.isEmptyNull(code) && !code.equalsIgnoreCase("ok")) {
            try {
                JSONArray json;
                JSONObject jo = new JSONObject(code);
                String versionCode = jo.optString("VesionId", "");
                String fileName = jo.optString("FileName", "");
                // A missing file name is built from the version id.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "ireader_" + versionCode + ".apk";
                }
                boolean force = jo.optBoolean("Force", false);
                boolean wifiStartDownload = jo.optBoolean("IsWIFIAuth", false);
                String packageURL = jo.optString("UpdateUrl", "");
                boolean isCpu64Bit = PluginPaths.isCpu64Bit();
                String updateSize = "";
                // On a 64-bit CPU the generic URL is replaced by the 64-bit one, so a response
                // lacking UpdateUrl64 is rejected by the check below.
                if (isCpu64Bit) {
                    packageURL = jo.optString("UpdateUrl64", "");
                    updateSize = jo.optString("PackageSize64", "");
                } else {
                    updateSize = jo.optString("PackageSize", "");
                }
                String diffUpdateUrl = jo.optString("diffFileUrl", "");
                // Rejecting the response leaves the previously stored update untouched; the catch
                // below logs it and runs checkVersionChanged.
                if (STR.isEmpty(packageURL) || STR.isEmpty(fileName) || !isPlainFileName(fileName)) {
                    throw new JSONException("---JSON Parser Fail---");
                }
                // 更新内容
                json = jo.optJSONArray("Updateinfo");
                String todayFilePathName = DownloadPaths.downloadPathFor(fileName);
                String oldFileName = SPHelperTemp.getInstance().getString(FILE_NAME_KEY, "");
                if (!STR.isEmptyNull(oldFileName) && oldFileName.equals(todayFilePathName)) {
                    clearUpdateState();
                }
                // Each field overwrites the stored value, so a response without a diff URL clears
                // any earlier one.
                SPHelperTemp.getInstance().setBoolean(WIFI_START_DOWNLOAD_KEY, wifiStartDownload);
                SPHelperTemp.getInstance().setBoolean(DOWNLOAD_FORCE_KEY, force);
                SPHelperTemp.getInstance().setString(FILE_NAME_KEY, fileName);
                SPHelperTemp.getInstance().setString(DOWNLOAD_VERSION_KEY, versionCode);
                SPHelperTemp.getInstance().setString(DOWNLOAD_DES_KEY, json == null ? "" : json.toString());
                //全量更新的地址
                SPHelperTemp.getInstance().setString(DOWNLOAD_URL_KEY, packageURL);
                //增量更新的地址
                SPHelperTemp.getInstance().setString(DIFF_DOWNLOAD_URL_KEY, diffUpdateUrl);
                SPHelperTemp.getInstance().setString(APP_SIZE_KEY, updateSize);
                // Pushes the new Wi-Fi flag into update tasks that are already queued.
                refreshWifiDownloadFlags();
            } catch (Exception e) {
                LOG.e(e);
                checkVersionChanged();
            }
        } else {
            checkVersionChanged();
        }
        // Runs after success, failure and empty responses alike.
        handleExistingUpdate();

    }

    public static void handleExistingUpdate() {
        checkVersionChanged();
        boolean hasUpdate = hasPendingUpdate();
        boolean autoDownload = isAutoUpdate();
        // With nothing pending, user-mode checks reach onUpdateIdle, which does nothing.
        if (!hasUpdate) {
            if (!autoDownload) {
                onUpdateIdle();
            }
            return;
        }
        String filePathName = getDownloadFilePath();
        PluginInfo2 pluginInfo = DownloadManager.getInstance().getPluginInfo(filePathName);
        String filePathName2 = getDiffFilePath();
        PluginInfo2 pluginInfo2 = DownloadManager.getInstance().getPluginInfo(filePathName2);
        // A download already under way ends the check; the toast appears only in user mode.
        if ((pluginInfo != null && pluginInfo.task.status == 1)
                || (pluginInfo2 != null && pluginInfo2.task.status == 1)) {
            if (!autoDownload) {
                //正在下载中
                ToastUtil.centerShow("一看您就是个急性子，下载需要点时间哦~~");
            }
            return;
        }

        // In user mode shouldShowTips is true but tryAutoDownload needs the auto flag, so this
        // branch starts downloads only in automatic mode, subject to the daily tips limit.
        if (shouldShowTips()) {
            if (tryAutoDownload()) {
                //判断网络是否是wifi,如果是,进行下载
            }
        }
    }
}
