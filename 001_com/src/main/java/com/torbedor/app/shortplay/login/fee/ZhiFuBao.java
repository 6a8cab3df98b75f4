package com.torbedor.app.shortplay.login.fee;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.utils.LOG;

import java.util.Map;

/**
 * Alipay: runs PayTask off the main thread and reports its resultStatus on the main thread. Only
 * "9000" is a completed payment; any other status is a failure carrying that status as the code.
 */
public class ZhiFuBao {

    public static final String TAG = "ZYPayUtil";
    public static final String STATUS_SUCCEED = "9000";

    public interface Callback {
        void onFailure(String code, String message);

        void onSucceed();
    }

    public static void pay(final Activity activity, final String orderInfo, final Callback callback) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result == null ? null : result.get("resultStatus");
            String memo = result == null ? null : result.get("memo");
            LOG.E(TAG, "ZhiFuBao # pay() resultStatus " + status + " memo " + memo);
            ZYQueuedWork.runInMain(() -> {
                if (callback == null) {
                    return;
                }
                if (STATUS_SUCCEED.equals(status)) {
                    callback.onSucceed();
                } else {
                    callback.onFailure(TextUtils.isEmpty(status) ? "-1" : status, memo);
                }
            });
        }, "ZhiFuBao").start();
    }
}
