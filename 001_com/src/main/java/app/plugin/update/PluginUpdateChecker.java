/*
 * Checks a server for plugin updates and installs them through RePlugin, reporting each outcome
 * with a broadcast Intent. checkUpdates sends the encoded list of installed plugins to the
 * taskConfigure endpoint, at most once per cooldown, and turns each returned entry into a
 * PluginInfo2 via buildPluginInfo. checkUpdateFor handles one plugin: it broadcasts if the plugin
 * is installed, reuses a cached pending entry, or sends one request per plugin. Both paths store
 * the entry in pendingPlugins and then call applyUpdate, which queues the download, installs from
 * a full file or a diff patch, and then takes or restarts the download task.
 */
package app.plugin.update;

import app.download.DownloadManager;
import app.download.PluginExtra;
import app.download.PluginInfo2;
import app.plugin.data.PluginDataEncoder;
import app.plugin.patch.PatchFailureHandler;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.network.net.HttpJsonChannel;
import com.torbedor.network.net.HttpJsonListener;
import com.torbedor.network.net.HttpJsonResponse;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.db.SPHelperTemp;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件更新检查器
 * 通过向服务器请求插件信息来检查更新
 *
 */
public class PluginUpdateChecker {

    public static final String TAG = "PluginCheckUpdate";
    /** 检查间隔：5分钟 */
    public static final long CHECK_INTERVAL_MS = 300000;
    /**
     * Preference key holding the time in milliseconds of the last finished batch response; it is
     * written only when bytes arrive, so a request that never finishes does not start the
     * cooldown.
     */
    public static final String KEY_LAST_CHECK_TIME = "last_check_time";
    /**
     * Used only when checkUpdates is called with true; otherwise the production host is used.
     */
    public static final String SANDBOX_HOST = "https://sandbox.example";

    /**
     * Shared by both HTTP callbacks, keyed by PluginInfo2.fileName and read back by plugin name;
     * this class only adds entries, so a later checkUpdateFor can install without a new request.
     */
    public final ConcurrentHashMap<String, PluginInfo2> pendingPlugins;
    /**
     * Keeps a second request for the same plugin from starting while one is in flight; an entry is
     * removed after the success handling and on failure.
     */
    public final HashSet<String> requestingPlugins;

    /** 请求失败时返回此错误码，则按当前已安装版本广播安装结果 */
    public static int ERROR_CODE_RETRY = 1;

    /**
     * Public, but callers are expected to share the instance from getInstance so pendingPlugins
     * and requestingPlugins are common state.
     */
    public PluginUpdateChecker() {
        pendingPlugins = new ConcurrentHashMap<>();
        requestingPlugins = new HashSet<>();
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * once, under the JVM's class-initialisation locking.
     */
    public static PluginUpdateChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** 静态内部类单例持有者 */
    public static final class SingletonHolder {
        public static final PluginUpdateChecker INSTANCE = new PluginUpdateChecker();
    }

    /**
     * 对指定插件应用更新（下载、安装、广播）
     * @param name 插件名称
     */
    private void applyUpdate(String name) {
        // Returns when no entry is pending for this name or its task status is 1.
        PluginInfo2 pluginInfo = pendingPlugins.get(name);
        if (pluginInfo == null || pluginInfo.task.status == 1) {
            return;
        }
        // The task is queued before the file check, so a missing file is downloaded later by
        // startTask at the end.
        DownloadManager.getInstance().addTask(pluginInfo);
        String path = pluginInfo.getFilePath();
        boolean isInstalled = false;
        if (FILE.isExist(path)) {
            // A non-empty isDiffUpdate parameter means the downloaded file is a patch rather than
            // a full plugin.
            String flag = pluginInfo.extra.getParam("isDiffUpdate");
            if (!TextUtils.isEmpty(flag)) {
                // 差分更新：使用补丁合并生成新插件
                PluginInfo pluginSelf = RePlugin.getPluginInfo(name);
                // Merges the installed APK with the downloaded patch and writes the result to the
                // plugin path for fileName.
                PatchUtil.patch(pluginSelf.getApkFile().getAbsolutePath(), PluginPaths.getPluginPath(pluginInfo.fileName), path);
                // The patch file is deleted whether or not the merge produced output.
                FILE.deleteFileSafe(new File(pluginInfo.getFilePath()));
                String newPluginPath = PluginPaths.getPluginPath(pluginInfo.fileName);
                if (!FILE.isExist(newPluginPath)) {
                    PatchFailureHandler.onPatchFailed(pluginInfo);
                    return;
                }
                // Parsing the merged archive checks that it is a readable package; if it is not,
                // the output is deleted and the failure handler runs instead of installing.
                PackageInfo packageInfo = ContextUtils.getContext().getPackageManager().getPackageArchiveInfo(newPluginPath, PackageManager.GET_META_DATA);
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    FILE.deleteFileSafe(new File(newPluginPath));
                    PatchFailureHandler.onPatchFailed(pluginInfo);
                    return;
                }
                // In the diff branch, the install result is not checked, so isInstalled becomes
                // true once the archive parses.
                RePlugin.install(newPluginPath);
                isInstalled = true;
            } else {
                isInstalled = RePlugin.install(path) != null;
            }
        }
        // A server version that is not newer, for example 3.0 against an installed 3.0, is
        // broadcast as a successful install and counts as installed even with no downloaded file.
        if (pluginInfo.version <= RePlugin.getPluginVersion(name)) {
            // 版本已是最新
            broadcastInstall(name, pluginInfo.version);
            isInstalled = true;
        }
        if (isInstalled) {
            // When the plugin is installed, the task is taken with true; otherwise the download is
            // started, so a later applyUpdate can install the finished file.
            DownloadManager.getInstance().takeTask(pluginInfo.getFilePath(), true);
        } else {
            DownloadManager.getInstance().startTask(pluginInfo.task.filePathName);
        }
    }

