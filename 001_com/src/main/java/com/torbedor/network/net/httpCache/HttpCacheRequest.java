/*
 * Describes one HTTP fetch whose response body is saved to a disk cache file named from the URL
 * and then handed to a listener. The constructor fixes the cache paths, and setDiskBaseCache must
 * be called before submit while disk caching is on. submit starts an HttpChannel whose callback
 * sends a received body to onFinish and failures to onError. onFinish writes the cache through a
 * temporary file, then decodes the body (unzipping gzip, turning it into a String or keeping the
 * bytes) and passes it to the page listener. cancel stops the channel and sets a flag that
 * suppresses delivery, though a body already received is still cached.
 */
package com.torbedor.network.net.httpCache;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.LOG;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class HttpCacheRequest implements Comparable<HttpCacheRequest> {

    public static final String TAG_PATH = "http_";

    /**
     * When false, onFinish skips writing the cache entry but still delivers the body.
     */
    public boolean mEnableDiskCache;
    public boolean mEnableExpired;
    public DiskBaseCache mDiskBaseCache;

    public String mRequestURL;

    /**
     * Final cache file; isFinish checks for it, and onFinish only ever creates it by renaming
     * mCachePathTmp.
     */
    public String mCachePath;
    public String mCachePathTmp;
    public HttpChannel mHttpChannel;

    public HttpCacheEventListener mPageOnHttpEventListener;
    public UIHttpCacheEventListener mUIPageHttpEventListener;

    public HttpCacheResponseType mRespDataType;
    public boolean isCancel;

    /**
     * Unboxed in compareTo, so setSequence must be called before requests are compared or ordered.
     */
    public Integer mSequence;

    public HttpCacheRequest(String requestUrl, String cacheDir, HttpCacheResponseType type) {
        mRespDataType = type;
        mRequestURL = requestUrl;

        mEnableDiskCache = true;
        mEnableExpired = true;
        // Lowercase hex MD5 of the URL, 32 characters, so the same URL always maps to the same
        // cache file.
        String fileSuffix = getMD5(requestUrl);

        File folder = new File(cacheDir);
        if (!folder.exists() || !folder.isDirectory()) {
            // mkdir creates only the last directory level, so the parent of cacheDir must already
            // exist.
            folder.mkdir();
        }
        // A trailing slash drops the "http_" prefix: "/c/" gives "/c/<md5>", while "/c" gives
        // "/c/http_<md5>".
        if (cacheDir.endsWith("/")) {
            mCachePath = cacheDir + fileSuffix;
        } else {
            mCachePath = cacheDir + File.separator + TAG_PATH + fileSuffix;
        }
        mCachePathTmp = mCachePath + ".ip";
    }

    public HttpCacheRequest(String requestUrl, String cacheDir, boolean enableDiskCache, boolean enableExpired,
                            HttpCacheResponseType type) {
        this(requestUrl, cacheDir, type);

        // Runs after the delegated constructor has set both flags to true, so these arguments win.
        mEnableExpired = enableExpired;
        mEnableDiskCache = enableDiskCache;
    }

    public void disableExpired() {
        mEnableExpired = false;
    }

    public void disableDiskCache() {
        mEnableDiskCache = false;
    }

    public void cancel() {
        if (mHttpChannel != null)
            mHttpChannel.cancel();
        mHttpChannel = null;
        isCancel = true;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isFinish() {
        // True if any earlier request for the same URL finished, because the path comes only from
        // the URL.
        return (new File(mCachePath).exists());
    }

    public synchronized HttpCacheEventListener getPageOnHttpEventListener() {
        return mPageOnHttpEventListener;
    }

    public synchronized UIHttpCacheEventListener getUIPageHttpEventListener() {
        return mUIPageHttpEventListener;
    }

    public synchronized void setUIPageHttpEventListener(UIHttpCacheEventListener listener) {
        mUIPageHttpEventListener = listener;
    }

    public synchronized void setPageOnHttpEventListener(HttpCacheEventListener pageOnHttpEventListener) {
        mPageOnHttpEventListener = pageOnHttpEventListener;
    }

    private void onError() {
        if (mPageOnHttpEventListener != null)
            mPageOnHttpEventListener.onHttpEvent(this, HttpCacheResponseType.Error, null,
                    UIHttpCacheEventListener.From.Net);
    }

    private void onFinish(byte[] body, UIHttpCacheEventListener.From type, Map<String, String> rps) {

        // The entry is built from the body as received, before any gunzip below, so the cache
        // keeps the compressed form.
        CacheEntry entry = CacheEntry.parseCacheHeaders(body, rps);
        if (mEnableDiskCache && entry != null) {
            // Writing to the .ip file first and renaming afterwards keeps isFinish false until the
            // whole entry is in place.
            mDiskBaseCache.put(mCachePathTmp, entry);
            renameTmp();
        }
        HttpCacheDiskManager.getInstance().needClearCache();

        // Cancelling stops only the callback; the cache write above has already happened.
        if (isCancel())
            return;

        Object extra = null;

        boolean isGZip = CacheUtil.isGZip(rps);
        LOG.I("HttpChannelCache", "Cache By Http isGzip" + isGZip);

        if (isGZip)
            body = CacheUtil.unGZip(body);

        try {
            // Error, or any other type, leaves extra null, and the listener still gets a call with
            // it.
            switch (mRespDataType) {

                case Strings:
                    extra = new String(body, CacheUtil.parseCharset(rps));
                    break;
                case Bytes:
                    extra = body;
                    break;
                default:
                    break;
            }
            if (mPageOnHttpEventListener != null)
                mPageOnHttpEventListener.onHttpEvent(HttpCacheRequest.this, mRespDataType, extra, type);
        } catch (Exception e) {
            // Any failure in charset parsing or decoding is reported as a network error.
            onError();
        }
    }

    private boolean renameTmp() {
        File tmp = new File(mCachePathTmp);
        File target = new File(mCachePath);
        // The old file is deleted only when a new temp file exists, so a failed put leaves the
        // previous cache in place.
        if (tmp.exists()) {
            target.delete();
        }
        return tmp.renameTo(target);
    }

    public void setDiskBaseCache(DiskBaseCache diskBaseCache) {
        this.mDiskBaseCache = diskBaseCache;
    }

    private String getMD5(String source) {
        if (source == null)
            return "";

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII URLs hash according to it.
        md.update(source.getBytes());
        return getString(md.digest());

    }

    private String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // For a negative byte, %02x formats the unsigned value, e.g. -1 becomes "ff", so each
            // byte gives exactly two digits.
            sb.append(String.format("%02x", b[i]));
        }
        return sb.toString();
    }

    public final void setSequence(int seq) {
        mSequence = seq;
    }

    /**
     * Subclasses can override this to jump the queue; the base class always reports NORMAL.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public int compareTo(HttpCacheRequest another) {
        Priority left = this.getPriority();
        Priority right = another.getPriority();

        // Equal priorities sort by ascending sequence; otherwise higher ordinal first, e.g.
        // HIGH(2) against NORMAL(1) gives 2-1=1 for NORMAL, placing it after HIGH.
        return left == right ?
                this.mSequence - another.mSequence :
                right.ordinal() - left.ordinal();
    }

    public void submit() {
        // A new channel on each call; cancel nulls it, and calling submit again starts a fresh
        // fetch.
        mHttpChannel = new HttpChannel();
        mHttpChannel.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(AbsHttpChannel channel, int type, Object o) {

                switch (type) {
                    // error
                    case 0:
                        onError();
                        break;
                    // data received
                    case 6:
                        // Checked here and again in onFinish, because cancel can arrive from
                        // another thread between the two.
                        if (HttpCacheRequest.this.isCancel) {
                            return;
                        }
                        if (o == null)
                            onError();
                        else
                            onFinish((byte[]) o, UIHttpCacheEventListener.From.Net, mHttpChannel.getResponseProperty());
                        break;
                    default:
                        break;
                }
            }
        });
        mHttpChannel.enableGZip();
        mHttpChannel.getUrlByteArray(mRequestURL);
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }
}
