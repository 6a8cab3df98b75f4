/*
 * Shows an ongoing notification that offers to resume the most recently watched short play, and
 * removes it on request. The show and hide entry points send start commands; onStartCommand clears
 * any earlier state, then fetches one watch record from the network. On success it draws custom
 * RemoteViews, posts the notification (as a foreground service on the first draw), tracks a show
 * event, and on most devices starts a main-thread timer that refreshes the elapsed-time text. The
 * cover image loads in a coroutine and triggers a redraw when ready. NotifyReceiver, registered
 * after the first post, handles close and click broadcasts; hiding tears down the notification,
 * receiver, timer and cover job together.
 */
package com.torbedor.shortplay.service

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.app.shortplay.login.open.utils.ZYAuxiliaryUtils
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.readBasics.net.network.NetworkClient
import com.torbedor.readBasics.net.network.callback.RequestListener
import com.torbedor.readBasics.net.network.exception.BaseException
import com.torbedor.readBasics.net.network.response.ExceptionResponse
import com.torbedor.readBasics.net.network.response.NetResponse
import com.torbedor.router.api.Router
import com.torbedor.shortplay.R
import com.torbedor.shortplay.push.util.PushUtil
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.AppLifecycleManager
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.ZYPlatformUtil
import com.torbedor.utils.ZYUrlParamUtil
import com.torbedor.utils.event.SensorConst
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.imageloader.ZYImageLoader
import com.torbedor.utils.imageloader.util.dip2px

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own Handler.Callback, so the time-refresh messages on mainHandler are handled by
 * handleMessage on the main thread, alongside onStartCommand and the network callbacks that change
 * the same fields.
 */
class BackgroundService: Service(), Handler.Callback {

    companion object {
        const val TAG = "bg_svc"

        const val CHANNEL_ID = "JXGK"
        const val CHANNEL_NAME = "继续观看"
        /**
         * One id is shared by startForeground, notify and cancel, so each redraw replaces the
         * single notification instead of adding another.
         */
        const val NOTIFICATION_ID = 7001001
        /**
         * ACTION_SHOW and ACTION_HIDE reach onStartCommand through startService; ACTION_HIDE and
         * ACTION_CLICK are also in NotifyReceiver's filter.
         */
        const val ACTION_SHOW = "com.torbedor.app.shortplay.BackgroundService.show"
        const val ACTION_HIDE = "com.torbedor.app.shortplay.BackgroundService.hide"
        const val ACTION_CLICK = "com.torbedor.app.shortplay.BackgroundService.click"
        /**
         * Extras copied from PlayHistoryItem into the hide and click intents; readers fall back to
         * play id 0 and episode 1 when they are absent.
         */
        const val EXTRA_PLAY_ID = "EXTRA_PLAYID"
        const val EXTRA_PLAY_NAME = "EXTRA_PLAYNAME"
        const val EXTRA_EPISODE_ID = "EXTRA_EPISODEID"
        const val EXTRA_NOTIFY = "EXTRA_NOTIFY"
        const val MSG_UPDATE_TIME = 1
        /**
         * Appended to the host to form the request URL, and also passed on its own to build the
         * signature header.
         */
        const val API_PATH = "/usercenter/record/get"

        @JvmStatic
        fun show(context: Context) {
            runCatching {
                val intent = Intent(context, BackgroundService::class.java).apply {
                    action = ACTION_SHOW
                }
                context.startService(intent)
            }.onFailure {
                LOG.e("启动服务失败：${Log.getStackTraceString(it)}")
            }
        }

        @JvmStatic
        fun hide(context: Context) {
            runCatching {
                val intent = Intent(context, BackgroundService::class.java).apply {
                    action = ACTION_HIDE
                }
                context.startService(intent)
            }.onFailure {
                LOG.e("启动服务失败(1s后会重试1次)：${Log.getStackTraceString(it)}")
                HandlerUtil.getCurrHandler().postDelayed({
                    if (AppLifecycleManager.getInstance().isForeground) {
                        runCatching {
                            val intent = Intent(context, BackgroundService::class.java).apply {
                                action = ACTION_HIDE
                            }
                            context.startService(intent)
                        }.onFailure {
                            LOG.e("重新启动服务失败：${Log.getStackTraceString(it)}")
                        }
                    }
                }, 1000)
            }
        }
    }

