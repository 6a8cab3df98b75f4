/*
 * Receives Umeng push messages and shows them as custom notifications, optionally with an icon
 * loaded from the message. handleMessage first fetches the icon asynchronously when the parsed
 * PushItem has an icon URL, stores it in bitmapHashMap and then dispatches by display type;
 * getNotification later looks the bitmap up by the same URL. Custom messages take the notification
 * path too, after which the app badge count is raised when the item asks for it.
 */
package com.torbedor.shortplay.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.torbedor.shortplay.push.bean.PushItem;
import com.torbedor.shortplay.push.util.APPBadgeUtil;
import com.torbedor.shortplay.push.util.PushUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.imageloader.ZYImageLoader;
import com.torbedor.utils.imageloader.strategy.OnBitmapListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UmengCustomMessageHandler extends UmengMessageHandler {
    public final static String TAG = "Push_MessageHandler";
    /**
     * Keyed by icon URL. Weak references let the bitmaps be collected, and getNotification then
     * builds the notification without an icon. Entries are never removed, so a key outlives its
     * bitmap.
     */
    public HashMap<String, WeakReference<Bitmap>> bitmapHashMap = new HashMap<>();

    /**
     * 自定义消息的回调方法
     */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        dealWithNotificationMessage(context,msg);
    }

    /**
     * 自定义通知栏样式的回调方法
     */
    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        LOG.I(TAG, "dealWithNotificationMessage:" + msg.getRaw().toString());
        super.dealWithNotificationMessage(context, msg);
        //设置角标
        PushItem item = PushUtil.parserData(msg);
        // The badge rises once per message handled here, whether it arrived as a notification or a
        // custom message.
        if(item.mShowBadge){
            APPBadgeUtil.addBadgeCount(context);
        }
    }

    /**
     * 自定义通知栏样式的布局
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        PushItem pushItem = PushUtil.parserData(msg);
        WeakReference<Bitmap> mBitmap = null;
        if (!TextUtils.isEmpty(pushItem.mPushIconURL)) {
            mBitmap = bitmapHashMap.get(pushItem.mPushIconURL);
        }
        // Both the entry and its referent are checked, since an entry that is present may already
        // have been cleared.
        if (mBitmap != null && mBitmap.get() != null) {
            return PushUtil.getCustomNotification(context, pushItem, mBitmap.get());
        }
        return PushUtil.getCustomNotification(context, pushItem, null);
    }

    @Override
    public void handleMessage(final Context context, final UMessage uMessage) {
        PushItem pushItem = PushUtil.parserData(uMessage);

        if (!TextUtils.isEmpty(pushItem.mPushIconURL)) {
            // Success and failure both go on to handleUMessage, so a failed load only loses the
            // icon; handling then happens in the loader callback, after this method has returned.
            // On success a null bitmap is stored as is.
            ZYImageLoader.getBitmapAsync(context, pushItem.mPushIconURL, new OnBitmapListener() {
                @Override
                public void onSuccess(@Nullable Bitmap data) {
                    bitmapHashMap.put(pushItem.mPushIconURL, new WeakReference<Bitmap>(data));
                    handleUMessage(context, uMessage);
                }

                @Override
                public void onFail(@Nullable String errorMsg) {
                    handleUMessage(context, uMessage);
                }
            });
        } else {
            handleUMessage(context, uMessage);
        }
    }

    public void handleUMessage(Context context, UMessage msg) {
        // Messages whose display type is neither notification nor custom are ignored.
        if ("notification".equals(msg.getDisplayType())) {
            dealWithNotificationMessage(context, msg);
        } else if ("custom".equals(msg.getDisplayType())) {
            dealWithCustomMessage(context, msg);
        }
    }
}