    /**
     * 将JSON对象解析为PluginInfo2
     * @param jsonObject JSON数据
     * @return 构建的PluginInfo2
     */
    private PluginInfo2 buildPluginInfo(JSONObject jsonObject) throws JSONException {
        // "type" is the plugin name; the version is read as text for the file path and again with
        // getDouble, which throws if it is not numeric.
        String pluginName = jsonObject.optString("type");
        String versionStr = jsonObject.optString("version");
        // A missing downloadType defaults to "1" and is stored in the extras under "downloadtype".
        String downloadType = jsonObject.optString("downloadType", "1");
        String downloadUrl = jsonObject.optString("downloadUrl", "");
        PluginExtra extra = new PluginExtra();
        extra.put("downloadtype", downloadType);
        // For example, type "pdf" and version "2.1" give getPluginPath("pdf") + "_2.1", so each
        // version downloads to its own file.
        String destPath = PluginPaths.getPluginPath(pluginName) + "_" + versionStr;
        // Creates the plugin's root directory so the download has a place to write.
        FILE.createDir(PluginPaths.getPluginRootDir(pluginName));
        PluginInfo2 pluginInfo2 = new PluginInfo2(8, destPath, 0, downloadUrl, "", pluginName, "", "", "", "", jsonObject.getDouble("version"), "", true, extra);
        pluginInfo2.isCompleted = true;
        return pluginInfo2;
    }

    /**
     * 广播插件安装成功
     * @param pluginName 插件名称
     * @param version    插件版本
     */
    private void broadcastInstall(String pluginName, double version) {
        // Every call reports success; failures are sent by checkUpdateFor under the
        // action_plugin_info action instead.
        Intent intent = new Intent("action_plugin_install");
        intent.putExtra("pluginId", pluginName);
        intent.putExtra("pluginVersion", version);
        intent.putExtra("actionSuccess", true);
        ActionManager.sendBroadcast(intent);
    }