    /**
     * Fields are read with opt getters, so missing keys become 0 or an empty string rather than
     * throwing. views and coverBitmap are filled in later and kept on the item, so every redraw of
     * the same record reuses one RemoteViews and one rounded bitmap.
     */
    class PlayHistoryItem (json: JSONObject) {
        val id = json.optInt("book_id")
        val name = json.optString("book_name")
        val cover = json.optString("cover_url")
        val readChap = json.optInt("read_progress")
        var views: RemoteViews? = null
        var coverBitmap: Bitmap? = null
    }

    class NotifyReceiver: BroadcastReceiver() {
        /**
         * Builds a new IntentFilter on each access; it is only read when the receiver is
         * registered.
         */
        val filter: IntentFilter
            get() {
                return IntentFilter().apply {
                    addAction(ACTION_HIDE)
                    addAction(ACTION_CLICK)
                }
            }

        override fun onReceive(context: Context, intent: Intent) {
            LOG.D(TAG, "点击命令：${intent.action}")
            when (intent.action) {
                // Closing routes through hide(), so teardown happens in the service's
                // onStartCommand, not in the receiver. The JSON puts run inside runCatching, so a
                // JSONException leaves a partial payload but the event is still tracked.
                ACTION_HIDE -> {
                    hide(context)
                    val sensor = JSONObject()
                    sensor.runCatching {
                        put(SensorConst.CLICK_AREA, "close")
                        fillEvent(this, intent)
                    }
                    SensorEventUtil.trackEvent("task_lock_notifcation_click", sensor)
                }
                ACTION_CLICK -> {
                    onClickNotify(context, intent)
                }
            }
        }
        companion object {
            @SuppressLint("NewApi")
            @Suppress("DEPRECATION")
            fun moveTaskToFront(context: Context, startTopActivity: Boolean): Boolean {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.getRunningTasks(20).forEach { runningTask ->
                    if (runningTask.baseActivity!!.packageName == context.packageName) {
                        am.moveTaskToFront(runningTask.id, ActivityManager.MOVE_TASK_WITH_HOME)

                        if (startTopActivity) {
                            val targetIntent = Intent(Intent.ACTION_MAIN)
                            targetIntent.component = runningTask.topActivity
                            targetIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                            targetIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            context.startActivity(targetIntent)
                        }

                        return true
                    }
                }

                return false
            }

            @JvmStatic
            @Throws(JSONException::class)
            fun fillEvent(json: JSONObject, intent: Intent) {
                json.put(SensorConst.DUANJU_ID, intent.getIntExtra(EXTRA_PLAY_ID, 0).toString())
                json.put(SensorConst.DUANJU_NAME, intent.getStringExtra(EXTRA_PLAY_NAME))
                json.put(SensorConst.JUJI_NAME, intent.getIntExtra(EXTRA_EPISODE_ID, 1).toString())
                // 通知栏与锁屏播控
                json.put(SensorConst.POSITION, "lock_notifcation")
                // 可选和页面相关的参数
                json.put(SensorConst.PAGE, "")
                json.put(SensorConst.PAGE_TYPE, "")
                json.put(SensorConst.FROM_PAGE, "")
                json.put(SensorConst.FROM_PAGE_TYPE, "")
            }

            @JvmStatic
            fun onClickNotify(context: Context, intent: Intent) {
                SensorEventUtil.setPageInfo("通知栏", "lock_notifcation")
                PushUtil.isNotificationLaunch = true
                val currActivity = ActivityStack.getInstance()
                    .getActivityByName("ShortPlayerActivity")
                if (currActivity != null) {
                    LOG.D(TAG, "监测到存在播放页，直接回到前台")
                    val result = runCatching {
                        moveTaskToFront(context, true)
                    }
                    // getOrNull() is null when moveTaskToFront threw and false when no matching
                    // task was found; both cases fall back to opening the play page.
                    if (result.getOrNull() != true) {
                        val defaultValue = Router.getInstance().getProvider(
                            "/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl"
                        )
                        val playerProvider = (defaultValue as? IPlayerProvider)
                        playerProvider?.gotoPlayPage(
                            intent.getIntExtra(EXTRA_PLAY_ID, 0),
                            intent.getIntExtra(EXTRA_EPISODE_ID, 1),
                            Bundle().apply {
                                putBoolean(EXTRA_NOTIFY, true)
                            }
                        )
                    }
                } else {
                    LOG.D(TAG, "打开新的播放页面")
                    runCatching {
                        moveTaskToFront(context, false)
                    }
                    val defaultValue = Router.getInstance().getProvider(
                        "/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl"
                    )
                    val playerProvider = defaultValue as? IPlayerProvider
                    playerProvider?.gotoPlayPage(
                        intent.getIntExtra(EXTRA_PLAY_ID, 0),
                        intent.getIntExtra(EXTRA_EPISODE_ID, 1),
                        Bundle().apply {
                            putBoolean(EXTRA_NOTIFY, true)
                        }
                    )
                }

                val sensor = JSONObject()
                sensor.runCatching {
                    put(SensorConst.CLICK_AREA, "play")
                    fillEvent(this, intent)
                }
                SensorEventUtil.trackEvent("task_lock_notifcation_click", sensor)
            }
        }
    }

