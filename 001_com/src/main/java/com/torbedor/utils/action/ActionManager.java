/*
 * Static front over one shared ActionObservable that serves as an in-process event bus, and the
 * action names used with it. Each method passes straight through to that instance, so
 * registration, delivery, abort handling and removal all follow its rules, including its weak hold
 * on receivers.
 */
package com.torbedor.utils.action;

import android.content.Intent;
import android.content.IntentFilter;

public class ActionManager {
    /**
     * One instance for the whole process, so receivers registered anywhere see broadcasts sent
     * from anywhere through this class.
     */
    public static ActionObservable sObservable = new ActionObservable();

    public static final String ACTION_DEL_IDEA = "action_delete_idea";
    public static final String ACTION_CARTOON_CHECK = "action_cartoon_check";
    //广播刷新金句卡片状态
    public static final String ACTION_REFRESH_GOLD_SENTENCE_CARD = "ACTION_REFRESH_GOLD_SENTENCE_CARD";

    //WLAN action
    public static final String ACTION_WIFI_SENDING = "ACTION_WIFI_SENDING";
    public static final String ACTION_WIFI_SENDING_PROGRESS = "ACTION_WIFI_SENDING_PROGRESS";
    public static final String ACTION_WIFI_SENDING_DUMPEPUB = "ACTION_WIFI_SENDING_DUMPEPUB";
    public static final String ACTION_WIFI_SENDING_LAST_FAIL = "ACTION_WIFI_SENDING_LAST_FAIL";
    public static final String ACTION_WIFI_SENDING_DATACHANGED = "ACTION_WIFI_SENDING_DATACHANGED";
	public static final String ACTION_WIFI_SENDING_STATUS = "ACTION_WIFI_SENDING_STATUS";
    public static final String ACTION_WIFI_CLIENT_EXIT = "ACTION_WIFI_CLIENT_EXIT";
    public static final String ACTION_WIFI_SERVER_EXIT = "ACTION_WIFI_SERVER_EXIT";
    public static final String ACTION_WIFI_RECEIVE_FILELIST = "ACTION_WIFI_RECEIVE_FILELIST";
    public static final String ACTION_WIFI_RECEIVE_FILE = "ACTION_WIFI_RECEIVE_FILE";
    //可使用action
    public static final String ACTION_BATCH_DOWNLOAD_CHECK = "action_batch_download_check";
    public static final String ACTION_BATCH_DOWNLOAD_ASSET = "action_batch_download_query_asset";
    public static final String ACTION_BATCH_DOWNLOAD_ADD_BOOKSHELFT = "action_batch_download_add_bookshelf";
    public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
    public static final String ACTION_PLUGIN_INFO = "action_plugin_info";
    public static final String ACTION_PLUGIN_INSTALL = "action_plugin_install";


    // 激励视频播放完成
    public static final String ACTION_REWARD_VIDEO_COMPLETE = "ACTION_REWARD_VIDEO_COMPLETE";

    //push alert dialod
    public static final String ACTION_SHOW_JS_PUSH_DIALOG = "ACTION_SHOW_JS_PUSH_DIALOG";

    // AD initiation
    public static final String ACTION_INIT_AD = "ACTION_INIT_AD";

    //action click pause
    public static final String ACTION_CLICK_PAUSE = "ACTION_CLICK_PAUSE";

    //button close
    public static final String ACTION_CLOSE = "ACTION_CLOSE";

    /**
     * 注册广播接收者
     */
    public static void registerBroadcastReceiver(ActionObservable.ActionReceiver observer,
                                                 IntentFilter filter) {
        // Throws IllegalArgumentException for a null argument and IllegalStateException when the
        // same receiver object is already registered.
        sObservable.registerBroadcastReceiver(observer, filter);
    }

    /**
     * 发送无序广播
     */
    public static void sendBroadcast(Intent intent) {
        // Receivers whose filter contains the intent's action are run at once on the calling
        // thread, each with a null Context.
        sObservable.sendBroadcast(intent);
    }

    /**
     * 发送有序广播
     *
     * @param intent
     * @return true ： 被拦截  false : 未被拦截
     */
    public static boolean sendOrderedBroadcast(Intent intent) {
        // Delivery runs from the highest filter priority down and stops at the first receiver that
        // calls abortBroadcastImp.
        return sObservable.sendOrderedBroadcast(intent);
    }

    /**
     * 清除所有的广播接收者
     */
    public static void unregisterAll() {
        // Clears every registration, including ones made by other components.
        sObservable.unregisterAll();
    }

    /**
     * 移除某个广播接收者
     *
     * @param observer
     */
    public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver observer) {
        // Also drops entries whose receiver has already been garbage collected.
        sObservable.unregisterBroadcastReceiver(observer);
    }

}
