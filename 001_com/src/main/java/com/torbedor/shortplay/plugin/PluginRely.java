/*
 * Static bridge through which plugin code reaches host-app services: application context and
 * current activity, toasts, login state, display and network info, work and UI thread dispatch,
 * error and event reporting, request signing, local broadcasts and HTTP. Many methods forward
 * straight to one host utility, using the application instance as context. The two HTTP helpers
 * build an HttpChannel, adapt its event and cache callbacks to the plugin listener interfaces,
 * start the request and return a container the caller keeps to read status or cancel. The
 * GET_URL_* values are bit flags that CacheMode and postUrlString combine with OR.
 */
package com.torbedor.shortplay.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.network.net.OnHttpCacheAvailableListener;
import com.torbedor.shortplay.ShortPlayApplication;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.Device;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.DiffShapeScreenUtil;
import com.torbedor.utils.MD5;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.event.SensorDataManager;
import com.torbedor.utils.monitor.MonitorUtil;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderShortTask;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import config.AppConfig;

import org.json.JSONObject;

public class PluginRely {

    /**
     * getNetType passes the result of Device.getNetType through without any mapping to these
     * names.
     */
    public final static int NET_TYPE_INVALID = -1;
    public final static int NET_TYPE_CMWAP = 0;
    public final static int NET_TYPE_CMNET = 1;
    public final static int NET_TYPE_UNIWAP = 2;
    public final static int NET_TYPE_WIFI = 3;
    public final static int NET_TYPE_3G_CMWAP = 4;
    public final static int NET_TYPE_3G_CMNET = 5;
    public final static int NET_TYPE_4G_CMWAP = 6;
    public final static int NET_TYPE_4G_CMNET = 7;
    public final static int NET_TYPE_UNINET = 8;
    public final static int NET_TYPE_CTWAP = 9;
    public final static int NET_TYPE_CTNET = 10;
    public final static int NET_TYPE_CTLTE = 11;

    public final static int HTTP_NET_TYPE_INVALID = -1;
    public final static int HTTP_EVENT_ON_ERROR = 0;
    public final static int HTTP_EVENT_ON_FINISH_STRING = 5;
    /**
     * Each flag is a distinct power of two, so they combine with OR; for example
     * USE_CACHE|REQUEST|SAVE_CACHE is 1|2|8 = 11.
     */
    public final static int GET_URL_USE_CACHE = 1;// 1
    public final static int GET_URL_REQUEST = 2;// 2
    public final static int GET_URL_CACHE_INVALID_REQUEST = 4;// 4
    public final static int GET_URL_SAVE_CACHE = 8;// 8

    public static String getPackageName() {
        return APPUtil.getPackageName(ShortPlayApplication.getInstance());
    }

