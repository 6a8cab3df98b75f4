/*
 * Obtains the certificate file used when reading the OAID, and falls back to the system's own OAID
 * provider whenever that path fails. getDownloadRequest limits the URL request to once per
 * calendar day using a timestamp in SPUtils; the server reply gives a certificate URL, and the
 * file is downloaded into the external cache only when that URL differs from the one stored after
 * the last download. getCertFilePath prefers the downloaded file and then an asset with the same
 * name, and parseCert reads whichever path it returned. Network, response and download failures
 * all go through uploadException, which reports the message and then calls getPrimitiveOaid.
 */
package com.torbedor.iReader.app.identity.oaid;

import android.text.TextUtils;

import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.http.CallBackUtil;
import com.torbedor.iReader.app.identity.http.UrlHttpUtil;
import com.torbedor.iReader.app.identity.oaid.utils.IGetter;
import com.torbedor.iReader.app.identity.oaid.utils.LOG;
import com.torbedor.iReader.app.identity.oaid.utils.OAIDFactory;
import com.torbedor.iReader.app.identity.oaid.utils.SPUtils;
import com.torbedor.iReader.app.identity.oaid.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理 MiitMdid 证书的下载与读取
 */
public class MiitMdidCertManager {

    public static final String TAG = "Identity-MiitCert-";
    /**
     * Holds the epoch milliseconds of the last request that ended with a certificate in place; it
     * is written only on success.
     */
    public static final String CERT_REQUEST_TIME = "cert_request_time";
    /**
     * Holds the URL of the last downloaded certificate, compared with each new server URL to skip
     * repeat downloads.
     */
    public static final String CERT_DOWNLOAD_URL = "cert_download_url";

    /**
     * The nested holder class is initialised on the first getInstance call, so the manager is
     * created lazily.
     */
    public static class SingletonHolder {
        public static final MiitMdidCertManager sInstance = new MiitMdidCertManager();
    }

    public static MiitMdidCertManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private MiitMdidCertManager() {
    }

    /**
     * 当天未请求过证书下载地址接口时去请求
     */
    public void getDownloadRequest() {
        // A stored 0 means no successful request yet; since failures write no timestamp, a failed
        // request is retried on the next call the same day.
        boolean isRequest = TimeUtil.isSameDate(SPUtils.getLong(CERT_REQUEST_TIME, 0L), System.currentTimeMillis());
        LOG.E(TAG, "当天是否请求过下载地址接口：" + (isRequest ? "请求过" : "未请求过"));
        //未请求证书下载地址接口，去请求
        if (!isRequest) {
            requestCertDownloadUrl();
        }
    }

    /**
     * 清除证书下载请求时间
     */
    public void clearRequestSp() {
        LOG.E(TAG, "清除当天请求的时间戳");
        // 0 never matches today's date, so the next getDownloadRequest call requests the URL
        // again.
        SPUtils.put(CERT_REQUEST_TIME, 0L);
    }

    /**
     * 请求证书下载地址接口
     */
    public void requestCertDownloadUrl() {
        requestCertDownloadUrl(null);
    }

