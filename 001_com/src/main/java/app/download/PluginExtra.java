/*
 * Holds download parameters as string pairs in an ArrayMap. The map is filled from JSON by parse
 * or by setInstallParams and written back out by toJson. Booleans are stored as text: IsInstall
 * and Is2Manager as "1" or "0", ireader as "true" or "false". The typed getters decode exactly
 * those forms. notifyInstalled runs on a background IO task, finds the task whose extra names a
 * newly installed package, deletes its file and hands its callback to reportInstall.
 */
package app.download;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderIOTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * 下载附加参数
 */
public class PluginExtra {
    public static final String IS_INSTALL_KEY = "IsInstall";
    public static final String PACKAGE_NAME_KEY = "ApkPackageName";
    public static final String IS_2_MANAGER_KEY = "Is2Manager";
    public static final String VERSION_KEY = "version";
    public static final String VERSION_CODE_KEY = "versioncode";
    public static final String IREADER_KEY = "ireader";
    public static final String CALLBACK_URL_KEY = "callback_url";
    public static final String APP_ID_KEY = "appId";
    /**
     * Same string as CALLBACK_URL_KEY, so both constants address one entry: parse writes through
     * one, and notifyInstalled reads through the other.
     */
    public static final String CALLBACK_KEY = "callback_url";
    public static final String BOOK_ID_KEY = "bookId";

    /**
     * Backing store for every parameter; put replaces the value of an existing key.
     */
    public ArrayMap<String, String> params = new ArrayMap<String, String>();

    public PluginExtra() {
    }

    /**
     * Never returns null: null JSON gives an empty extra, and an exception is logged and returns
     * whatever was stored before it. A missing IsInstall defaults to "1", a missing versioncode
     * becomes "0", and ireader is stored as "true" or "false".
     */
    public static final PluginExtra parse(JSONObject json) {
        PluginExtra extra = new PluginExtra();
        if (json == null)
            return extra;
        try {
            String isInstall = json.optString(IS_INSTALL_KEY, "1");
            String packageName = json.optString(PACKAGE_NAME_KEY, "");
            String is2Manager = json.optString(IS_2_MANAGER_KEY, "");
            String version = json.optString(VERSION_KEY);
            int versionCode = json.optInt(VERSION_CODE_KEY);
            boolean isIreader = json.optBoolean(IREADER_KEY, false);
            String callback = json.optString(CALLBACK_URL_KEY, "");
            String bookId = "";
            // bookId is stored only when the key exists and its value is non-empty, so toJson
            // leaves it out otherwise.
            if (json.has(BOOK_ID_KEY)) {
                bookId = json.optString(BOOK_ID_KEY, "");
                if (!TextUtils.isEmpty(bookId))
                    extra.put(BOOK_ID_KEY, bookId);
            }
            String isDiffUpdate = json.optString("isDiffUpdate");
            String diffUrl = "";
            // The diff-update pair is stored only when isDiffUpdate is non-empty; updateURL is
            // then stored even when absent, as an empty string.
            if (!TextUtils.isEmpty(isDiffUpdate)) {
                extra.put("isDiffUpdate", isDiffUpdate);
                diffUrl = json.optString("updateURL");
                extra.put("updateURL", diffUrl);
            }

            // 按原始字符串保存安装参数
            extra.put(IS_INSTALL_KEY, isInstall);
            extra.put(PACKAGE_NAME_KEY, packageName);
            extra.put(IS_2_MANAGER_KEY, is2Manager);
            extra.put(VERSION_KEY, version);
            extra.put(VERSION_CODE_KEY, String.valueOf(versionCode));
            extra.put(VERSION_KEY, version);
            extra.put(IREADER_KEY, String.valueOf(isIreader));
            extra.put(CALLBACK_URL_KEY, callback);
            return extra;
        } catch (Exception ex) {
            LOG.e(ex);
            return extra;
        }
    }