    // 是否以前台服务的方式显示通知
    private var useForegroundService = true
    /**
     * Set true only by ACTION_SHOW and cleared only when the service stops. A late network
     * response or timer tick therefore does nothing once a hide has been processed.
     */
    private var isShowing = false    // 命令开关，是否需要显示
    /**
     * Measured in elapsedRealtime milliseconds. It is 0 until a record has been fetched, and it is
     * the base for every duration in seconds passed to showHistoryNotify.
     */
    private var showTime = 0L        // 首次显示的时间戳
    /**
     * Reset to 0 on hide. Because currTime minus 0 is always at least a minute once durTime
     * reaches 60, the first tick after one minute always redraws.
     */
    private var updateTime = 0L      // 上次更新Message的时间戳
    /**
     * Holds at most one cover-loading coroutine; it is cancelled on hide and before any new load
     * starts.
     */
    private var loadCoverJob: Job? = null
    private val mainHandler = Handler(Looper.getMainLooper(), this)
    /**
     * Doubles as the registered flag, so registration happens once per show and unregistering
     * happens at most once.
     */
    private var registerReceiver: NotifyReceiver? = null // 自定义reciver注册

    /**
     * Returns false for the two manufacturers checked (compared case-insensitively) and true
     * otherwise. That result selects the wrapper layout, the time text and the refresh timer.
     */
    private fun getCustomRemoteWrapper(): Boolean {
        if ("VIVO".equals(Build.MANUFACTURER, true)) {
            return false
        }

        if ("XIAOMI".equals(Build.MANUFACTURER, true)) {
            return false
        }

        return true
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Ticks every 2 s after a first delay of 20 s, but redraws only when needed. Example: shown at
     * t, the tick at t+62 s gives durTime 62, which is at least 60 with updateTime 0, so it
     * redraws as "1分钟前". The next redraw comes on the first tick at or after t+122 s. After 3600
     * s, redraws happen hourly. A null obj ends the loop; otherwise the tick re-posts itself until
     * cmdHide removes it or isShowing turns false.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_UPDATE_TIME && isShowing) {
            val historyItem = msg.obj as? PlayHistoryItem
            if (historyItem == null) {
                return true
            }

            // Elapsed realtime keeps counting during deep sleep, so the elapsed time shown includes
            // time the device slept.
            val currTime = SystemClock.elapsedRealtime()
            val durTime = (currTime - showTime) / 1000
            var needUpdate = false
            if (durTime >= 3600) { // 大于一小时
                needUpdate = currTime - updateTime >= 1 * 60 * 60 * 1000
            } else if (durTime >= 60) { // 大于一分钟
                needUpdate = currTime - updateTime >= 1 * 60 * 1000
            }

            if (needUpdate) {
                showHistoryNotify(historyItem, durTime)
                updateTime = SystemClock.elapsedRealtime()
            }

            // Removing pending ticks first keeps a single timer alive. The message is copied with
            // Message.obtain(msg) because the one being handled is recycled by the Looper after
            // dispatch.
            mainHandler.removeMessages(MSG_UPDATE_TIME)
            val newMsg = Message.obtain(msg)
            newMsg.what = MSG_UPDATE_TIME
            newMsg.obj = historyItem
            mainHandler.sendMessageDelayed(newMsg, 2 * 1000)
        }