    /**
     * 分析并检查所有插件的更新
     * 检查间隔为5分钟，避免频繁请求
     * @param isSandbox 是否使用沙箱环境
     */
    public void checkUpdates(boolean isSandbox) {
        // With a stored time three minutes ago, 180000 is below 300000 and the check returns; with
        // nothing stored, the default 0 lets the first check proceed.
        long lastCheckTime = SPHelperTemp.getInstance().getLong(KEY_LAST_CHECK_TIME, 0L);
        if (System.currentTimeMillis() - lastCheckTime < CHECK_INTERVAL_MS) {
            LOG.D(TAG, "check time intervel fail!!!");
            return;
        }
        // A null encoding means there is nothing to send, so no request is made.
        byte[] receiverString = PluginDataEncoder.encode(RePlugin.getPluginInfoList());
        if (receiverString != null) {
            LOG.D(TAG, "pluginData >>> " + new String(receiverString));
            HttpChannel httpChannel = new HttpChannel();
            httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel absHttpChannel, int event, Object obj) {
                    if (event == AbsHttpChannel.EVENT_ON_FINISH_BYTES) {
                        // The timestamp is saved before parsing, so a malformed response still
                        // starts the cooldown.
                        SPHelperTemp.getInstance().setLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
                        try {
                            byte[] bytes = (byte[]) obj;
                            String result = new String(bytes, "UTF-8");
                            LOG.D(TAG, "result >>> " + result);
                            JSONObject response = new JSONObject(result);
                            // 遍历所有插件数据进行检查
                            JSONArray groups = response.optJSONArray("data");
                            int length = (groups == null) ? 0 : groups.length();
                            // Any exception is swallowed by the catch below, so one bad entry also
                            // skips every entry after it.
                            for (int i = 0; i < length; i++) {
                                JSONObject group = groups.getJSONObject(i);
                                JSONArray plugins = new JSONArray(group.optString("data"));
                                int pluginCount = plugins.length();
                                for (int j = 0; j < pluginCount; j++) {
                                    PluginInfo2 pluginInfo = buildPluginInfo(plugins.optJSONObject(j));
                                    // Each entry is cached before applyUpdate, because applyUpdate
                                    // reads it back from pendingPlugins.
                                    pendingPlugins.put(pluginInfo.fileName, pluginInfo);
                                    applyUpdate(pluginInfo.fileName);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            String host = isSandbox ? SANDBOX_HOST : "https://service.example";
            StringBuilder sb = new StringBuilder(host + "/message/taskConfigure");
            String packageName = ContextUtils.getContext().getPackageName();
            // A null package name still adds the parameter, with an empty value.
            if (packageName != null) {
                sb.append("?package=" + packageName);
            } else {
                sb.append("?package=");
            }
            // appendURLParam returns a new URL with common parameters added; only that returned
            // value is logged and requested.
            String appendURLParam = URL.appendURLParam(sb.toString());
            LOG.D(TAG, "url >>> " + appendURLParam);
            // Sends the encoded plugin list with the request; the listener above handles the
            // reply.
            httpChannel.getUrlByteArray(appendURLParam, receiverString);
        }
    }

    /**
     * 检查并更新指定插件
     * @param pluginId 插件标识（插件名称）
     */
    public void checkUpdateFor(final String pluginId) {
        // An installed plugin is reported at its current version and no request is made.
        PluginInfo pluginInfo = RePlugin.getPluginInfo(pluginId);
        if (pluginInfo != null) {
            // 插件已安装，直接广播当前版本信息
            broadcastInstall(pluginId, pluginInfo.getVersion());
            return;
        }
        // A cached entry from an earlier response is applied directly, with no network call.
        if (pendingPlugins.containsKey(pluginId)) {
            applyUpdate(pluginId);
        } else if (!requestingPlugins.contains(pluginId)) {
            requestingPlugins.add(pluginId);
            // 向服务器请求该插件的信息
            HttpJsonChannel<PluginInfo2> channel = new HttpJsonChannel<PluginInfo2>() {
                @Override
                public PluginInfo2 parseBody(String json) throws JSONException {
                    // The single-plugin reply uses the same builder as the batch check, so it
                    // yields the same path and extras.
                    return buildPluginInfo(new JSONObject(json));
                }
            };
            channel.setOnHttpJsonEventListener(new HttpJsonListener<PluginInfo2>() {
                @Override
                public void onSuccess(HttpJsonResponse<PluginInfo2> response) {
                    if (response == null || response.body == null) {
                        return;
                    }
                    PluginInfo2 pluginInfo2 = response.body;
                    LOG.D(TAG, "checkUpdateSpecified >>> pluginName" + pluginId + " version:" + pluginInfo2.version);
                    // Only a newer version is installed; for example, 2.0 from the server against
                    // 1.5 installed is applied, while 1.5 against 1.5 is reported as installed.
                    if (pluginInfo2.version > RePlugin.getPluginVersion(pluginId)) {
                        pendingPlugins.put(pluginInfo2.fileName, pluginInfo2);
                        applyUpdate(pluginInfo2.fileName);
                    } else {
                        broadcastInstall(pluginId, RePlugin.getPluginVersion(pluginId));
                    }
                    requestingPlugins.remove(pluginId);
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // An error code equal to ERROR_CODE_RETRY is reported as an install at the
                    // current version; any other code sends a failure broadcast, with noPlugin
                    // true for any non-zero code.
                    if (errorCode == ERROR_CODE_RETRY) {
                        broadcastInstall(pluginId, RePlugin.getPluginVersion(pluginId));
                    } else {
                        Intent intent = new Intent("action_plugin_info");
                        intent.putExtra("actionSuccess", false);
                        intent.putExtra("pluginId", pluginId);
                        intent.putExtra("noPlugin", errorCode != 0);
                        ActionManager.sendBroadcast(intent);
                    }
                    requestingPlugins.remove(pluginId);
                }
            });
            // The query carries the plugin id, the installed version, refresh=1 and the package
            // name, and appendURLParam then adds the common parameters.
            String url = new StringBuilder(URL.URL_CLIENT_PLUGIN).append("?plugin_id=").append(pluginId)
                    .append("&plugin_version=").append(RePlugin.getPluginVersion(pluginId))
                    .append("&refresh=").append("1")
                    .append("&package=").append(ContextUtils.getContext().getPackageName()).toString();
            LOG.D(TAG, "url >>> " + url);
            channel.getUrlString(URL.appendURLParam(url));
        }
    }
}
