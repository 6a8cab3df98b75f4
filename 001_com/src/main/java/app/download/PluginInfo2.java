/*
 * Describes one downloadable item: its type, URLs, display fields, version data and a PluginExtra.
 * It is paired with a DownloadInfo in task that carries the local file path and download status.
 * DownloadManager keys its tasks by that path, and copyFrom lets it refresh a stored info's
 * metadata without replacing task. fromJson rebuilds an info from the keys toJsonString writes.
 * toBaseJson adds file name, status, size and URL, and toFullJson nests that under Base with the
 * extra under Ext.
 */
package app.download;

import android.text.TextUtils;

import com.torbedor.utils.FILE;

import java.io.Serializable;

import org.json.JSONObject;

import download.task.DownloadInfo;

public class PluginInfo2 implements Serializable {
    public static final long serialVersionUID = -4090033680016780124L;
    /**
     * Download state held by this info; getFilePath reads its filePathName, which is the
     * DownloadManager map key.
     */
    public DownloadInfo task;
    /**
     * One of the TYPE_ constants; DownloadManager applies its concurrency cap only to TYPE_ONLINE.
     */
    public int type;
    public String url;
    public String iconUrl;
    /**
     * Copied by copyFrom; DownloadManager reads it to split finished from unfinished tasks and to
     * restart completed downloads whose file is gone.
     */
    public boolean isCompleted;
    public String fileName;
    public String showSize;
    public double version;
    public String name;
    public boolean showStatus;
    public boolean isRange;
    public String applyVersion;
    public String crc;
    public String introduce;
    public PluginExtra extra;
    public long createTime;
    public String category;
    public String previewImg;

    public static final int BUFFER_SIZE = 4096;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;
    public static final int TYPE_HIDDEN = 17;
    public static final int TYPE_ONLINE = 6;
    public static final int TYPE_PLUGIN = 7;
    public static final int TYPE_THEME = 8;
    public static final int TYPE_FONT = 9;


    /**
     * Top-level keys of toFullJson's output.
     */
    public static final String BASE_KEY = "Base";
    public static final String EXT_KEY = "Ext";

    public static final String TYPE_KEY = "Type";
    public static final String URL_KEY = "Url";
    public static final String ICON_URL_KEY = "IconUrl";
    public static final String SHOW_STATUS_KEY = "ShowStatus";
    public static final String DOWNLOAD_STATUS_KEY = "DownloadStatus";
    public static final String FILE_SIZE_KEY = "FileSize";
    public static final String FILE_NAME_KEY = "FileName";
    public static final String SHOW_SIZE_KEY = "ShowSize";
    public static final String APPLY_VERSION_KEY = "ApplyVersion";
    public static final String CRC_KEY = "CRC";
    public static final String INTRODUCE_KEY = "Introduce";
    public static final String VERSION_KEY = "Version";
    public static final String NAME_KEY = "Name";
    public static final String IS_RANGE_KEY = "isRange";
    public static final String CATEGORY_KEY = "Category";
    public static final String PREVIEW_IMG_KEY = "PreviewImg";

    /**
     * @param filePath 为空时由 fileName 生成下载路径
     */
    public PluginInfo2(int type, String filePath, int status, String url, String iconUrl, String fileName, String showSize,
                       String applyVersion, String crc, String introduce, double version, String name, boolean isRange, PluginExtra extra, String category, String previewImg) {
        // showStatus always starts true here; fromJson overwrites it afterwards.
        this.type = type;

        this.url = url;
        this.iconUrl = iconUrl;
        this.fileName = fileName;
        this.showSize = showSize;
        this.applyVersion = applyVersion;
        this.crc = crc;
        this.introduce = introduce;
        this.version = version;
        this.name = name;
        this.isRange = isRange;
        this.showStatus = true;
        this.extra = extra;
        this.category = category;
        this.previewImg = previewImg;
        // A null or empty filePath is replaced by the path DownloadPaths builds from fileName, so
        // every info gets a concrete path and map key.
        if (filePath == null || filePath.equals("")) {
            filePath = DownloadPaths.downloadPathFor(fileName);
        }
        task = new DownloadInfo(filePath, url, 0, isRange, true);
        // The status argument replaces whatever DownloadInfo's constructor set.
        task.status = status;

        // Creation time in milliseconds since the epoch; copyFrom leaves it unchanged.
        createTime = System.currentTimeMillis();
    }

    /**
     * Uses status 0, empty applyVersion, crc and introduce, and no extra; category and preview
     * image end up null through the chained constructor.
     */
    public PluginInfo2(int type, String filePath, String url, String iconUrl, String fileName, String showSize,
                       double version, String name, boolean isRange) {
        this(type, filePath, 0, url, iconUrl, fileName, showSize, "", "", "", version, name, isRange, null);
    }

    public PluginInfo2(int type, String filePath, int status, String url, String iconUrl, String fileName, String showSize,
                       String applyVersion, String crc, String introduce, double version, String name, boolean isRange, PluginExtra extra) {
        this(type, filePath, status, url, iconUrl, fileName, showSize, applyVersion, crc, introduce, version, name, isRange, extra, null, null);
    }