        return true
    }

    /**
     * Any earlier notification, timer and cover job are cleared before a new fetch, and isShowing
     * is set before the request so the response is accepted. A null intent, as on a sticky
     * restart, is ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            LOG.D(TAG, "执行命令：${it.action}")
            when(it.action) {
                ACTION_SHOW -> {
                    isShowing = true
                    cmdHide(false)
                    cmdShow()
                }
                ACTION_HIDE -> {
                    cmdHide(true)
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Without stopService, only the notification state is reset and isShowing stays as it was;
     * that variant is used just before showing again.
     */
    private fun cmdHide(stopService: Boolean) {
        LOG.D(TAG, "隐藏通知栏，是否停止后台服务：$stopService")
        hideNotification()
        showTime = 0
        updateTime = 0
        loadCoverJob?.cancel()
        mainHandler.removeMessages(MSG_UPDATE_TIME)
        if (stopService) {
            stopSelf()
            isShowing = false
        }
    }

    /**
     * last_id "0" with size "1" asks for the single most recent record. The signature header is
     * computed from API_PATH and the same params before they are appended to the URL. A network
     * failure hides the notification and stops the service.
     */
    private fun cmdShow() {
        LOG.D(TAG, "显示通知栏，请求最近的观看记录")
        val path = ZYPlatformUtil.getHost() + API_PATH
        val params = ZYAuxiliaryUtils.buildParamsMap(
            ZYUrlParamUtil.getP1()
        )
        params["usr"] = ZYLoginUtil.getVisitorId()
        params["last_id"] = "0"
        params["size"] = "1"
        params["app_id"] = ZYPlatformUtil.getAPPId()
        val header = ZYUrlParamUtil.getSignHeader(API_PATH, null, params)
        val url = ZYUrlParamUtil.appendUrlQuery(path, params)
        NetworkClient.get(url).headers(header).execute(object : RequestListener<String>() {

            override fun onFailure(exceptionResponse: ExceptionResponse, e: BaseException) {
                LOG.E(TAG, "观看记录接口请求失败，隐藏通知栏", e)
                cmdHide(true)
            }

            override fun onSuccess(netResponse: NetResponse<String>) {
                // A null body, a code other than 0 (-1 when absent) or a missing books[0] each
                // throw inside runCatching, so item becomes null and the else branch hides and
                // stops the service.
                val item = runCatching {
                    val body = netResponse.body ?: throw BaseException("body == null")
                    val json = JSONObject(body)
                    val code = json.optInt("code", -1)
                    if (code != 0) {
                        throw BaseException("无有效观看记录 code = $code,msg = ${json.optString("msg")}")
                    }

                    json.optJSONObject("body")?.optJSONArray("books")?.optJSONObject(0)?.let {
                        PlayHistoryItem(it)
                    } ?: throw BaseException("无有效观看记录")
                }.onFailure {
                    LOG.E(TAG, "观看记录数据解析失败", it)
                }.getOrNull()

                // Checking isShowing here lets a hide that arrived while the request was in flight
                // win over the response.
                if (item != null && isShowing) {
                    LOG.D(TAG, "获取观看记录成功，即将展示通知信息")
                    showTime = SystemClock.elapsedRealtime()
                    // Duration 0 makes this first draw go through startForeground; later redraws
                    // pass positive durations and use notify.
                    showHistoryNotify(item, 0)
                    onShowEvent(item)

                    if (getCustomRemoteWrapper()) {
                        // 启动定时器，让自定义通知栏上的时间文案随时间更新
                        mainHandler.removeMessages(MSG_UPDATE_TIME)
                        val msg = Message.obtain()
                        msg.what = MSG_UPDATE_TIME
                        msg.obj = item
                        // The first tick comes after 20 s, and later ticks every 2 s from
                        // handleMessage.
                        mainHandler.sendMessageDelayed(msg, 20 * 1000)
                    }
                } else {
                    LOG.D(TAG, "未获取观看记录成功，隐藏通知栏")
                    cmdHide(true)
                }
            }
        })
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every redraw replaces the extras of one shared
     * PendingIntent rather than creating another. Android 12+ requires the mutability flag.
     */
    private fun createHideIntent(context: Context, historyItem: PlayHistoryItem): PendingIntent {
        // An implicit broadcast carrying the record's extras; it is handled by the NotifyReceiver
        // that showHistoryNotify registers.
        val intent = Intent(ACTION_HIDE).also {
            it.putExtra(EXTRA_PLAY_ID, historyItem.id)
            it.putExtra(EXTRA_PLAY_NAME, historyItem.name)
            it.putExtra(EXTRA_EPISODE_ID, historyItem.readChap)
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Falls back to MainActivity when the activity stack has no top activity.
     */
    private fun getTopActivityComponentName() = ActivityStack.getInstance().topActivity?.componentName ?: ComponentName(this, MainActivity::class.java)

    /**
     * getActivities starts both intents as a back stack with the last one on top. EventActivity
     * therefore opens over the app's current top activity, and leaving it returns there. Any
     * exception is logged and yields null, and the notification is then posted without a content
     * intent.
     */
    private fun createPendingIntent(context: Context, historyItem: PlayHistoryItem): PendingIntent? = try {
        val intents = arrayOfNulls<Intent>(2)
        // 添加一个页面跳转，在播放页退出后，回到上级页面
        intents[0] = Intent(Intent.ACTION_MAIN).also {
            it.component = getTopActivityComponentName()
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            it.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // 接下来的base执行播放页打开
        intents[1] = Intent(context, EventActivity::class.java).also {
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.putExtra(EXTRA_PLAY_ID, historyItem.id)
            it.putExtra(EXTRA_PLAY_NAME, historyItem.name)
            it.putExtra(EXTRA_EPISODE_ID, historyItem.readChap)
        }
        PendingIntent.getActivities(
            context,
            0,
            intents,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }catch (e: Exception){
        LOG.e(e)
        null
    }

    private fun createRemoteViews(): RemoteViews {
        // When the wrapper applies, the content layout is nested into R.id.content of the wrapper,
        // which carries the time text. Otherwise the bare layout is used, and for one of the
        // excluded manufacturers it gets 12 dp of horizontal padding.
        var views = RemoteViews(packageName, R.layout.aa_remote_notice_bg_service)
        if (getCustomRemoteWrapper()) {
            val outterViews = RemoteViews(packageName, R.layout.aa_remote_notice_wrapper)
            outterViews.addView(R.id.content, views)
            if ("XIAOMI".equals(Build.MANUFACTURER, true)) {
                outterViews.setViewPadding(R.id.wrapper_root, dip2px(12, this), 0, dip2px(12, this), 0)
            }
            views = outterViews
        } else {
            if ("vivo".equals(Build.MANUFACTURER, true)) {
                views.setViewPadding(R.id.root, dip2px(12, this), 0, dip2px(12, this), 0)
            }
        }
        return views
    }

    @Suppress("DEPRECATION")
    private fun getNotifyMgr() = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager

    @SuppressLint("InlinedApi")
    private fun createNotification(block: (NotificationCompat.Builder.() -> Unit)): Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID).also(block).build()
    }

    /**
     * The channel is created on each call; on Android 8+, creating an existing channel id again
     * does not add a second one. The same RemoteViews object is updated in place, with title,
     * episode, button text and, for wrapper layouts, the app name plus elapsed time. While the
     * cover is missing, the default drawable is shown and a load starts. The notification is
     * posted as a foreground service only when useForegroundService is set and duration is 0, and
     * the close receiver is registered after the first successful post.
     */
    fun showHistoryNotify(historyItem: PlayHistoryItem, duration: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotifyMgr()?.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }

        if (historyItem.views == null) {
            historyItem.views = createRemoteViews()
        }

        historyItem.views?.let {
            it.setTextViewText(R.id.id_title, historyItem.name)
            it.setTextViewText(R.id.id_msg, "观看至第${historyItem.readChap}集")
            it.setTextViewText(R.id.id_read, "继续观看")
            if (getCustomRemoteWrapper()) {
                it.setTextViewText(
                    R.id.id_time,
                    getString(R.string.app_name) + " " + getTimeStr(duration)
                ) // 用来处理自定义远程布局，定时更新
            }

            if (historyItem.coverBitmap != null) {
                LOG.D(TAG, "设置视频封面")
                it.setImageViewBitmap(R.id.ic_cover, historyItem.coverBitmap)
            } else {
                LOG.D(TAG, "未获取到视频封面，加载视频封面图片")
                it.setImageViewResource(R.id.ic_cover, R.drawable.iv_cover_default)
                loadCoverJob?.cancel()
                // Loads on IO, scales the cover into a 32×48 dp bitmap with 4 dp corners, waits
                // 500 ms, then redraws on Main. A failed load returns quietly, and the next redraw
                // without a bitmap starts another attempt. Once coverBitmap is set, the redraw
                // takes the first branch, so no further load starts.
                loadCoverJob = GlobalScope.launch(Dispatchers.IO) {
                    val coverBmp = runCatching {
                        ZYImageLoader.getBitmap(this@BackgroundService, historyItem.cover)
                    }.getOrNull()
                    if (coverBmp == null) {
                        return@launch
                    }
                    historyItem.coverBitmap = roundCorner(
                        coverBmp, Rect(0, 0, dip2px(32, this@BackgroundService), dip2px(48, this@BackgroundService)),
                        dip2px(4, this@BackgroundService)
                    )
                    delay(500)
                    withContext(Dispatchers.Main) {
                        LOG.D(TAG, "视频封面加载成功，重新显示Notify")
                        // The duration is recomputed from showTime, so this redraw has a positive
                        // value and updates through notify instead of startForeground.
                        showHistoryNotify(historyItem, (SystemClock.elapsedRealtime() - showTime) / 1000)
                        loadCoverJob = null
                    }
                }
            }

            // Only the close button gets its own PendingIntent; a tap on the rest of the
            // notification uses the content intent set below.
            it.setOnClickPendingIntent(R.id.id_hide, createHideIntent(this, historyItem))
        }

        showNotification(
            createNotification {
                setSortKey("a") // 强制排序使得自定义通知栏能在正确最前
                setOngoing(true)
                setAutoCancel(false)
                setSmallIcon(R.drawable.ic_notification_icon)
                @Suppress("DEPRECATION")
                setContent(historyItem.views)
                setCustomContentView(historyItem.views)
                setCustomBigContentView(historyItem.views)
                createPendingIntent(this@BackgroundService, historyItem)?.let {
                    setContentIntent(it)
                }
            },
            useForegroundService && duration == 0L,
            block = {
                if (registerReceiver == null) {
                    val receiver = NotifyReceiver()
                    // Android 14+ requires the export flag; only the app's own close button sends here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(receiver, receiver.filter, RECEIVER_NOT_EXPORTED)
                    } else {
                        registerReceiver(receiver, receiver.filter)
                    }
                    registerReceiver = receiver
                }
            }
        )
    }

    /**
     * The block runs only after the notification was posted. In the notify path, a missing
     * NotificationManager skips both the post and the block.
     */
    private fun showNotification(notification: Notification, useForegroud: Boolean = false, block: (() -> Unit)? = null) {
        LOG.D(TAG, "通知系统显示活着更新Notification，$useForegroud")
        if (useForegroud) {
            startForeground(NOTIFICATION_ID, notification)
            block?.invoke()
        } else {
            getNotifyMgr()?.also {
                it.notify(NOTIFICATION_ID, notification)
                block?.invoke()
            }
        }
    }

    /**
     * Builds the same payload as fillEvent, but from the record rather than from intent extras; a
     * JSONException only leaves the payload partial.
     */
    fun onShowEvent(historyItem: PlayHistoryItem) {
        val sensor = JSONObject()
        sensor.runCatching {
            put(SensorConst.DUANJU_ID,  historyItem.id.toString())
            put(SensorConst.DUANJU_NAME, historyItem.name)
            put(SensorConst.JUJI_NAME, historyItem.readChap.toString())
            put(SensorConst.POSITION, "lock_notifcation")
            put(SensorConst.PAGE, "")
            put(SensorConst.PAGE_TYPE, "")
            put(SensorConst.FROM_PAGE, "")
            put(SensorConst.FROM_PAGE_TYPE, "")
        }
        SensorEventUtil.trackEvent("task_lock_notifcation_show", sensor)
    }

    /**
     * Draws an opaque white rounded rectangle onto a transparent bitmap of dst's size. The source
     * is then drawn with SRC_IN, which keeps only the pixels inside that rectangle. The source is
     * stretched to dst without keeping its aspect ratio, and dst must start at (0,0) because the
     * result is sized from its width and height only.
     */
    private fun roundCorner(source: Bitmap, dst: Rect, pixels: Int): Bitmap {
        val result = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00)

        val paint = Paint().also {
            it.isAntiAlias = true
            it.color = Color.WHITE
        }
        val src = Rect(0, 0, source.width, source.height)
        val dest = RectF(dst)

        canvas.drawRoundRect(dest, pixels.toFloat(), pixels.toFloat(), paint)

        // 取两层绘制，显示上层
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, src, dst, paint)

        return result
    }

    /**
     * Takes elapsed seconds and floors with integer division, for example 59 gives "刚刚", 119 gives
     * "1分钟前" and 7199 gives "1小时前".
     */
    private fun getTimeStr(timeStr: Long): String {
        return when {
            timeStr < 60 -> "刚刚"
            timeStr < 3600 -> {
                "${timeStr / 60}分钟前"
            }
            else -> {
                "${timeStr / 3600}小时前"
            }
        }
    }

    /**
     * stopForeground(true) also removes the notification in the foreground path. Clearing the
     * field after unregistering means repeated hides do not call unregisterReceiver again, which
     * would throw for a receiver that is no longer registered.
     */
    private fun hideNotification() {
        if (useForegroundService) {
            stopForeground(true)
        } else {
            getNotifyMgr()?.cancel(NOTIFICATION_ID)
        }

        registerReceiver?.let {
            unregisterReceiver(it)
            registerReceiver = null
        }
    }
}
