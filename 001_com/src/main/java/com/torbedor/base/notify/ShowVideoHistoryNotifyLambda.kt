/*
 * Fills the custom "continue playing" notification for the current video history entry, and is
 * passed as a callback that receives a NotificationCompat.Builder and a NotificationType. It reads
 * shared state from VideoHistoryNotification: videoItem for the title, episode and progress,
 * showTime for the elapsed label, and customRemoteWrapper for the header row. One RemoteViews is
 * built with the cover, text and two click targets. Tapping the body opens TranslucentActivity,
 * and tapping the close icon fires NotificationUtil's pending intent. The same view is then
 * installed on the builder for every notification state.
 */
package com.torbedor.base.notify

import android.app.Application
import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.torbedor.app.host.api.host
import com.torbedor.app.vod.scene.data.model.getExtraData
import com.torbedor.base.LibBusinessBase
import com.torbedor.eva.base.R

internal class ShowVideoHistoryNotifyLambda(
    private val appId: String,
    private val coverBitmap: Bitmap?,
    private val appContext: Application,
    private val collectionCode: String?,
    private val eventDescCloseNotify: String?,
) :
    (NotificationCompat.Builder, NotificationType) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder, notifyType: NotificationType) {
        // Without a LibBusinessBase implementation the method returns here, and the builder is
        // left exactly as the caller passed it.
        val libBusinessBaseImpl = LibBusinessBase.impl() ?: return
        val notifyId = notifyType.notifyId
        val remoteView = RemoteViews(appId, R.layout.lib_business_base_notification_layout_for_continue_play)
        remoteView.setImageViewBitmap(R.id.ivVideoCover, coverBitmap)

        if (VideoHistoryNotification.customRemoteWrapper) {
            remoteView.setViewVisibility(R.id.custom_ll, View.VISIBLE)
            remoteView.setImageViewResource(R.id.id_icon, libBusinessBaseImpl.logoResId)
            // The age is uptimeMillis minus showTime, divided into whole seconds. For example,
            // 90500 ms gives 90 for getTimeStr, so showTime must come from the same uptime clock.
            remoteView.setTextViewText(
                R.id.id_time,
                host().appName + " " + VideoHistoryNotification.getTimeStr((SystemClock.uptimeMillis() - VideoHistoryNotification.showTime) / 1000) // 毫秒转秒
            )
        } else {
            remoteView.setViewVisibility(R.id.custom_ll, View.GONE)
        }

        if (Build.MANUFACTURER.equals("XIAOMI", ignoreCase = true)) {
            // 小米机型底部额外留出 10px 内边距
            remoteView.setViewPadding(R.id.id_root, 0, 0, 0, 10)
        }

        remoteView.setTextViewText(R.id.notification_title, VideoHistoryNotification.videoItem.collectionInfo?.playName)
        // Only collectionType 1 gets the "play to episode x" body. A missing order shows "-", and
        // other types keep the layout's own body text.
        if (VideoHistoryNotification.videoItem.collectionInfo?.collectionType == 1) {
            remoteView.setTextViewText(
                R.id.notification_body,
                String.format(
                    appContext.getString(R.string.lib_business_base_play_to_x_index),
                    VideoHistoryNotification.videoItem.collectionInfo?.order?.toString() ?: "-"
                )
            )
        }

        // FLAG_UPDATE_CURRENT makes a later build with the same request code replace the extras of
        // the earlier intent. FLAG_IMMUTABLE is required for pending intents on newer Android
        // versions.
        remoteView.setOnClickPendingIntent(
            R.id.id_root,
            PendingIntent.getActivity(
                appContext,
                4097,
                TranslucentActivity.intent(
                    appContext, //only application
                    collectionCode,
                    VideoHistoryNotification.videoItem.collectionInfo?.playName,
                    VideoHistoryNotification.videoItem.collectionInfo?.order,
                    notifyId,
                    VideoHistoryNotification.videoItem.getExtraData("watch_progress ", 0L).toLong(),
                    false
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        remoteView.setOnClickPendingIntent(
            R.id.ivCloseNotify,
            NotificationUtil.pendingIntent(notifyId, 4099, eventDescCloseNotify)
        )

        // One RemoteViews serves the collapsed, expanded and heads-up states. With the
        // notification ongoing and auto-cancel off, tapping the body does not clear it.
        builder
            .setSmallIcon(libBusinessBaseImpl.logoResId)
            .setContent(remoteView)//当前收缩状态布局部分 setContent
            .setCustomContentView(remoteView)
            // 展开状态
            .setCustomBigContentView(remoteView)
            .setCustomHeadsUpContentView(remoteView)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(false)
            .setOngoing(true)
    }
}
