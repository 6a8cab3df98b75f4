/*
 * Sends an attribution event to the analytics SDK, tagged with a scene type. Reports are skipped
 * when no user is logged in, and also for the OAID and IMEI types once their persisted "already
 * sent" flag is set. Those flags are written only after the event is tracked and flushed.
 * scheduleRetryPolls posts eight type-6 reports on the main thread at fixed delays. Any exception
 * during a report is swallowed.
 */
package app.teltenex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.shortplay.ShortPlayApplication;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.event.SensorDataManager;

import org.json.JSONObject;

/** 归因相关的上报 */
public class TeltenexReporter {

    public static final String TAG = "归因新";

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    // 3.oaid
    public static final int TYPE_3 = 3;
    // 4.imei
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    // 6.定时轮询检测
    public static final int TYPE_6 = 6;


    // 定时轮询间隔（毫秒）
    public static final long[] RETRY_DELAYS_MS = {1000 * 10, 1000 * 30, 1000 * 50, 1000 * 70, 1000 * 90, 1000 * 110, 1000 * 60 * 15, 1000 * 60 * 30};

    /**
     * Bound to the main looper, so the scheduled polls and the reports they trigger run on the
     * main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 是否跳过此次上报
     */
    public static boolean shouldSkipUpload(int type) {

        // 是否登录，没有登录的时候不上报
        String userName = ZYLoginUtil.getUserName();
        if (TextUtils.isEmpty(userName)) {
            LOG.I(TAG, "没有帐号，不上报，type=" + type);
            return true;
        }

        // Only types 3 and 4 are deduplicated across launches; type 6 and the rest are limited
        // only by the login check.
        if (TYPE_3 == type && SPHelperTemp.getInstance().getBoolean("SP_KEY_TOUF_OAID_UPLOAD", false)) {
            LOG.I(TAG, "oaid已经上报过了，不再上报,type=" + type);
            return true;
        }

        if (TYPE_4 == type && SPHelperTemp.getInstance().getBoolean("SP_KEY_TOUF_IMEI_UPLOAD", false)) {
            LOG.I(TAG, "imei已经上报过了，不再上报,type=" + type);
            return true;
        }

        return false;
    }

    /**
     * 归因上报
     */
    public static void reportTeltenex(int type) {
        LOG.I(TAG, "归因埋点上报，type=" + type);

        // Everything, including the skip check, sits inside a catch of Throwable, so a failure
        // never reaches the caller. If the failure happens before the flag write, the flag stays
        // unset and a later call tries again.
        try {
            // 是否跳过上报
            if (shouldSkipUpload(type)) {
                return;
            }

            JSONObject object = new JSONObject();
            object.put("scene_type", type);// 3.oaid 4.imei 6.定时轮询检测
            object.put("tracking_type", "toufang");
            object.put("launch_time", ShortPlayApplication.launchTime);

            String oaid = OAIDHelper.getOAID();
            // The error message is attached only when the OAID fails validation and the helper has
            // a non-empty message.
            if (!OAIDHelper.isOAIDValid(oaid)) {
                String errMsg = OAIDHelper.getErrMsg();
                if (!TextUtils.isEmpty(errMsg)) {  // 若OAID错误日志不为空，才添加该字段
                    object.put("oaid_err_msg", OAIDHelper.getErrMsg());
                }
            }
            object.put("page", "");
            object.put("page_type", "");
            object.put("from_page", "");
            object.put("from_page_type", "");
            SensorDataManager.trackEvent("task_toufang_teltenex", object);
            SensorDataManager.sendSensorDataNow();

            LOG.I(TAG, "归因埋点 上报成功，type=" + type);

            // 记录上报状态
            if (type == TYPE_3) {
                // The flag is set only after trackEvent and sendSensorDataNow returned without
                // throwing.
                SPHelperTemp.getInstance().setBoolean("SP_KEY_TOUF_OAID_UPLOAD", true);
            } else if (type == TYPE_4) {
                SPHelperTemp.getInstance().setBoolean("SP_KEY_TOUF_IMEI_UPLOAD", true);
            }
        } catch (Throwable e) {
            // 上报失败时忽略
        }
    }


    /**
     * 定时轮询归因上报
     */
    public static void scheduleRetryPolls() {
        // All runnables are posted at once, so each delay counts from this call rather than from
        // the previous poll: reports go out at 10, 30, 50, 70, 90 and 110 seconds, then at 15 and
        // 30 minutes. Calling this twice doubles the polls.
        for (final long delay : RETRY_DELAYS_MS) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.I(TAG, "归因埋点 定时轮询，delay: " + delay);
                    TeltenexReporter.reportTeltenex(TYPE_6);
                }
            }, delay);
        }
    }

}
