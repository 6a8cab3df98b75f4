/*
 * Builds the account query string added to request URLs, and the signature headers for requests.
 * setAccountInfo stores the account fields in shared static state and builds mUrlParam.
 * getUrlParams and getAllUrlParam then append it, with DeviceInfor's device parameters, until
 * clearAccountInfo resets it. p1 and the server time offset are cached in static fields, saved
 * through SPHelperTemp and loaded from it on first read. getSignHeader and getRSASignHeader each
 * join request parts with a timestamp corrected by that offset, hash the text, and return X-SIG-*
 * and X-AppId headers for the caller to add.
 */
package com.torbedor.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.torbedor.iReader.JNI.util.JNISecurity;
import com.torbedor.utils.db.SPHelperTemp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZYUrlParamUtil
{
    public static final String TAG = "ZYUrlParamUtil";
    /**
     * Query text built by setAccountInfo, such as "zysid=..&usr=..&rgt=..&p1=..". It is null
     * before the first call and after clearAccountInfo, and while it is empty both URL helpers add
     * nothing.
     */
    public static String mUrlParam;
    public static String p1;

    public static volatile String mUsr = null;
    public static volatile String mZysid = null;
    public static volatile String mZyeid = null;
    public static volatile String mRgt = null;

    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timestamp";
    public static final String SP_KEY_FIX_TIME_OFFSET = "sp_key_fix_time_offset";

    public static boolean isFixTimeOffset;//是否矫正设备时间
    /**
     * Milliseconds added to System.currentTimeMillis() in both signing paths. It stays null until
     * setFixTimeOffset or the first getFixTimeOffset fills it.
     */
    public static Long fixTimeOffset;//设备时间与服务器时间的偏移量

    public static String getAllUrlParam()
    {
        if (TextUtils.isEmpty(mUrlParam))
        {
            return "";
        } else
        {
            // The device part is added on each call, so it reflects DeviceInfor's current values
            // rather than the ones present at login.
            return mUrlParam + "&" + DeviceInfor.getURL(ContextUtils.getContext());
        }
    }

    public static void clearAccountInfo()
    {

        // Setting this to null, rather than leaving the old string, makes getUrlParams return URLs
        // unchanged and getAllUrlParam return "".
        mUrlParam = null;

        mZyeid = "";
        mZysid = "";
        mUsr = "";
        mRgt = "";
    }

    public static boolean hasUsrAccount()
    {
        boolean isUsr;
        boolean isZysid;
        boolean isZyeid;

        isUsr = TextUtils.isEmpty(mUsr);
        isZyeid = TextUtils.isEmpty(mZyeid);
        isZysid = TextUtils.isEmpty(mZysid);
        LOG.e("hasUsrAccount  has " + (!isUsr && !(isZyeid && isZysid)));
        // An account needs usr and at least one of the two ids. For example usr="u", zyeid="",
        // zysid="s" gives true, while usr="" gives false whatever the ids are.
        return !isUsr && !(isZyeid && isZysid);
    }

    public static void setAccountInfo(String zyeid, String zysid, String usr, String rgt)
    {
        LOG.e("setAccountInfo  zyeid " + zyeid + " usr " + usr);
        mZyeid = zyeid;
        mZysid = zysid;
        mUsr = usr;
        mRgt = rgt;

        // zysid takes precedence when both ids are set, so only one id ever goes into the query.
        // The values are joined without URL encoding.
        if (!TextUtils.isEmpty(zysid))
        {
            mUrlParam = "zysid=" + zysid + "&usr=" + usr + "&rgt=" + rgt + "&p1=" + getP1();
        } else if (!TextUtils.isEmpty(zyeid))
        {
            mUrlParam = "zyeid=" + zyeid + "&usr=" + usr + "&rgt=" + rgt + "&p1=" + getP1();
        } else
        {
            mUrlParam = "usr=" + usr + "&rgt=" + rgt + "&p1=" + getP1();
        }

        // Called only for its log line; the result is discarded.
        hasUsrAccount();
    }

    public static String getUrlParams(String url)
    {
        if (TextUtils.isEmpty(mUrlParam))
        {
            return url;
        }
        // A URL that already carries p2 or p3 is taken as already parameterised and is left
        // untouched. Because of "> 0", a match at index 0 does not count.
        if (url.indexOf("&p2=") > 0 || url.indexOf("&p3=") > 0)
        {
            return url;
        }
        // Picks "?" or "&" so that the result stays a valid query. For example "a/b" becomes
        // "a/b?zysid=..&<device params>".
        if (url.indexOf('?') >= 0)
        {
            url += "&" + mUrlParam + "&" + DeviceInfor.getURL(ContextUtils.getContext());
        } else
        {
            url += "?" + mUrlParam + "&" + DeviceInfor.getURL(ContextUtils.getContext());
        }

        return url;
    }

    public static void createP1()
    {
        if (TextUtils.isEmpty(p1))
        {
            // The current time in milliseconds is followed by RandomUtil.getRandomByLength(6). The
            // value is saved under "SP_P1" so that getP1 returns the same value after a restart.
            p1 = System.currentTimeMillis() + RandomUtil.getRandomByLength(6);
            SPHelperTemp.getInstance().setString("SP_P1", p1);
        }
    }

    public static String getP1()
    {
        if (TextUtils.isEmpty(p1))
        {
            // Double-checked under the class lock so that concurrent first calls load or create p1
            // once. The saved value is tried before a new one is generated.
            synchronized (ZYUrlParamUtil.class)
            {
                if (TextUtils.isEmpty(p1))
                {
                    String s_p1 = SPHelperTemp.getInstance().getString("SP_P1", null);
                    p1 = s_p1;
                }
                if (TextUtils.isEmpty(p1))
                {
                    createP1();
                }
            }
        }
        return p1;
    }

    public static String getS1(Map<String, String> map)
    {
        //异常直接跳过 别让应用崩了
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sortedParams = new StringBuilder();
        try {
            //Get all output the elements in the map
            Set<Map.Entry<String, String>> entrys = map.entrySet();
            //遍历，并拼接成 get 方式请求串
            boolean isFirstParma = true;
            // Entries come in the map's own iteration order and are not sorted. Values are
            // URL-encoded as UTF-8; keys are not.
            for (Map.Entry<String, String> param : entrys)
            {
                if (param == null) {
                    continue;
                }
                if (isFirstParma)
                {
                    isFirstParma = false;
                } else
                {
                    sortedParams.append("&");
                }
                sortedParams.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return sortedParams.toString();
    }

    public static String getS2(Map<String, String> map) {
        if (map == null || map.isEmpty()){
            return "";
        }

        StringBuilder sortedParams = new StringBuilder();
        List<String> keyList = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            keyList.add(key);
        }
        // Keys are sorted in natural String order. Empty keys and empty values are skipped and
        // values are not encoded. For example {b:"2", a:"1", c:""} gives "a=1&b=2".
        Collections.sort(keyList);
        boolean isFirst = true;
        int size = keyList.size();
        for (int i = 0; i < size; i++) {
            String key = keyList.get(i);
            String value = map.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (isFirst){
                isFirst = false;
            } else {
                sortedParams.append("&");
            }
            sortedParams.append(key).append("=").append(value);
        }

        return sortedParams.toString();
    }

    public static void addSignParam(Map<String, String> parameters)
    {
        // The timestamp is put in before the sign is computed so that the signature covers it.
        // Both keys are written into the caller's map.
        parameters.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        parameters.put(SIGN, Security.hash(Util.getSortedParamStr(parameters)));
    }

    public static String getSign(String source) {
        String sign;
        try {
            byte encryptData[] = JNISecurity.hash(ZYPlatformUtil.getSignKey(), source.getBytes());

            //Base64编码处理
            /**
             * Base64算法 基于64个字符的编码算法,由A-Z,a-z,0-9,+,/组成
             **/
            sign = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
            sign = "";
        }

        return sign;
    }

    public static Map<String, String> getSignHeader(String url, Map<String, String> param, Map<String, String> header) {
        String s1 = getS1(param);
        return getSignHeaderImp(url, s1, header);
    }

    public static Map<String, String> getSignHeaderImp(String url, String s1, Map<String, String> header) {
        String timestamp = String.valueOf(System.currentTimeMillis() + getFixTimeOffset());
        String s2 = getS2(header);
        Map<String, String> params = new HashMap<>();
        // Empty parts still keep their "&". With empty s1 and s2 the signed text is
        // "&&<url>&<timestamp>".
        String signSource = new StringBuilder().append(s1).append("&").append(s2).append("&").append(url).append("&").append(timestamp).toString();
        LOG.E("NetworkLogger", "getSignHeader 签名的原始字符串 : " + signSource);
        String sign = getSign(signSource);
        LOG.E("NetworkLogger", "getSignHeader 签名 : " + sign);
        // A new map is returned; the header argument is only read.
        params.put("X-SIG-Sign", sign);
        params.put("X-SIG-Alg", "RSA-SHA256");
        params.put("X-AppId", ZYPlatformUtil.getAPPId());
        params.put("X-SIG-Timestamp", timestamp);
        return params;
    }

    /**
     * Signed text is bodyMd5&params&path&timestamp. Unlike getSignHeaderImp, empty parts are left
     * out together with their "&".
     */
    public static Map<String, String> getRSASignHeader(String url, byte[] body, Map<String, String> header, boolean isNullBody) {
        Uri uri = Uri.parse(url);
        /***
         * 获取path
         ***/
        String path = uri.getPath();
        Map<String, String> param = getUrlParams(uri);

        String timestamp = String.valueOf(System.currentTimeMillis() + getFixTimeOffset());
        StringBuilder signStr = new StringBuilder();
        String body_md5 = "";
        // isNullBody makes the MD5 come from zero bytes, so the digest segment is still included
        // when the body is ignored.
        if (isNullBody) {
            body = new byte[0];
        }
        body_md5 = MD5.getMD5(body);
        if (!TextUtils.isEmpty(body_md5)) {
            signStr.append(body_md5).append("&");
        }
        Map<String, String> wholeParams = new ArrayMap<>();
        wholeParams.putAll(param);
        // Header entries are put after the query parameters, so a key found in both takes the
        // header value.
        wholeParams.putAll(header);
        String s1 = Util.getSortedParamStr(wholeParams);
        if (!TextUtils.isEmpty(s1)) {
            signStr.append(s1).append("&");
        }
        if (!TextUtils.isEmpty(path)) {
            signStr.append(path).append("&");
        }
        signStr.append(timestamp);
        // The timestamp is always the last segment and has no trailing "&".
        String sign = Security.hash256(signStr.toString());
        Map<String, String> signHeader = new ArrayMap<>();
        signHeader.put("X-SIG-Sign", sign);
        signHeader.put("X-SIG-Alg", "RSA");
        signHeader.put("X-AppId", ZYPlatformUtil.getAPPId());
        signHeader.put("X-SIG-Timestamp", timestamp);
        return signHeader;
    }

    public static Map<String,String> getUrlParams(Uri uri) {
        Map<String, String> map = new HashMap<>();
        Set<String> parameterNames = uri.getQueryParameterNames();
        if (parameterNames == null || parameterNames.isEmpty()) {
            return map;
        }
        for (String key : parameterNames) {
            // Uri.getQueryParameter returns the first value of a repeated key, so only one value
            // per name reaches the map.
            String value = uri.getQueryParameter(key);
            if (value == null) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }


    public static String appendUrlQuery(String url, Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            // If the URL already has "?", every parameter is joined with "&". For example "h/p"
            // with {a:"x y"} gives "h/p?a=x+y".
            boolean isFirst = !url.contains("?");
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (isFirst) {
                    sb.append("?");
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                // An empty value still writes "key=". URLEncoder.encode(String) uses the platform
                // default charset.
                if (!TextUtils.isEmpty(value)) {
                    sb.append(URLEncoder.encode(value));
                }
            }
            url = sb.toString();
        }
        return url;
    }

    public static void setFixTimeOffset(long timeOffset) {//存储偏移量（服务器与设备的时间差）
        fixTimeOffset = Long.valueOf(timeOffset);
        // The value is cached in memory and also saved so that it survives restarts.
        SPHelperTemp.getInstance().setLong(SP_KEY_FIX_TIME_OFFSET, timeOffset);
    }
    public static long getFixTimeOffset() {
        if (fixTimeOffset == null) {
            // Loaded from storage only on first use, with 0 when nothing was saved. Later reads
            // use the cached value.
            fixTimeOffset = SPHelperTemp.getInstance().getLong(SP_KEY_FIX_TIME_OFFSET, 0L);
        }
        return fixTimeOffset.longValue();
    }
}
