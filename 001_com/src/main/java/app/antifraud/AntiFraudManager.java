/*
 * Initializes the SmAntiFraud device-fingerprint SDK once, then reports its device ID, paired with
 * the visitor ID from ZYLoginUtil, to REPORT_PATH. Initialization, upload and the daily re-upload
 * check each run on the thread pool when called from the main looper and inline otherwise. The
 * SDK's server-ID callback drives the first upload: once the device ID is ready it calls
 * uploadBoxId. Static flags, guarded by INIT_LOCK and UPLOAD_LOCK, record whether the SDK exists,
 * whether the ID is ready, whether a request is in flight and when an upload last succeeded.
 * Together they keep at most one report pending and repeat a successful one through
 * uploadBoxIdIfNeeded only after the day changes.
 */
package app.antifraud;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.network.URL;
import com.torbedor.network.ZYNetWorkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.utils.LOG;
import com.torbedor.utils.monitor.MonitorUtil;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.AbReaderTask;
import com.torbedor.utils.threadpool.task.ReaderShortTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AntiFraudManager {

    //Tag标识
    public static final String TAG = "SMInitManager";

    //用于指定申请到的组织id
    public static final String ORGANIZATION = "YOUR_ORGANIZATION_ID";
    //用于指定在组织下分配的appId
    public static final String APP_ID = "default";
    //用于指定云上分配的公钥
    public static final String PUBLIC_KEY = "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjIwNjA3MDQwMDExWhcNNDIwNjAyMDQwMDExWjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCfAWMOXXNKeSCEugkLGaf82AN+OkmwHwA/0Jh7/tlWCLzIVrdXoc6pXR38zADkloo69XHA9DuNoZF+NxXiur7gYVQYM27gdo2Yav53vJoSbPNHo5gVisRdRJiewK3VKHJ2vDtR2zhRNaIVeUUfkFETlys//72WFn4MFcmiUtiEoMA9MB+/EDgAmEsfbaKuuo3UN6IOyj0adC2UEhQoc+IalmYWEQcQ1Bg/xkFBs/h37oCy8oiNOecDqT9EYguqby/mtnWOjqsimiD73524PdYVBaLwo7y5VNUmz8frEnKXaiml8cxPrikXcLnkQCCCp7qUZxmgeDtUgKaoEGNsopCtAgMBAAGjUDBOMB0GA1UdDgQWBBTgJcKu9cVeaRfSjjPDcloXPnXNLTAfBgNVHSMEGDAWgBTgJcKu9cVeaRfSjjPDcloXPnXNLTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBQebeBRfut/cUz2MaIJ6Z56gbH/WCFP/hNb3xkwWKjG1ycIrxauQKy0wOK8ROHUOt43dmtWKn+/sTA4HfHSNzJ/XGjB2lJUWgsejUi3Vr3lOinrlDKRKjLhigcrlUpeqGT1LDWWD2uQlMjiHYBHkEoa/r6EK+++iikMMzhxDtCsb8bQ7zCEpEg8qrZpigq7+3DUgZxyWTf03YYATMpdBsEIIAlBFNqpVeTac60VBD0LVMYfpDe2gPTxvYEq+ySUi+J4X0FoYyauj2/KFfaWPczzecrW4+oTEld497g8I9BfPK98dEzu6wB3zgMU6HNIMwXvlALwuZ33sYnTSmMuOcv";


    /**
     * Serializes initAntiFraud runs so the sdkCreated check and SmAntiFraud.create happen as one
     * step even when several threads call it.
     */
    public static final Object INIT_LOCK = new Object();

    /**
     * Set true only after SmAntiFraud.create returns; getBoxId and the onSuccess callback both
     * read it.
     */
    public static volatile boolean sdkCreated = false;

    /**
     * Set by the server-ID callbacks; getBoxId returns an empty string until this and sdkCreated
     * are both true.
     */
    public static volatile boolean deviceIdReady = false;

    public static final AtomicInteger callCount = new AtomicInteger();

    public static final String REPORT_PATH = "/usercenter/risk/report";

    /**
     * Held around the whole guard-and-post step in uploadBoxId and around the flag reset in
     * uploadBoxIdIfNeeded, so those checks and writes cannot interleave.
     */
    public static final Object UPLOAD_LOCK = new Object();

    /**
     * True from just before the post until one of its response callbacks runs; while true,
     * uploadBoxId returns without posting and uploadBoxIdIfNeeded leaves the flags alone.
     */
    public static volatile boolean uploadInProgress = false;

    /**
     * Set only when the server answers with code 0; it blocks further uploads until
     * uploadBoxIdIfNeeded clears it.
     */
    public static volatile boolean boxIdUploaded = false;

    /**
     * Epoch millis of the last successful upload; the initial 0 is never today, so it never
     * suppresses the first daily check.
     */
    public static volatile long lastUploadTime = 0;

    public static Object getInitLock() {
        return INIT_LOCK;
    }

    public static boolean getSdkCreated() {
        return sdkCreated;
    }

    public static boolean setSdkCreated(boolean created) {
        return sdkCreated = created;
    }

    public static boolean setDeviceIdReady(boolean ready) {
        return deviceIdReady = ready;
    }

    public static Object getUploadLock() {
        return UPLOAD_LOCK;
    }

    public static boolean getUploadInProgress() {
        return uploadInProgress;
    }

    public static boolean setUploadInProgress(boolean in) {
        return uploadInProgress = in;
    }

    public static boolean getBoxIdUploaded() {
        return boxIdUploaded;
    }

    public static boolean setBoxIdUploaded(boolean uploaded) {
        return boxIdUploaded = uploaded;
    }

    public static long getLastUploadTime() {
        return lastUploadTime;
    }

    public static long setLastUploadTime(long time) {
        return lastUploadTime = time;
    }

    /**
     * 获取数美ID
     */
    public static String getBoxId() {
        // Both flags gate the SDK call; the empty string stands for not ready, and uploadBoxId
        // refuses to post it.
        if (!getSdkCreated() || !(deviceIdReady)) {
            return "";
        }

        return SmAntiFraud.getDeviceId();
    }

    /**
     * 初始化数美
     *
     * @param context
     */
    public static void initAntiFraud(Context context) {
        Runnable task = new Runnable() {
            //调用 create 的线程；create 期间在该线程上的同步回调会被忽略，直到 SDK 标记为已创建
            public Thread callbackThread;

            @Override
            public void run() {
                synchronized (getInitLock()) {
                    // Second and later runs return here, so the options and the callback are set
                    // up only once.
                    if (getSdkCreated()) {
                        return;
                    }

                    SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();

                    //必须，用于指定申请到的组织id
                    option.setOrganization(ORGANIZATION);
                    //必须，用于指定在组织下分配的appId
                    option.setAppId(APP_ID);
                    //必须，用于指定云上分配的公钥
                    option.setPublicKey(PUBLIC_KEY);
                    //可选，用于关闭部分信息的采集
                    Set<String> schemaSet = new HashSet<>();
                    schemaSet.add("bssid");
                    schemaSet.add("ssid");
                    schemaSet.add("wifiip");
                    option.setNotCollect(schemaSet);

                    //配置serviceCallBack回调方法 onSuccess,onError
                    SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                        @Override
                        public void onError(int i) {
                            LOG.E(TAG, "registerServerIdCallback onError " + i);

                            // There is no sdkCreated check here, so an error reported
                            // synchronously during create marks the ID ready, but the upload then
                            // finds getBoxId empty (sdkCreated still false) and stops at its
                            // empty-ID guard.
                            if (!TextUtils.isEmpty(SmAntiFraud.getDeviceId())) {
                                setDeviceIdReady(true);
                                uploadBoxId(ZYLoginUtil.getVisitorId());
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            LOG.I(TAG, "registerServerIdCallback onSuccess " + s);

                            // If onSuccess fires on the create thread before setSdkCreated runs,
                            // both conditions are false and nothing happens, since getBoxId would
                            // still return empty. A callback on another thread, or any callback
                            // after create returned, marks the ID ready and starts an upload.
                            if (getSdkCreated() || callbackThread != Thread.currentThread()) {
                                setDeviceIdReady(true);
                                uploadBoxId(ZYLoginUtil.getVisitorId());
                            }
                        }
                    });

                    // Recorded just before create so onSuccess can tell a synchronous callback
                    // from one on another thread.
                    callbackThread = Thread.currentThread();

                    //配置完成，创建sdk（必要调用）
                    SmAntiFraud.create(context, option);

                    setSdkCreated(true);
                }
            }
        };

        AbReaderTask runTask = new ReaderShortTask(task);
        // From the main thread the work goes to the pool; on any other thread it runs inline and
        // the caller waits, including for INIT_LOCK.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPoolTaskHandler.addTask(runTask);
        } else {
            runTask.run();
        }
    }

    public static void reportUploadError(int errCode) {
        // Sends the server or fallback code to MonitorUtil as a custom error.
        MonitorUtil.reportCustomErr("数美上报失败，code:" + errCode, "数美上报");
    }

    public static void uploadBoxId(String visitorId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (getUploadLock()) {
                    // An empty visitor ID returns before any flag changes.
                    if (TextUtils.isEmpty(visitorId)) {
                        LOG.E(TAG, "sendBoxId 账号为空");
                        return;
                    }

                    String boxId = getBoxId();

                    LOG.I(TAG, "sendBoxId userName: " + visitorId + " boxID:" + boxId);

                    // Empty means the SDK is not created or the ID is not ready; no flag changes,
                    // so a later callback or uploadBoxIdIfNeeded can retry.
                    if (TextUtils.isEmpty(boxId)) {
                        LOG.E(TAG, "sendBoxId 数美ID为空，上传失败");
                        return;
                    }

                    if (getUploadInProgress() || getBoxIdUploaded()) {
                        return;
                    }

                    // Set while still holding the lock and before posting, so the next call to
                    // enter the lock sees it and returns.
                    setUploadInProgress(true);

                    HashMap<String, String> headerMap = new HashMap<>();
                    headerMap.put("usr", visitorId);
                    headerMap.put("risk_id", getBoxId());

                    ZYNetWorkClient.postNetWorkData(URL.URL_BASE_PHP, REPORT_PATH, headerMap, null, new RequestListener<String>() {
                        @Override
                        public void onFailure(ExceptionResponse exceptionResponse, BaseException e) {
                            // Clearing only this flag leaves boxIdUploaded false, so the next
                            // uploadBoxId or uploadBoxIdIfNeeded call retries; the monitor report
                            // needs a non-null exceptionResponse.
                            setUploadInProgress(false);
                            if (exceptionResponse != null) {
                                int code = exceptionResponse.code;
                                String msg = exceptionResponse.msg;
                                LOG.E(TAG, "数美设备ID上传失败 code：" + code + " msg:" + msg);

                                reportUploadError(code);
                            }
                        }

                        @Override
                        public void onSuccess(NetResponse<String> netResponse) {
                            LOG.I(TAG, "sendBoxId_success: " + netResponse.body);

                            // Fallback for a body without a code field or one that cannot be
                            // parsed: a body of {"code":5} reports 5, while a body of ok makes the
                            // JSONObject constructor throw and reports -10101.
                            int code = -10101;
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(netResponse.body));
                                code = jsonObject.optInt("code", -10101);

                                // Only code 0 counts as success; the timestamp feeds the isToday
                                // check in uploadBoxIdIfNeeded.
                                if (code == 0) {
                                    setBoxIdUploaded(true);
                                    setLastUploadTime(System.currentTimeMillis());
                                    LOG.I(TAG, "数美设备ID上传成功");
                                } else {
                                    LOG.E(TAG, "数美设备ID上传失败 code：" + code);

                                    reportUploadError(code);
                                }
                            } catch (Throwable ignore) {
                                LOG.E(TAG, "数美设备ID上传失败 code：" + code + " msg:" + ignore.getMessage());

                                reportUploadError(code);
                            }

                            // Runs after the success branch, the error branch and the catch, so a
                            // failed or unparsable reply still frees the way for another attempt.
                            setUploadInProgress(false);
                        }
                    });
                }
            }
        };

        AbReaderTask runTask = new ReaderShortTask(task);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPoolTaskHandler.addTask(runTask);
        } else {
            runTask.run();
        }
    }

    public static void uploadBoxIdIfNeeded(String visitorId) {
        Runnable doUploadTask = new Runnable() {
            @Override
            public void run() {
                // Example: with the last success yesterday, boxIdUploaded is true but isToday is
                // false, so the flags are reset and a fresh upload starts; with a success earlier
                // today both tests are false and nothing runs.
                boolean notUploaded = !getBoxIdUploaded();
                boolean notUploadedToday = !DateUtils.isToday(getLastUploadTime());
                if (notUploaded || notUploadedToday) {
                    // A request still awaiting its response keeps the one-in-flight rule; otherwise
                    // clearing both flags lets uploadBoxId's guard pass.
                    synchronized (getUploadLock()) {
                        if (getUploadInProgress()) {
                            return;
                        }
                        setUploadInProgress(false);
                        setBoxIdUploaded(false);
                    }

                    // Called outside the lock; uploadBoxId takes the lock itself and rechecks
                    // every guard, so an upload another thread started in between is not
                    // duplicated.
                    uploadBoxId(visitorId);
                }
            }
        };

        AbReaderTask runTask = new ReaderShortTask(doUploadTask);
        // Same dispatch as initAntiFraud: pool from the main thread, inline elsewhere.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPoolTaskHandler.addTask(runTask);
        } else {
            runTask.run();
        }
    }
}
