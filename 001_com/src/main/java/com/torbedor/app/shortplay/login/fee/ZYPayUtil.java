/*
 * Public entry points that open the web payment page. payBuy, payOnly and payVIP add their own
 * query parameters to the caller's map and then call pay with display mode 1, 0 or 2. pay buffers
 * the listener under a fresh token, appends the map to the platform's VIP url and passes the url,
 * token and display flags to H5PayActivity.startToPayH5. addParams and createUrlParams turn the
 * map into an encoded query string.
 */
package com.torbedor.app.shortplay.login.fee;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.app.shortplay.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  调起支付入口   SDK对外
 */

public class ZYPayUtil {

    public final static String TAG            = "ZYPayUtil";
    public final static String SOURCE         = "source";
    public final static String  BOOK_ID       = "bookId";
    public final static String  COLLECTION_ID = "collectionId";

    /**
     * These URL parameters are set only by payVIP, and always to fixed values.
     */
    public final static String IS_SHOW_TITLE            = "isShowTitle";
    public final static String SHOW_CONTENT_IN_STATUS_BAR = "showContentInStatusBar";

    public final static String AUTO_BUY = "autoBuy";
    public final static String BOOK_Name = "bookName";

    public static String HOST;

    public static void setHost(String host){
        HOST =  host;
    }

    /**
     * 购买章节，source 为 reading，并自动购买（autoBuy 为 1）
     * @param activity     调用activity
     * @param collectionId  书籍ID，为空时不传
     * @param bookId        章节ID，为空时不传
     * @param bookName      书名或者作者名称
     * @param params        其他参数
     * @param listener      支付结果监听
     */
    public static void payBuy(Activity activity,  String collectionId,String bookId, String bookName,  Map<String, String> params, final ZYPayListener listener) {
        // A map supplied by the caller is modified in place, both here and later in pay, which
        // adds showHeader and showStatusBar to it.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(collectionId)) {
            params.put(COLLECTION_ID, collectionId);
        }

        if (!TextUtils.isEmpty(bookId)) {
            params.put(BOOK_ID, bookId);
            // bookName is added only together with bookId. A null bookName appears as the text
            // null in the url.
            params.put(BOOK_Name, bookName);
        }
        // source and autoBuy are put last, so they overwrite any values the caller passed under
        // those keys.
        params.put(SOURCE,"reading");
        params.put(AUTO_BUY,"1");
        pay(activity, 1, params, listener);
    }

    /**
     * 充值，source 为 mine
     * @param activity
     * @param params
     * @param listener
     */
    public static void payOnly(Activity activity, Map<String, String> params, final ZYPayListener listener) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // 充值默认上报mine
        params.put(SOURCE, "mine");
        // Mode 0 shows both the header and the status bar, the same as payBuy's mode 1.
        pay(activity, 0, params, listener);
    }


    /**
     * 购买VIP
     *
     * @param activity
     * @param source    支付来源，为空时不传
     * @param params
     * @param listener
     */
    public static void payVIP(Activity activity, String source, Map<String, String> params, final ZYPayListener listener) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(source)) {
            // When source is empty, any source the caller already put in params is kept.
            params.put(SOURCE, source);
        }
        // The page receives isShowTitle=0 and showContentInStatusBar=1, and mode 2 also hides the
        // native header and status bar.
        params.put(IS_SHOW_TITLE, "0");
        params.put(SHOW_CONTENT_IN_STATUS_BAR, "1");
        pay(activity, 2, params, listener);
    }

    /**
     * 拼接支付页url并打开 H5PayActivity
     *
     * @param activity
     * @param payModel  决定支付页是否显示标题栏和状态栏
     * @param params
     * @param listener
     */
    public static void pay(Activity activity, int payModel, Map<String, String> params, final ZYPayListener listener) {
        // Only a null activity is replaced by the top one. A finishing activity goes to the log
        // branch.
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity != null && !activity.isFinishing()) {
            // The listener is buffered under a new token before launch. H5PayActivity reads the
            // token from its intent and removes the entry in onDestroy.
            String listenerToken = ZYAuxiliaryUtils.createAuthorListenerUUID();
            ZYPayListenerBuffer.add(listenerToken, listener);
            String vipUrl = ZYPlatformUtil.getVipUrl();
            // For example, vip url vip.html with params {source=mine} gives
            // vip.html?source=mine&app_version= followed by APPUtil.VERSION_NAME.
            String url = addParams(vipUrl, params) + "&app_version="+APPUtil.VERSION_NAME;
            LOG.E(TAG, "ZYPayUtil # pay() url: "  + url);
            boolean isShowHeader;
            boolean isShowStatusBar;
            // Modes 0 and 1 show the header and status bar, mode 2 hides both, and any other value
            // hides the header but keeps the status bar.
            switch (payModel) {
                case 0:
                case 1:
                    isShowHeader = true;
                    isShowStatusBar = true;
                    break;
                case 2:
                    isShowHeader = false;
                    isShowStatusBar = false;
                    break;
                default:
                    isShowHeader = false;
                    isShowStatusBar = true;
                    break;
            }
            if (params == null) {
                params = new LinkedHashMap<>();
            }
            // These are added after the url is built, so the two flags travel only as intent
            // extras and never appear in the query string.
            params.put("showHeader", String.valueOf(isShowHeader));
            params.put("showStatusBar", String.valueOf(isShowStatusBar));

            LOG.E(TAG, "支付URL：" + url);

            H5PayActivity.startToPayH5(activity, listenerToken, url, params);
        } else {
            LOG.E(TAG, "ZYPayUtil # pay()  (activity == null || activity.isFinishing())");
        }
    }

    /**
     * 在原始url后加上?或&，再加k v键值对，每个键值对用&连接。
     */
    public static String addParams(String url, Map<String, String> params) {
        // The url is returned unchanged if it is empty or if the map is null or empty.
        if (TextUtils.isEmpty(url) || params == null || params.size() == 0) {
            return url;
        }
        // A ? already in the url means a query exists, so & is used to join. For example,
        // a.html?x=1 plus {k=v} gives a.html?x=1&k=v, while a.html gives a.html?k=v.
        int indexOf = url.indexOf('?');
        if (indexOf >= 0) {
            url += "&" + createUrlParams(params);
        } else {
            url += "?" + createUrlParams(params);
        }
        return url;
    }

    public static String createUrlParams(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Entries with empty keys are skipped, and values are URL encoded. The order follows the
        // map; a LinkedHashMap keeps insertion order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            stringBuilder.append("&");
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            // Keys are appended as they are; only the value goes through Uri.encode, so a value of
            // a b becomes a%20b.
            stringBuilder.append(Uri.encode(entry.getValue()));
        }
        String substring = stringBuilder.toString();
        // Every entry was prefixed with &, so only the first one is removed. For example,
        // {source=mine, autoBuy=1} gives source=mine&autoBuy=1, and if no entry passes, the result
        // is empty.
        if (substring.startsWith("&")) {
            substring = substring.replaceFirst("&", "");
        }
        return substring;
    }
}
