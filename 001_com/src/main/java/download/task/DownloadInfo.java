/*
 * Holds the state of one download: final and temporary paths, URL, sizes, resume offset, percent
 * and status, plus static helpers for progress fractions, capped percentages and readable size
 * text. The constructor derives the temp path and, for resumable downloads, seeds the resume
 * offset and progress from any temp file already on disk.
 */
package download.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.network.URL;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadInfo implements Serializable {

    public static final long serialVersionUID = -7571718977005301947L;
    public static final DecimalFormat PROGRESS_FORMAT = new DecimalFormat("0.0");
    public boolean resumable;
    public boolean useHashName;
    public double percent;
    public int downloadedSize;
    public int totalSize;
    public String tmpFilePath;
    public String filePathName = "";
    public String url;
    public int rangeStart;// 断点续传的起始位置
    public int status;//0 初始化，1 下载中，2 暂停或出错，3 中止，4 完成

    /**
     * 初始化下载信息类
     *
     * @param name          下载文件名称
     * @param url           下载地址
     * @param size          文件大小
     * @param resumable     是否可以断点续传
     * @param useHashedName 是否在临时文件名中加入下载地址的哈希值
     */
    public DownloadInfo(String name, String url, int size, boolean resumable, boolean useHashedName) {
        this.resumable = resumable;
        useHashName = useHashedName;
        this.url = URL.appendURLParam(url);
        filePathName = name;
        totalSize = size;
        status = 0;
        // With hashing, name /d/a.apk and a URL whose hashCode is h give the temp path /d/a.apk
        // then h then .tmp; without it, temp and final paths are equal. The hash uses the URL
        // argument before parameters are appended.
        if (useHashedName) {
            name = filePathName + (TextUtils.isEmpty(url) ? "" : String.valueOf(url.hashCode()));
            name = tmpPathOf(name);
        }
        tmpFilePath = name;


        // A resumable download restarts from whatever the temp file holds; otherwise the temp file
        // is removed and counters start at 0.
        if (resumable) {
            int size2 = (int) FILE.getSize(tmpFilePath);
            rangeStart = size2;
            downloadedSize = size2;
            percent = calcPercent(totalSize, size2);
        } else {
            rangeStart = 0;
            percent = 0;
            downloadedSize = 0;
            FILE.delete(tmpFilePath);
        }

    }

    public static final String tmpPathOf(String path) {
        return path + ".tmp";
    }

    /**
     * deleteOnExit only schedules removal for when the JVM exits; neither file is deleted now.
     */
    public void reset() {
        rangeStart = downloadedSize = 0;
        percent = 0;
        totalSize = 0;
        status = 0;
        try {
            File file = new File(filePathName);
            File fileTmp = new File(tmpFilePath);
            file.deleteOnExit();
            fileTmp.deleteOnExit();
        } catch (Exception e) {
        }
    }

    /**
     * A finished download reports 1 whatever the sizes say; otherwise the fraction is capped at 1.
     */
    public double getProgress() {
        if (status == DownloadController.STATE_FINISHED) {
            return 1;
        }
        return calcProgressFloat(totalSize, downloadedSize);
    }

    /**
     * Returns 0 for a total of 0; 150 of 100 gives 1.0.
     */
    public static final float calcProgressFloat(int totalSize, int download) {
        float progress = totalSize == 0 ? 0 : download / (float) totalSize;
        try {
            return Math.min(progress, 1.0f);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return 0;
        }
    }

    /**
     * Percentage with one decimal, capped at 99: 50 of 200 gives 25.0, and 199 of 200 gives 0.995,
     * capped to 99.0; a total of 0 gives 0. The format and parse round trip does the rounding, and
     * a parse failure yields 0.
     */
    public static final double calcPercent(int totalSize, int download) {
        double percent = 0;
        if (totalSize == 0) {
            percent = 0;
        } else {
            percent =  download / (double) totalSize;
            if (percent >= 0.99) {
                percent = 0.99;
            }
            percent = percent * 100;
        }
        try {
            percent = PROGRESS_FORMAT.parse(PROGRESS_FORMAT.format(percent)).doubleValue();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            percent = 0;
        }
        return percent;
    }

    /**
     * The unit comes from the total alone, by strict greater-than: above 1 GiB uses G with two
     * decimals, above 1 MiB uses M, else K with one decimal; 1048576 of 5242880 gives 1.00M/5.00M,
     * and a total of exactly 1048576 stays in K.
     */
    @SuppressLint("DefaultLocale")
    public static final String formatSizeProgress(int totalSize, int download) {
        double g = totalSize / 1024.0 / 1024.0 / 1024.0;
        String result = "";
        if (g > 1.0) {
            result = String.format("%.2f", download / 1024.0 / 1024.0 / 1024.0) + "G/" + String.format("%.2f", g) + "G";
        } else {
            double m = totalSize / 1024.0 / 1024.0;
            if (m > 1.0) {
                result = String.format("%.2f", download / 1024.0 / 1024.0) + "M/" + String.format("%.2f", m) + "M";
            } else {
                result = String.format("%.1f", download / 1024.0) + "K/" + String.format("%.1f", totalSize / 1024.0) + "K";
            }
        }
        return result;
    }
}
