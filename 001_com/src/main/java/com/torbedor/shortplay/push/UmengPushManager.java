/*
 * Starts Umeng push and analytics setup through PushHelper, moving the full init onto a new thread
 * when called from the main thread. initSDK always runs preInit first and continues to the full
 * init only when the caller says this is the main process.
 */
package com.torbedor.shortplay.push;

import android.content.Context;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.torbedor.shortplay.push.helper.PushHelper;

public class UmengPushManager {

    public static final String TAG = "Push_UmengPushManager";

    /**
     * Umeng Push 初始化
     * @param context
     * @param channelName
     * @param packageName
     */
    public static void initPush(final Context context, final String channelName, final String packageName) {

        // From the main thread a plain Thread runs PushHelper.init so the caller is not blocked;
        // from any other thread init runs before this method returns.
        if(Looper.myLooper() == Looper.getMainLooper()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(context, channelName, packageName);
                }
            }).start();
        }else{
            PushHelper.init(context, channelName, packageName);
        }
    }
    /**
     * Umeng Push +统计 初始化
     * @param context
     * @param channelName
     * @param packageName
     */
    public static void initSDK(final Context context, final String channelName, final String packageName, boolean isMainProcess) {
        //友盟日志
        UMConfigure.setLogEnabled(false);
        // preInit comes before the process check, so it runs in every process, not only the main
        // one.
        PushHelper.preInit(context,channelName);
        if(!isMainProcess) {
            return;
        }
        // The two checks differ: isMainProcess comes from the caller, while UMUtils.isMainProgress
        // checks the process itself. When they disagree, init runs synchronously on the calling
        // thread, even the main thread.
        if (UMUtils.isMainProgress(context)) {
            if(Looper.myLooper() == Looper.getMainLooper()){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushHelper.init(context, channelName, packageName);
                    }
                }).start();
            }else{
                PushHelper.init(context, channelName, packageName);
            }

        } else {
            PushHelper.init(context, channelName, packageName);
        }


    }

}