    public static String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }

    public static Context getAppContext() {
        return ShortPlayApplication.getInstance();
    }

    public static Activity getCurrActivity() {
        return AppLifecycleManager.mCurrentActivity;
    }

    public void loadImage(ImageView imageView, String url, int width, int height, int resId, Drawable drawable, Bitmap.Config config) {
    }

    public static void showToast(String string) {
        ToastUtil.showShort(string);
    }

    public static boolean startActivityOrFragmentForResult(Activity activity, String str, Bundle bundle, int resId, boolean z) {
        return true;
    }

    public static boolean inQuickClick() {
        return Util.inQuickClick();
    }

    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    public static void showProgressDialog(String string) {
    }

    public static void hideProgressDialog() {
    }

    public static void login(Activity activity) {
        ZYLoginUtil.login(activity, null);
    }

    public static Boolean isLoginSuccess() {
        return ZYLoginUtil.isLogin();
    }

    public static String getUserName() {
        return ZYLoginUtil.getVisitorId();
    }


    public static int getNetType() {
        return Device.getNetType(ShortPlayApplication.getInstance());
    }

    /**
     * The runnable is wrapped in a ReaderShortTask and queued on the host thread pool; this
     * returns at once without waiting for it to run.
     */
    public static void submitTaskOnWorkThread(Runnable runnable) {
        ThreadPoolTaskHandler.addTask(new ReaderShortTask(runnable));
    }

    public static void runOnUiThread(Runnable runnable) {
        ShortPlayApplication.getInstance().runOnMainThread(runnable);
    }

    public static void captureMessage(String message) {
        // Always reports under the fixed type "zy_union_normal"; use captureSpecialEvent to choose
        // the type.
        MonitorUtil.reportCustomErr(message, "zy_union_normal");
    }

    public static String getMD5(byte[] bytes) {
        return MD5.getMD5(bytes);
    }

    public static void captureSpecialEvent(String message, String type, Map<String, String> data) {
        // MonitorUtil takes a HashMap, so a HashMap argument is passed as is and any other Map is
        // copied into a new one. data must not be null, because new HashMap(null) throws
        // NullPointerException.
        MonitorUtil.reportCustomErr(message, type, (HashMap<String, String>) (data instanceof HashMap ? data : new HashMap(data)));
    }

    public static long getServerTimeOrPhoneTime() {
        return System.currentTimeMillis();
    }

    public static void setDisplayCutoutShortEdges(Window window) {
        DiffShapeScreenUtil.setDisplayCutoutShortEdges(window);
    }

    public static int getNumCores() {
        // Counts the cpuN entries of the kernel's cpu directory; falls back to one core
        try {
            // File.listFiles returns null when the directory cannot be listed, and reading .length
            // on it then throws; the catch below turns that into 1.
            return new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // matches() must cover the whole name, so only cpu followed by digits is counted.
                    // Entries such as cpufreq or cpuidle are excluded.
                    return Pattern.matches("cpu[0-9]+", file.getName());
                }
            }).length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static void addSignParam(Map<String, String> map) {
        ZYUrlParamUtil.addSignParam(map);
    }

    public static int getAPIVersion() {
        return APPUtil.PLGUIN_API_VERSION;
    }


    public static int getCurrentMode() {
        return 0;
    }

    public static void removeAD() {
    }

    public static String getFreeAdUrl() {
        return "";
    }

    public static void track2SensorData(String eventName, JSONObject json) {
        SensorDataManager.trackEvent(eventName, json);
    }

    /**
     * Returns null and sends nothing when listener is null. Every channel event goes to listener
     * together with the caller's data varargs, which also reach the cache listener, so one
     * listener can tell requests apart by tag. The plugin cache listener is asked only when gzip
     * is true and cacheListener is non-null.
     */
    public static HttpChannelContainer getUrlString(boolean gzip, String url,
                                             final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener, final Object... data) {
        if (listener == null) {
            return null;
        }
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.enableGZip();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object arg2) {
                listener.onHttpEvent(what, arg2, data);
            }
        });
        httpChannel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {

            @Override
            public boolean isCacheAvailable(String url) {
                // Short-circuits left to right: with no cacheListener or with gzip false, the
                // cache is reported unavailable and the plugin is never called.
                return cacheListener != null && gzip && cacheListener.isCacheAvailable(url, data);
            }
        });

        int getType = gzip ? 11 : 10;
        url = URL.appendURLParamNoSign(url);
        httpChannel.getUrlString(url, getType, 1);

        HttpChannelContainer container = new HttpChannelContainer(httpChannel);
        return container;
    }

    /**
     * Follows the same null-listener, event and cache-listener rules as getUrlString, but sends
     * postBody as a UTF-8 POST body; postBody must not be null.
     */
    public static HttpChannelContainer postUrlString(boolean gzip, String url, final IPluginHttpListener listener,
                                                     final IPluginHttpCacheListener cacheListener, String postBody, final Object... data) throws UnsupportedEncodingException {
        if (listener == null) {
            return null;
        }

        HttpChannel httpChannel = new HttpChannel();
        httpChannel.enableGZip();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object arg2) {
                listener.onHttpEvent(what, arg2, data);
            }
        });
        httpChannel.setOnHttpCacheAvailableListener(new OnHttpCacheAvailableListener() {

            @Override
            public boolean isCacheAvailable(String url) {
                return cacheListener != null && gzip && cacheListener.isCacheAvailable(url, data);
            }
        });

        // Worked from the constants: with gzip true postType is 2|1|8 = 11 (request, use cache,
        // save cache); with gzip false it is 2 (request only).
        int postType = gzip ? GET_URL_REQUEST | GET_URL_USE_CACHE | GET_URL_SAVE_CACHE : GET_URL_REQUEST;
        url = URL.appendURLParamNoSign(url);
        // UTF-8 is a charset every Java runtime must support, so the declared
        // UnsupportedEncodingException does not occur for this name.
        byte[] params = postBody.getBytes("UTF-8");
        httpChannel.getUrlString(url, params, postType, 1);

        HttpChannelContainer container = new HttpChannelContainer(httpChannel);
        return container;
    }

    public static Bitmap getBlurBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return Util.blur(bitmap, maxWidth, maxHeight, false);
    }

    public static int getDgValue() {
        return AppConfig.dgValue;
    }

    /**
     * action and obj are the channel's event code and argument, passed through unchanged; data is
     * the varargs given to getUrlString or postUrlString.
     */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int action, Object obj, Object... data);
    }

    /**
     * Asked only for requests made with gzip true; data is that request's varargs.
     */
    public interface IPluginHttpCacheListener {
        <T> boolean isCacheAvailable(String url, Object... data);
    }

    public static final String URL_BASE_PHP;
    public static final String URL_BASE_PHP_WEB_ROOT;

    static {
        // Copied from URL once, when PluginRely is first initialized.
        URL_BASE_PHP = URL.URL_BASE_PHP;
        URL_BASE_PHP_WEB_ROOT = URL.URL_BASE_PHP_WEB_ROOT;
    }

    public interface IFocusPlayer {
        void pause();

        void start();

        void stop();

        boolean isPlaying();
    }

    /**
     * Maps a caching policy to a sum of GET_URL_* flags: CACHE_ONLE gives 1, CACHE_ELSE_NET gives
     * 8|4|1 = 13, NET_ONLY gives 8|2 = 10.
     */
    public enum CacheMode {
        CACHE_THEN_NET, CACHE_ELSE_NET, CACHE_ONLE, NET_ONLY;

        public int getRequstType() {
            switch (this) {
                case CACHE_ONLE:
                    return GET_URL_USE_CACHE;
                case CACHE_ELSE_NET:
                    return GET_URL_SAVE_CACHE | GET_URL_CACHE_INVALID_REQUEST | GET_URL_USE_CACHE;
                case NET_ONLY:
                    return GET_URL_SAVE_CACHE | GET_URL_REQUEST;
                default:
                    // CACHE_THEN_NET lands here, as does any constant added later without its own
                    // case: 8|2|1 = 11.
                    return GET_URL_SAVE_CACHE | GET_URL_REQUEST | GET_URL_USE_CACHE;
            }
        }
    }

    public static void showToast(int id) {
        ToastUtil.showShort(id);
    }

    /**
     * The three broadcast helpers share one LocalBroadcastManager bound to the application
     * context, so broadcasts stay inside this app; a receiver registered here is removed with
     * unregisterReceiverLocalBroadCast.
     */
    public static void registerReceiverLocalBroadCast(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(ShortPlayApplication.getInstance()).registerReceiver(broadcastReceiver, intentFilter);
    }

    public static void unregisterReceiverLocalBroadCast(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(ShortPlayApplication.getInstance()).unregisterReceiver(broadcastReceiver);
    }

    public static boolean sendLocalBroadCast(Intent intent) {
        return LocalBroadcastManager.getInstance(ShortPlayApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Handle returned by the HTTP helpers. cancel drops the channel, so afterwards getRespStatus
     * reports 0 and further cancel calls do nothing.
     */
    public static class HttpChannelContainer {

        /**
         * Public and set to null by cancel; code reading it directly must check for null.
         */
        public HttpChannel channel;

        private HttpChannelContainer(HttpChannel httpChannel) {
            this.channel = httpChannel;
        }

        public int getRespStatus() {
            if (channel == null) {
                return 0;
            }

            return channel.getRespStatus();
        }

        public void cancel() {
            if (channel != null) {
                channel.cancel();
                channel = null;
            }
        }
    }

}