    /**
     * Returns at once for an empty package name; otherwise the scan runs later on the thread pool.
     * It takes tasks whose downloadInfo status equals STATE_PAUSED's value. The first one whose
     * extra names this package has its file deleted and, if it carries a callback, triggers
     * reportInstall. The scan stops after that first match even when the callback is empty, and
     * exceptions inside it are swallowed.
     */
    public static final void notifyInstalled(final String packageName) {
        if (STR.isEmptyNull(packageName))
            return;


        ThreadPoolTaskHandler.addTask(new ReaderIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<DownloadTask2> installedTasks = DownloadManager.getInstance().getTasksWithState(DownloadListener2.STATE_PAUSED);

                    // getTasksWithState returns null when the manager holds no tasks, which this
                    // treats as zero.
                    final int count = installedTasks == null ? 0 : installedTasks.size();
                    for (int i = 0; i < count; i++) {
                        final DownloadTask2 pause = installedTasks.get(i);

                        if (pause.info != null && pause.info.extra != null) {
                            final String target = pause.info.extra.getPackageName();

                            if (!STR.isEmpty(target) && target.equals(packageName)) {
                                //删除 已安装的文件
                                FILE.delete(pause.info.task.filePathName);
                                final String callback = pause.info.extra.getParam(CALLBACK_KEY);
                                final String appId = pause.info.extra.getParam(APP_ID_KEY);
                                if (STR.isEmptyNull(callback))
                                    return;
                                reportInstall(callback, appId, target, "install");
                                return;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }));
    }

    public final static void reportInstall(final String callback, String appId, String packageName, String what) {
        if (STR.isEmptyNull(callback)) {
            return;
        }
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * Writes each install parameter in the form its getter expects: "1"/"0" for isInstalled and
     * is2Manager, "true"/"false" for isIreader.
     */
    public final void setInstallParams(String callback, String packageName, String version, int versionCode, boolean isIreader, boolean isInstalled, boolean is2Manager) {
        put(IS_INSTALL_KEY, isInstalled ? "1" : "0");
        put(PACKAGE_NAME_KEY, packageName);
        put(IS_2_MANAGER_KEY, is2Manager ? "1" : "0");
        put(VERSION_KEY, version);
        put(VERSION_CODE_KEY, String.valueOf(versionCode));
        put(VERSION_KEY, version);
        put(IREADER_KEY, String.valueOf(isIreader));
        put(CALLBACK_KEY, callback);

    }

    /**
     * Copies every pair into a new JSONObject. An empty map gives an empty object; an exception is
     * logged and yields null.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            if (params != null && !params.isEmpty()) {
                Set<Entry<String, String>> entrys = params.entrySet();
                Iterator<Entry<String, String>> iter = entrys.iterator();
                Entry<String, String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            return json;
        } catch (Exception ex) {
            LOG.e(ex);
        }
        return null;
    }

    /**
     * Returns "" rather than null for an empty or missing key.
     */
    public String getParam(String key) {
        if (STR.isEmpty(key))
            return "";
        if (params.containsKey(key))
            return params.get(key);
        else
            return "";
    }

    /**
     * Empty string when no package name is stored; notifyInstalled then finds no match.
     */
    public String getPackageName() {
        if (params.containsKey(PACKAGE_NAME_KEY))
            return params.get(PACKAGE_NAME_KEY);
        else
            return "";
    }

    /**
     * A missing key gives 0. parse and setInstallParams always store a decimal integer here, but
     * any other value stored under this key makes parseInt throw NumberFormatException.
     */
    public int getVersionCode() {
        if (params.containsKey(VERSION_CODE_KEY)) {
            return Integer.parseInt(params.get(VERSION_CODE_KEY));
        } else {
            return 0;
        }
    }

    /**
     * True only for the exact string "1"; parse can store other text taken from the JSON, which
     * reads as false.
     */
    public boolean is2Manager() {
        return params.containsKey(IS_2_MANAGER_KEY) && params.get(IS_2_MANAGER_KEY).equals("1") ? true : false;
    }

    public boolean isInstalled() {
        return params.containsKey(IS_INSTALL_KEY) && params.get(IS_INSTALL_KEY).equals("1") ? true : false;
    }

    /**
     * Case-insensitive match on "true", the form that parse and setInstallParams write.
     */
    public boolean isIreader() {
        return params.containsKey(IREADER_KEY) && params.get(IREADER_KEY).equalsIgnoreCase("true") ? true : false;
    }

    public void removeParam(String key) {
        params.remove(key);
    }

}