    /**
     * Requires only Type: a missing or non-integer Type, or a null json, raises inside the try and
     * returns null. Other keys fall back to defaults, such as showStatus true, isRange true and
     * version 0. Url, FileName, DownloadStatus and FileSize are not read, so url and fileName stay
     * empty and DownloadPaths builds the path from the empty fileName.
     */
    public static PluginInfo2 fromJson(JSONObject json) {
        try {
            final int type = json.getInt(TYPE_KEY);
            final String iconUrl = json.optString(ICON_URL_KEY, "");
            final boolean showStatus = json.optInt(SHOW_STATUS_KEY, 1) == 1;
            final String showSize = json.optString(SHOW_SIZE_KEY, "");
            final String applyVersion = json.optString(APPLY_VERSION_KEY, "");
            final String crc = json.optString(CRC_KEY, "");
            final String introduce = json.optString(INTRODUCE_KEY, "");
            final double version = json.optDouble(VERSION_KEY, 0D);
            final String name = json.optString(NAME_KEY, "");
            final boolean isRange = json.optBoolean(IS_RANGE_KEY, true);
            final String category = json.optString(CATEGORY_KEY, "默认主题");
            final String previewImg = json.optString(PREVIEW_IMG_KEY, "");
            PluginInfo2 info = new PluginInfo2(type, "", 0, "",
                    iconUrl, "", showSize, applyVersion,
                    crc, introduce, version, name, isRange, null, category, previewImg);
            info.task.status = 0;
            info.showStatus = showStatus;
            return info;
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean verify() {
        if (FILE.isExist(DownloadPaths.downloadPathFor(fileName)) && !TextUtils.isEmpty(crc)) {
            crc.equals("0");
        }
        return true;
    }

    /**
     * Overwrites metadata from plugin but leaves type, task and createTime untouched, so a stored
     * task keeps its path and download status. extra is shared with plugin, not copied, and null
     * input is ignored.
     */
    public void copyFrom(final PluginInfo2 plugin) {
        if (plugin == null)
            return;
        isCompleted = plugin.isCompleted;
        isRange = plugin.isRange;

        url = plugin.url;
        iconUrl = plugin.iconUrl;

        crc = plugin.crc;
        applyVersion = plugin.applyVersion;
        introduce = plugin.introduce;
        name = plugin.name;
        extra = plugin.extra;
        showSize = plugin.showSize;
        fileName = plugin.fileName;
        version = plugin.version;
        showStatus = plugin.showStatus;
        category = plugin.category;
        previewImg = plugin.previewImg;
    }


    /**
     * Empty string when no task is attached; otherwise the key DownloadManager stores this info's
     * task under.
     */
    public String getFilePath() {
        return task == null ? "" : task.filePathName;
    }

    /**
     * Writes the metadata keys that fromJson reads; any JSON error yields an empty string.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put(TYPE_KEY, type);
            json.put(ICON_URL_KEY, iconUrl);
            json.put(SHOW_STATUS_KEY, showStatus ? 1 : 0);
            json.put(SHOW_SIZE_KEY, showSize);
            json.put(APPLY_VERSION_KEY, applyVersion);
            json.put(CRC_KEY, crc);
            json.put(INTRODUCE_KEY, introduce);
            json.put(VERSION_KEY, version);
            json.put(NAME_KEY, name);
            json.put(IS_RANGE_KEY, isRange);
            json.put(CATEGORY_KEY, category);
            json.put(PREVIEW_IMG_KEY, previewImg);
        } catch (Exception ex) {
            return "";
        }
        return json.toString();
    }

    /**
     * Equality rests only on fileName: the other object must be a PluginInfo2 whose fileName is
     * non-empty and equals this one's. Type, path and URL are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof PluginInfo2)
                && !TextUtils.isEmpty(((PluginInfo2) obj).fileName)
                && ((PluginInfo2) obj).fileName.equals(fileName)) {
            return true;
        }
        return false;
    }

    /**
     * Nests toBaseJson under Base and the extra's pairs under Ext, using an empty object when
     * there is no extra. Returns null when the base cannot be built or an exception occurs.
     */
    public JSONObject toFullJson() {
        try {
            JSONObject json = new JSONObject();
            JSONObject base = toBaseJson();
            if (base == null)
                return null;
            json.put(BASE_KEY, base);
            json.put(EXT_KEY, extra == null ? new JSONObject() : extra.toJson());
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same keys as toJsonString plus FileName, DownloadStatus, FileSize and Url. A null task
     * throws at task.status, and the method then returns null.
     */
    public JSONObject toBaseJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(TYPE_KEY, type);
            json.put(ICON_URL_KEY, iconUrl);
            json.put(SHOW_STATUS_KEY, showStatus ? 1 : 0);
            json.put(SHOW_SIZE_KEY, showSize);
            json.put(APPLY_VERSION_KEY, applyVersion);
            json.put(CRC_KEY, crc);
            json.put(INTRODUCE_KEY, introduce);
            json.put(VERSION_KEY, version);
            json.put(NAME_KEY, name);
            json.put(IS_RANGE_KEY, isRange);
            json.put(CATEGORY_KEY, category);
            json.put(PREVIEW_IMG_KEY, previewImg);

            json.put(FILE_NAME_KEY, fileName);
            json.put(DOWNLOAD_STATUS_KEY, task.status);
            json.put(FILE_SIZE_KEY, task.totalSize);
            json.put(URL_KEY, url);
            return json;
        } catch (Exception e) {
            return null;
        }
    }


}
