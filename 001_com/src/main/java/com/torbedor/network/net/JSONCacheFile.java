/*
 * Stores one string per cache id in a disk LRU cache that every instance shares, opened once in a
 * ".proto" directory under the app's cache directory. save writes the content prefixed with its
 * own hashCode and a separator. load splits that back, checks the hash, and drops an entry whose
 * hash does not match. When the cache could not be opened, each method returns false, null or 0
 * without touching disk.
 */
package com.torbedor.network.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.SDCARD;
import com.torbedor.utils.cache.DiskLruCache;

import java.io.File;

public class JSONCacheFile implements ICacheFile {

    public long mContentHashCode = 0;
    /**
     * Static and volatile so the double-checked locking in createCacheDir opens it at most once
     * per process; it stays null if opening threw.
     */
    public static volatile DiskLruCache mDiskLruCache = null;
    public String mFilekey = null;

    public final String CONTENT_DEVIDE = "##_#_##";
    public final long CACHE_MAX_SIZE = 30 * 1024 * 1024;
    public final int CACHE_APP_VERSION = 6000;

    public JSONCacheFile(String cacheId) {
        super();
        // For example, cache id "abc" gives key "96354".
        mFilekey = String.valueOf(cacheId.hashCode());
        createCacheDir();
    }

    private void createCacheDir() {
        try {
            if (mDiskLruCache == null) {
                synchronized (JSONCacheFile.class) {
                    if (mDiskLruCache == null) {
                        File cacheDir = getDiskCacheDir(ContextUtils.getContext(), ".proto");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // Index 0 is the only value slot this class reads or writes, matching the
                        // one value per entry asked for here.
                        mDiskLruCache = DiskLruCache.open(cacheDir, CACHE_APP_VERSION, 1, CACHE_MAX_SIZE);
                    }

                }
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    @Override
    public boolean delete() {
        boolean ret = false;
        if (mDiskLruCache != null) {
            try {
                ret = mDiskLruCache.remove(mFilekey);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }

        }
        return ret;
    }

    @Override
    public boolean exists() {
        boolean ret = false;
        if (mDiskLruCache != null) {
            try {
                DiskLruCache.Value value = mDiskLruCache.get(mFilekey);
                if (value != null) {
                    ret = true;
                }
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return ret;
    }

    public File getDiskCacheDir(Context context, String uniqueName) {

        File cacheFile = null;
        // Uses internal cache storage only when external storage is not mounted and is also
        // removable; otherwise it tries the external cache dir and, if that call throws, builds
        // Android/data/<package>/cache/ under SDCARD.getStorageDir().
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cacheFile = context.getCacheDir();
        } else {
            try {
                cacheFile = context.getExternalCacheDir();
            } catch (Throwable e) {
                cacheFile = new File(SDCARD.getStorageDir() + "Android/data/" + context.getPackageName() + "/cache/");
            }
        }
        return new File(cacheFile, uniqueName);
    }

    @Override
    public void close() {
    }

    @Override
    public long getLastModifyTime() {
        long ret = 0;
        if (mDiskLruCache != null) {
            // Returns 0 when the cache is not open; otherwise whatever getCacheTime reports for
            // this key.
            ret = mDiskLruCache.getCacheTime(mFilekey);
        }
        return ret;
    }

    @Override
    public String load() {
        if (!exists()) {
            return null;
        }
        long hashCode = 0;
        String ret = "";
        try {
            DiskLruCache.Value value = mDiskLruCache.get(mFilekey);
            if (value != null) {
                String readItems = value.getString(0);
                // A stored "96354##_#_##abc" splits into "96354" and "abc"; fewer than two parts
                // leaves ret as the empty string, which is returned.
                String[] itmes = readItems.split(CONTENT_DEVIDE);
                if (itmes != null && itmes.length >= 2) {
                    hashCode = Integer.parseInt(itmes[0]);
                    ret = itmes[1];
                    do {
                        // A stored hash of 0 skips the check, so that content is returned
                        // unchecked.
                        if (hashCode == 0) {
                            mContentHashCode = 0;
                            break;
                        }
                        mContentHashCode = hashCode;
                        // "abc".hashCode() is 96354, matching the example prefix, so the content
                        // is kept; any other value removes the entry and yields null.
                        if (hashCode == ret.hashCode()) {
                            break;
                        }
                        // hashCode not be valid , delete cache
                        mDiskLruCache.remove(mFilekey);
                        return null;
                    } while (false);
                }
            }

        } catch (Throwable e) {
            // A parse failure, such as a non-numeric prefix, deletes the entry and returns the
            // still-empty ret.
            LOG.E("log", e.getMessage());
            delete();
        }
        return ret;
    }

    @Override
    public boolean save(String content) {
        boolean ret = false;
        // Null or empty content is refused with false, so an empty string is never stored.
        if (mDiskLruCache != null && !TextUtils.isEmpty(content)) {
            try {
                DiskLruCache.Editor edit = mDiskLruCache.edit(mFilekey);
                if (edit != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(content.hashCode());
                    sb.append(CONTENT_DEVIDE);
                    sb.append(content);
                    edit.set(0, sb.toString());
                    edit.commit();
                    mDiskLruCache.flush();
                    ret = true;
                }
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            } finally {
                close();
            }
        }
        return ret;
    }

}