    /**
     * 请求证书下载地址接口
     */
    public void requestCertDownloadUrl(final ICertDownloadListener listener) {
        IdentityInitHelper.IdentityCallback identityCallback = IdentityInitHelper.getIdentityCallback();
        // With no callback there is no network check, base URL or reporting, so the method stops
        // without any fallback.
        if (identityCallback == null) {
            LOG.E(TAG, "IdentityInitHelper.getIdentityCallback() 为 Null");
            return;
        }
        //无网络时使用原生方式获取oaid
        if (!identityCallback.isNetValid()) {
            getPrimitiveOaid();
            return;
        }
        // The signed header is built for this path, and the request below appends the same path to
        // the base URL, so the two strings must stay equal.
        Map headParam = identityCallback.addSignHeaderParam("/usercenter/pem_url/get", null, null);
        Map paramData = identityCallback.addParam(null);
        String baseUrl = identityCallback.getBaseUrl();
        LOG.E(TAG, "证书请求下载地址：" + baseUrl);
        LOG.E(TAG, "param Data：" + paramData.toString());

        UrlHttpUtil.get(baseUrl + "/usercenter/pem_url/get", paramData, headParam,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LOG.E(TAG, "证书请求下载地址接口请求失败");
                        uploadException("证书接口请求失败: " + errorCode + errorMessage);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // A non-zero code changes nothing and writes no timestamp, so the
                            // request is repeated on the next call.
                            if (code == 0) {
                                // If "body" is missing this is null and the next line throws,
                                // which the catch turns into uploadException.
                                JSONObject body = jsonObject.optJSONObject("body");
                                String pemUrl = body.optString("pem_url");
                                LOG.E(TAG, "证书下载地址：" + pemUrl);
                                if (!TextUtils.isEmpty(pemUrl)) {
                                    String downloadUrl = SPUtils.getString(CERT_DOWNLOAD_URL, "");
                                    // A URL equal to the stored one only refreshes the request
                                    // time; the listener is not called in this branch.
                                    if (TextUtils.equals(pemUrl, downloadUrl)) {
                                        SPUtils.put(CERT_REQUEST_TIME, System.currentTimeMillis());
                                        LOG.E(TAG, "证书下载地址和本地存储下载地址相同无需下载，直接保存请求时间");
                                    } else {
                                        downloadCert(pemUrl, listener);
                                        LOG.E(TAG, "开始下载证书");
                                    }
                                } else {
                                    uploadException("证书接口获取的证书下载地址为空");
                                }
                            }
                        } catch (Exception e) {
                            uploadException(e.getMessage());
                            LOG.e(e);
                        }
                    }
                });
    }

    /**
     * 使用原生方式获取oaid
     */
    private void getPrimitiveOaid() {
        // An OAID that is already known is kept, and the provider is not queried.
        if (!TextUtils.isEmpty(OAIDHelper.getOAID())) {
            return;
        }
        try {
            OAIDFactory.create(
                    IdentityInitHelper.getApplication(),
                    new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String oaidManufacturer, String oaid) {
                            LOG.I(TAG, "使用" + oaidManufacturer + "存在oaid=" + oaid);
                            // Only a value that passes OAIDHelper.isOAIDValid is stored; provider
                            // errors are ignored.
                            if (OAIDHelper.isOAIDValid(oaid)) {
                                OAIDHelper.onSuccess(oaid);
                            }
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                        }
                    });
        } catch (Exception e) {
            LOG.E(TAG, "使用原生方式获取oaid存在异常");
        }
    }


    /**
     * 下载证书
     *
     * @param url 证书下载地址
     */
    private void downloadCert(final String url, final ICertDownloadListener listener) {
        // The network is checked again because this runs later, from the response callback.
        if (!IdentityInitHelper.getIdentityCallback().isNetValid()) {
            getPrimitiveOaid();
            return;
        }
        //证书存储位置
        String filePath = getOAIDCertPath();
        LOG.I(TAG, "oaidCertPath : " + filePath);
        //证书文件名
        String fileName = getCertName();
        LOG.I(TAG, "certName : " + fileName);
        UrlHttpUtil.downloadFile(url, new CallBackUtil.CallBackFile(filePath, fileName) {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LOG.E(TAG, "证书下载失败");
                uploadException("证书下载失败: " + errorMessage);
            }

            @Override
            public void onResponse(File response) {
                LOG.E(TAG, "证书下载成功");
                // The time and URL are saved only after the file arrives, so a failed download
                // leaves both unchanged and is retried.
                SPUtils.put(CERT_REQUEST_TIME, System.currentTimeMillis());
                SPUtils.put(CERT_DOWNLOAD_URL, url);
                if (listener != null) {
                    listener.certDownloadSuccess();
                }
            }
        });
    }

    /**
     * 获取证书
     */
    public String getCertFilePath() {
        try {
            //sd卡-证书位置路径
            String sdCardCertPath = getOAIDCertPath() + File.separator + getCertName();
            File sdCardCertFile = new File(sdCardCertPath);
            if (sdCardCertFile.exists()) {
                LOG.E(TAG, "sd卡里存在证书：" + sdCardCertPath);
                return sdCardCertPath;
            }
            //打开assets目录里的证书
            InputStream inputAsset = IdentityInitHelper.getApplication().getAssets().open(getCertName());
            if (inputAsset != null) {
                LOG.E(TAG, "assets里存在证书：" + getCertName());
                inputAsset.close();
                // The bare asset name is returned, and parseCert recognises it by comparing with
                // getCertName().
                return getCertName();
            }

        } catch (Throwable e) {
            LOG.E(TAG, "异常：" + e.getMessage());
            IdentityInitHelper.getIdentityCallback().captureException(new Exception("Identity-MiitCert-getCertFilePath", e));
        }
        LOG.E(TAG, "sd卡和assets里都不存在证书");
        return "";
    }

    /**
     * 解析证书
     */
    public String parseCert(String path) {
        try {
            InputStream ins;
            // A path equal to the certificate name means the asset; any other path is opened as a
            // file.
            if (TextUtils.equals(path, getCertName())) {
                LOG.E(TAG, "解析assets目录里的证书");
                ins = IdentityInitHelper.getApplication().getAssets().open(path);
            } else {
                LOG.E(TAG, "解析sd卡里的证书");
                ins = new FileInputStream(path);
            }
            if (ins != null) {
                String line;
                StringBuilder builder = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(ins));
                // readLine drops line endings, so a '\n' is appended after each line; the result
                // always ends with one.
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
                String cert = builder.toString();
                ins.close();
                return cert;
            }
        } catch (Exception e) {
            IdentityInitHelper.getIdentityCallback().captureException(new Exception("Identity-MiitCert-parseCert", e));
        }
        LOG.E(TAG, "解析assets目录里的证书失败");
        return "";
    }

    /**
     * 上传异常
     */
    public void uploadException(String errorMsg) {
        LOG.E(TAG, "Sentry上报异常====" + "errorMsg:" + errorMsg);
        // TAG is prefixed so the reported message shows where it came from.
        IdentityInitHelper.getIdentityCallback().captureMessage(TAG + errorMsg);
        //用原生方式获取oaid
        getPrimitiveOaid();
    }


    /**
     * 获取证书名称
     */
    public static String getCertName() {
        // For package com.example.app this gives "com.example.app.cert.pem", used as both the
        // downloaded file name and the asset name.
        return IdentityInitHelper.getApplication().getPackageName() + ".cert.pem";
    }

    /**
     * 获取证书文件存储位置
     */
    private String getOAIDCertPath() {
        return IdentityInitHelper.getApplication().getExternalCacheDir() + File.separator + "cert";
    }


    /**
     * Called only after a fresh download, not when the stored URL already matches.
     */
    public interface ICertDownloadListener {

        /**
         * 下载成功
         */
        void certDownloadSuccess();
    }

}
