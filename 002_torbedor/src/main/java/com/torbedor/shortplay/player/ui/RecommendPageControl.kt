/*
 * Drives the recommendation overlay of the short-drama player, shown either as an update-reminder
 * window or as an end-of-video page depending on endingFlag. The host binds views with
 * setRootView, may pass the current episode with setVideoItem, then calls process, which fetches
 * recommendations, drops the drama now playing and fills a one-column list, a detail panel and a
 * preview VideoView. When a preview starts playing, a per-drama countdown runs on the current
 * handler; when it runs out, or when the preview is tapped, the activity finishes and
 * ShortPlayerActivity opens the chosen drama. The host forwards onPause, onResume and onStop so
 * playback, the countdown and the pending first preview are paused, re-posted or cancelled, and
 * forwards calendar results to onAddCalendarSuccess or onAddCalendarFail. Almost every step also
 * reports an analytics event through SensorEventUtil.
 */
package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qihoo360.replugin.c
import com.torbedor.base.ActivityBase
import com.torbedor.base.router.OnPlayStatusListener
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.adapter.ItemDecoration
import com.torbedor.shortplay.player.adapter.RecommendAdapter
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.RecommendResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.bean.source.MediaSource
import com.torbedor.shortplay.player.data.PlayerNetListener
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.layer.LoadingLayer
import com.torbedor.shortplay.player.layer.PlayerConfigLayer
import com.torbedor.shortplay.player.layer.PlayerMuteLayer
import com.torbedor.shortplay.player.layer.VideoLayerHost
import com.torbedor.shortplay.player.player.controller.PlaybackController
import com.torbedor.shortplay.player.ui.Const.COUNTDOWN_TIME
import com.torbedor.shortplay.player.ui.Const.EVENT_TASK_CALENDER_RESULT
import com.torbedor.shortplay.player.ui.Const.EVENT_UPDATETIPWINDOW_CONTENT_CLICK
import com.torbedor.shortplay.player.ui.Const.EVENT_UPDATETIPWINDOW_CONTENT_EXPOSURE
import com.torbedor.shortplay.player.ui.Const.EVENT_UPDATETIPWINDOW_EXPOSURE
import com.torbedor.shortplay.player.ui.Const.EVENT_VIDEOENDING_CONTENT_CLICK
import com.torbedor.shortplay.player.ui.Const.EVENT_VIDEOENDING_CONTENT_EXPOSURE
import com.torbedor.shortplay.player.ui.Const.EVENT_VIDEOENDING_EXPOSURE
import com.torbedor.shortplay.player.ui.Const.MAIN_DUANJU_ID
import com.torbedor.shortplay.player.ui.Const.MAIN_DUANJU_NAME
import com.torbedor.shortplay.player.ui.Const.MAIN_JUJI_ID
import com.torbedor.shortplay.player.ui.Const.MAIN_JUJI_NAME
import com.torbedor.shortplay.player.ui.Const.PAGE_TYPE_UPDATETIPWINDOW
import com.torbedor.shortplay.player.ui.Const.PAGE_TYPE_VIDEOENDING
import com.torbedor.shortplay.player.ui.Const.POSITION_AUTO
import com.torbedor.shortplay.player.ui.Const.POSITION_LEFTWINDOW
import com.torbedor.shortplay.player.ui.Const.POSITION_NUMBER
import com.torbedor.shortplay.player.ui.Const.POSITION_REMIND
import com.torbedor.shortplay.player.ui.Const.POSITION_RIGHTBAR
import com.torbedor.shortplay.player.ui.Const.REQ_RESULT
import com.torbedor.shortplay.player.ui.view.VideoView
import com.torbedor.shortplay.player.utils.CalendarReminderUtils
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.MD5
import com.torbedor.utils.event.SensorConst
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.extension.dpToPx
import com.torbedor.utils.imageloader.ZYImageLoader
import com.torbedor.utils.monitor.MonitorUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * playInfoResponseBean describes the drama that is playing and supplies the reminder schedule and
 * the main ids for events; endingFlag true selects the end-of-video layout and skips all reminder
 * code.
 */
class RecommendPageControl(
    private val playInfoResponseBean: PlayInfoResponseBean,
    private val activity: ShortPlayerActivity,
    private val endingFlag: Boolean = false,
) {
    private var dramaName: TextView? = null
    private var tvLike: TextView? = null
    private var tvCollect: TextView? = null
    private var episodes: TextView? = null
    private var items = ArrayList<RecommendResponseBean.RecommendItem>()
    private var ivBack: ImageView? = null
    private var mRootView: View? = null
    private var previewContainer: FrameLayout? = null
    private var recommendRv: RecyclerView? = null
    private var updateNotifyContainer: RelativeLayout? = null
    private var btnNotify: TextView? = null
    private var updateTime: TextView? = null
    private var updateDesc: TextView? = null
    private var recommendBigCover: ImageView? = null
    private var titleDesc: TextView? = null
    private var llContinue: LinearLayout? = null
    private var countdown: TextView? = null
    private var videoItem: VideoItem? = null
    /**
     * Seconds left in the running countdown; startCountDown overwrites it per item, and after the
     * jump to the play page it ends at -1.
     */
    private var currentCountDownTime = 8
    /**
     * Remaining seconds saved per recommended drama id by stopCountDown, so returning to an item
     * resumes its countdown instead of restarting at 8.
     */
    private val countDownMap = HashMap<Int, Int>()
    /**
     * Index of the previewed item, shared by adapter positions, items and the countdown; it starts
     * at 0 because the first item is previewed automatically.
     */
    private var currentPreViewIndex = 0
    /**
     * Adapter positions already reported as right-bar exposures, so each row is reported at most
     * once.
     */
    private val reports = ArrayList<Int>()
    /**
     * Pending delayed start of the first preview; it stays non-null until it runs so onResume can
     * post it again after onStop removed it, and it is cleared when the user picks another item.
     */
    private var firstPreviewTask: Runnable? = null

    /**
     * The episode set here only feeds the MAIN_JUJI and JUJI fields of events; without it those
     * fields are empty or left out.
     */
    fun setVideoItem(item: VideoItem?) {
        this.videoItem = item
    }


    private fun gotoPlayPage(id: Int, episodeId: Int, bundle: Bundle?) {
        preVideoView?.stopPlayback()
        // Cancels the countdown so countDownTask cannot fire a second launch after this one.
        HandlerUtil.getCurrHandler().removeCallbacks(countDownTask)
        val intent = Intent(c.getPluginContext(), ShortPlayerActivity::class.java)
        intent.putExtra("EXTRA_PLAYID", id)
        // Negative episode ids fall back to episode 1; both callers in this class pass 1.
        intent.putExtra("EXTRA_EPISODEID", if (episodeId < 0) 1 else episodeId)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // CLEAR_TOP together with SINGLE_TOP lets an existing ShortPlayerActivity in the task
        // receive the intent instead of a new copy being stacked on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        c.getPluginContext().startActivity(intent)
    }

    /**
     * process only calls this with a non-empty list, so data[0] always exists here.
     */
    private fun fillRecommendContent(data: MutableList<RecommendResponseBean.RecommendItem>) {
        // Only the first fill, while the root is still hidden, reports the page exposure and makes
        // the page visible.
        if (mRootView?.visibility == GONE) {
            showEvent()
            mRootView?.visibility = VISIBLE
            // consume clicks so they don't reach the views underneath
            mRootView?.setOnClickListener {
            }
        }
        if (!endingFlag) {
            // The reminder only exists on the update window; in ending mode btnNotify is never
            // bound, and this block dereferences it with !!.
            updateNotifyContainer?.setOnClickListener {
                playInfoResponseBean.body?.let {
                    // With a null drama name nothing is set, but the click is still reported. When
                    // the reminder is already on, a tap only reports the click; otherwise the
                    // activity gets the reminder time and title and then adds the calendar event,
                    // whose result this class takes in through onAddCalendarSuccess and
                    // onAddCalendarFail.
                    it.name?.let { name ->
                        if (!btnNotify!!.isSelected) {
                            playInfoResponseBean.body?.limit?.let {
                                // date_type 1 means the update time is today and any other value
                                // means tomorrow, as getTimeStamp reads it.
                                activity.setCalendarReminderTime(getTimeStamp(it.date_type == 1, it.hour, it.min))
                            }
                            activity.setCalendarReminderTitle(String.format((activity as ActivityBase).getString(R.string.reminder_update_tips), name))
                            activity.setCalendarReminder()
                        }
                    }
                }
                // The event carries the button text as it was at tap time, before any calendar
                // result arrives.
                descEvent(btnNotify?.text, EVENT_UPDATETIPWINDOW_CONTENT_CLICK)
            }
        }
        ivBack?.setOnClickListener {
            preVideoView?.stopPlayback()
            activity.onBackPressed()
        }
        // A one-column grid; findLastVisibleItemPosition casts this manager to
        // LinearLayoutManager, which GridLayoutManager extends.
        recommendRv?.layoutManager = GridLayoutManager(activity, 1)
        recommendRv?.addItemDecoration(
            ItemDecoration(
                1,
                5.dpToPx(),
                0f
            )
        )
        val adapter = RecommendAdapter(activity, data)
        // Tapping the item already previewed does nothing; any other item swaps the preview and
        // the detail panel.
        adapter.setOnItemClickListener { _, pos ->
            if (pos != currentPreViewIndex) {
                //中断当前的倒计时
                stopCountDown()
                // A first preview still waiting would otherwise start item 0 over the user's pick.
                firstPreviewTask?.let { HandlerUtil.getCurrHandler().removeCallbacks(it) }
                firstPreviewTask = null
                // The index changes only after stopCountDown, so the saved seconds land under the
                // old item's id; the new item's countdown starts when its playback reports
                // onStart.
                currentPreViewIndex = pos
                rightEvent(pos, if (!endingFlag) EVENT_UPDATETIPWINDOW_CONTENT_CLICK else EVENT_VIDEOENDING_CONTENT_CLICK)
                if (preVideoView != null) {
                    val key = data[pos].id
                    if (key != null) {
                        val playId = key.toInt()
                        // type 1 items play their play_url and any other type plays the H.264 clip
                        // url. A null url leaves the old preview running while the details below
                        // still switch.
                        val url: String? = if (data[pos].type == 1) data[pos].play_url else data[pos].movie_clips_url_h264
                        url?.let {
                            doPreView(playId, it, preVideoView!!)
                        }
                    }
                }
                fillDescData(data[pos])
            }
        }
        recommendRv?.adapter = adapter
        // Waits 300 ms so the list has laid out before visible rows are counted; if it has not,
        // findLastVisibleItemPosition falls back to an estimate.
        HandlerUtil.getCurrHandler().postDelayed({ doRightBarShowEvent() }, 300)
        recommendRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reporting on idle covers every row from 0 to the last visible one, including
                // rows scrolled past during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    doRightBarShowEvent()
                }
            }
        })
        // The preview view is created once and reused for every item.
        if (preVideoView == null) {
            initVideoView()
        }
        // Tapping the preview finishes this activity, opens the previewed drama at episode 1 and
        // reports the click with the seconds left on its countdown.
        preVideoView?.setOnClickListener {
            activity.finish()
            mRootView?.visibility = GONE
            val playId = data[currentPreViewIndex].id
            playId?.let {
                gotoPlayPage(it, 1, null)
            }
            leftWindow(currentCountDownTime, if (!endingFlag) EVENT_UPDATETIPWINDOW_CONTENT_CLICK else EVENT_VIDEOENDING_CONTENT_CLICK)
        }
        recommendBigCover?.let {
            // The big cover shows item 0 until playback starts; onStart hides it.
            ZYImageLoader.loadImage(it, if (data[0].type == 1) data[0].cover_url else data[0].movie_clips_cover, R.drawable.cover_default_dark)
        }
        fillDescData(data[0])
        if (!endingFlag) {
            fillUpdateView()
        }
        // The first preview starts 500 ms later; the task clears firstPreviewTask when it runs so
        // onResume does not post it again.
        preVideoView?.let {
            val url: String? = if (data[0].type == 1) data[0].play_url else data[0].movie_clips_url_h264
            if (!TextUtils.isEmpty(url)) {
                val task = Runnable {
                    firstPreviewTask = null
                    data[0].id?.let { id -> doPreView(id, url!!, it) }
                }
                firstPreviewTask = task
                HandlerUtil.getCurrHandler().postDelayed(task, 500)
            }
        }
    }

    /**
     * Reports an event for the preview window. A negative currentCountDownTime, as passed from
     * onStart, leaves COUNTDOWN_TIME out, so exposures carry no countdown and clicks do. Type 2
     * items are sent as movie_clips, all others as episode.
     */
    private fun leftWindow(currentCountDownTime: Int, eventName: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(SensorConst.PAGE_TYPE, if (!endingFlag) PAGE_TYPE_UPDATETIPWINDOW else PAGE_TYPE_VIDEOENDING)
            jsonObject.put(SensorConst.POSITION, POSITION_LEFTWINDOW)
            // Out-of-range indexes just leave out the recommended drama's fields.
            if (currentPreViewIndex > -1 && currentPreViewIndex < items.size) {
                items[currentPreViewIndex].let {
                    it.id?.let { id ->
                        jsonObject.put(SensorConst.DUANJU_ID, id.toInt().toString())
                    }
                    jsonObject.put(SensorConst.DUANJU_NAME, it.name ?: "")
                    if (it.type == 2) {
                        jsonObject.put("video_type", "movie_clips")
                    } else {
                        jsonObject.put("video_type", "episode")
                    }
                }
            }
            jsonObject.put(MAIN_DUANJU_NAME, playInfoResponseBean.body?.name ?: "")
            playInfoResponseBean.body?.let {
                jsonObject.put(MAIN_DUANJU_ID, it.id.toString() ?: "")
            }
            videoItem?.let {
                jsonObject.put(MAIN_JUJI_ID, it.juJiId.toString())
            }
            jsonObject.put(MAIN_JUJI_NAME, videoItem?.episodeName ?: "")
            if (currentPreViewIndex != -1 && currentCountDownTime >= 0) {
                jsonObject.put(COUNTDOWN_TIME, currentCountDownTime)
            }
            SensorEventUtil.trackEvent(eventName, jsonObject)
            LOG.D(TAG, "param:$jsonObject eventName:$eventName")
        } catch (e: Exception) {
            // Failures while building or sending the event are logged and swallowed, here and in
            // the other event methods.
            LOG.E("PlayInfoLayer", e.message)
        }
    }

    /**
     * Reports a right-bar list event for row index; POSITION_NUMBER is 1-based, so row 0 is sent
     * as 1.
     */
    private fun rightEvent(index: Int, eventName: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(SensorConst.PAGE_TYPE, if (!endingFlag) PAGE_TYPE_UPDATETIPWINDOW else PAGE_TYPE_VIDEOENDING)
            jsonObject.put(SensorConst.POSITION, POSITION_RIGHTBAR)
            jsonObject.put(POSITION_NUMBER, index + 1)
            if (index > -1 && index < items.size) {
                items[index].let {
                    it.id?.let { id ->
                        jsonObject.put(SensorConst.DUANJU_ID, id.toInt().toString())
                    }
                    jsonObject.put(SensorConst.DUANJU_NAME, it.name ?: "")
                }
            }
            jsonObject.put(MAIN_DUANJU_NAME, playInfoResponseBean.body?.name ?: "")
            playInfoResponseBean.body?.let {
                jsonObject.put(MAIN_DUANJU_ID, it.id.toString() ?: "")
            }
            videoItem?.let {
                jsonObject.put(MAIN_JUJI_ID, it.juJiId.toString())
            }
            jsonObject.put(MAIN_JUJI_NAME, videoItem?.episodeName ?: "")
            SensorEventUtil.trackEvent(eventName, jsonObject)
            LOG.D(TAG, "param:$jsonObject eventName:$eventName")
        } catch (e: Exception) {
            LOG.E("PlayInfoLayer", e.message)
        }
    }

    /**
     * Reports events for the reminder area; the page type is always the update window, the only
     * mode that shows the reminder.
     */
    private fun descEvent(reminderDesc: CharSequence?, eventName: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(SensorConst.PAGE_TYPE, PAGE_TYPE_UPDATETIPWINDOW)
            jsonObject.put(SensorConst.POSITION, POSITION_REMIND)
            jsonObject.put(SensorConst.CONTENT, reminderDesc ?: "")
            playInfoResponseBean.body?.let {
                jsonObject.put(MAIN_DUANJU_ID, it.id.toString() ?: "")
            }
            jsonObject.put(MAIN_DUANJU_NAME, playInfoResponseBean.body?.name ?: "")
            videoItem?.let {
                jsonObject.put(MAIN_JUJI_ID, it.juJiId.toString())
            }
            jsonObject.put(MAIN_JUJI_NAME, videoItem?.episodeName ?: "")

            SensorEventUtil.trackEvent(eventName, jsonObject)
            LOG.D(TAG, "param:$jsonObject  eventName:$eventName")
        } catch (e: Exception) {
            LOG.E("PlayInfoLayer", e.message)
        }
    }

    /**
     * Reports whether adding the calendar reminder succeeded, together with the main drama and
     * episode.
     */
    private fun calendarReusltEvent(success: Boolean) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(REQ_RESULT, if (success) "success" else "fail")
            playInfoResponseBean.body?.let {
                jsonObject.put(MAIN_DUANJU_ID, it.id.toString() ?: "")
            }
            jsonObject.put(MAIN_DUANJU_NAME, playInfoResponseBean.body?.name ?: "")
            videoItem?.let {
                jsonObject.put(MAIN_JUJI_ID, it.juJiId.toString())
            }
            jsonObject.put(MAIN_JUJI_NAME, videoItem?.episodeName ?: "")

            SensorEventUtil.trackEvent(EVENT_TASK_CALENDER_RESULT, jsonObject)
            LOG.D(TAG, "param:$jsonObject  eventName:${EVENT_TASK_CALENDER_RESULT}")
        } catch (e: Exception) {
            LOG.E("PlayInfoLayer", e.message)
        }
    }

    /**
     * Sent once, from the first fill. Unlike the other events it carries the playing drama under
     * the plain DUANJU and JUJI keys rather than the MAIN_ ones.
     */
    private fun showEvent() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(SensorConst.PAGE_TYPE, if (!endingFlag) PAGE_TYPE_UPDATETIPWINDOW else PAGE_TYPE_VIDEOENDING)
            playInfoResponseBean.body?.let {
                jsonObject.put(SensorConst.DUANJU_ID, it.id.toString() ?: "")
            }
            jsonObject.put(SensorConst.DUANJU_NAME, playInfoResponseBean.body?.name ?: "")
            videoItem?.let {
                jsonObject.put(SensorConst.JUJI_ID, it.juJiId.toString())
            }
            jsonObject.put(SensorConst.JUJI_NAME, videoItem?.episodeName ?: "")

            val eventName = if (!endingFlag) EVENT_UPDATETIPWINDOW_EXPOSURE else EVENT_VIDEOENDING_EXPOSURE
            SensorEventUtil.trackEvent(eventName, jsonObject)
            LOG.D(TAG, "param:$jsonObject  eventName:$eventName")
        } catch (e: Exception) {
            LOG.E("PlayInfoLayer", e.message)
        }
    }

    /**
     * Refreshes the reminder button and the update schedule text; onResume passes report false to
     * refresh without another exposure event.
     */
    private fun fillUpdateView(report: Boolean = true) {
        var name = playInfoResponseBean.body?.name
        // The selected state is re-read from the calendar each time by looking for an event with
        // the same title and start time, so a reminder removed outside the app turns the button
        // back to 提醒我.
        playInfoResponseBean.body?.let { body ->
            body.limit?.let { limit ->
                btnNotify?.isSelected =
                    CalendarReminderUtils.hasCalendarEvent(activity, String.format((activity as ActivityBase).getString(R.string.reminder_update_tips), name), getTimeStamp(limit.date_type == 1, limit.hour, limit.min))
            }
        }
        // Needs btnNotify, which setRootView binds only when endingFlag is false.
        if (btnNotify!!.isSelected) {
            btnNotify?.text = "已开启"
        } else {
            btnNotify?.text = "提醒我"
        }

        playInfoResponseBean.body?.limit?.let {
            // label is two characters, which is why the bold span starts at index 2. Example:
            // date_type 1, hour 20, min 5 gives 今天20:05 with 20:05 in bold; hours other than 0 are
            // not padded, so hour 9 shows as 9.
            val label = if (it.date_type == 1) "今天" else "明天"
            val h = if (it.hour == 0) "00" else it.hour.toString()
            val m = if (it.min != 0) {
                if (it.min < 10) "0${it.min}" else it.min.toString()
            } else {
                "00"
            }
            val time = "$label$h:$m"

            val ss = SpannableString(time)
            ss.setSpan(StyleSpan(Typeface.BOLD), 2, time.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            updateTime?.text = ss

            // Last episode in the announced range: limit_next minus one when a next limit exists
            // and differs from target_count, otherwise target_count. Example: limit_count 10,
            // limit_next 13, target_count 40 gives 10-12; limit_next 0 gives 10-40.
            var lastCount = if (it.limit_next != 0) {
                if (it.limit_next != playInfoResponseBean.body!!.target_count) {
                    it.limit_next - 1
                } else {
                    playInfoResponseBean.body!!.target_count
                }
            } else {
                playInfoResponseBean.body!!.target_count
            }
            var updateT = "${it.limit_count}-${lastCount}"
            val endI = updateT.length

            updateT = String.format((activity as ActivityBase).getString(R.string.reminder_update_content), updateT)

            val ss1 = SpannableString(updateT)
            // The bold range starts at offset 4 of the formatted text and spans the range's own
            // length endI, so it matches the range only when reminder_update_content places its
            // argument at position 4.
            ss1.setSpan(StyleSpan(Typeface.BOLD), 4, endI + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            updateDesc?.text = ss1
        }
        if (report) {
            descEvent(btnNotify?.text, EVENT_UPDATETIPWINDOW_CONTENT_EXPOSURE)
        }
    }

    /**
     * Null counts and flags read as 0 and false. Only type 1 items show an episode label such as
     * 第3集; other types clear it.
     */
    private fun fillDescData(body: RecommendResponseBean.RecommendItem) {
        dramaName?.text = body.name
        tvLike?.text = getNumStr(body.favor_count ?: 0)
        tvCollect?.text = getNumStr(body.collect_count ?: 0)
        tvLike?.isSelected = body.favored ?: false
        tvCollect?.isSelected = body.collected ?: false
        if (body.type == 1) {
            episodes?.text = "第" + body.episode_order + "集"
        } else {
            episodes?.text = ""
        }
    }

    /**
     * Values from 10000 up are truncated to one decimal of 万: 12345 gives 12 / 10f = 1.2, so
     * "1.2万". 9999 stays "9999". Zero and negatives stay as they are.
     */
    private fun getNumStr(num: Int): String? {
        return if (num > 0) {
            if (num >= 10000) {
                val d = (num / 1000) / 10f
                "$d" + "万"
            } else {
                "$num"
            }
        } else {
            "$num"
        }
    }

    /**
     * Builds a local date-time string and parses it back to epoch milliseconds in the default time
     * zone.
     */
    private fun getTimeStamp(isToday: Boolean, hour: Int, min: Int): Long {
        val currentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        // Adding 0 days keeps today and any other case moves to tomorrow; a today time that has
        // already gone by yields a past timestamp.
        if (isToday) {
            calendar.add(Calendar.DATE, 0)
        } else {
            calendar.add(Calendar.DATE, 1)
        }
        val tomorrowDate = calendar.time
        val durationFormat = SimpleDateFormat("yyyy-MM-dd")
        val dataStr = durationFormat.format(tomorrowDate)
        val ht = if (hour == 0) "00" else hour
        val mt = if (min != 0) {
            if (min < 10) "0${min}" else min
        } else {
            "00"
        }

        // Example: hour 8, min 30 builds "<date> :8:30:00", which the matching pattern below
        // parses. The same call builds the time for hasCalendarEvent and setCalendarReminderTime,
        // so both see one value.
        val dataStr1 = "$dataStr :${ht}:$mt:00"
        val timeStamp = SimpleDateFormat("yyyy-MM-dd :HH:mm:ss").parse(dataStr1).time
        LOG.D(TAG, "dataStr:$dataStr1 timeStamp:$timeStamp")
        return timeStamp
    }


    /**
     * Returns the index of the last row that is really on screen. If the layout manager's last row
     * has no visible area, it steps back one. Any failure, such as before the first layout, falls
     * back to 3 when there are at least four items and to the last index otherwise.
     */
    private fun findLastVisibleItemPosition(): Int {
        try {
            var lastVisibleItemPosition = (recommendRv?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            val viewHolder = recommendRv!!.findViewHolderForLayoutPosition(lastVisibleItemPosition)
            // rectTmp is a shared scratch Rect, emptied before each use.
            rectTmp.setEmpty()
            val visibility = viewHolder!!.itemView.getGlobalVisibleRect(rectTmp)
            if (!visibility) {
                lastVisibleItemPosition--
            }
            return if (lastVisibleItemPosition >= 0) lastVisibleItemPosition else 0
        } catch (e: Exception) {
            val size = items.size
            val index = if (size >= 4) 3 else size - 1
            return Math.max(0, index)
        }
    }

    private val rectTmp = Rect()

    /**
     * Reports every row from 0 to the last visible one that has not been reported yet. Example:
     * the first pass sees rows 0 to 3 and reports four; after scrolling so row 6 is last visible,
     * only 4, 5 and 6 are sent.
     */
    private fun doRightBarShowEvent() {
        val endI = findLastVisibleItemPosition()
        if (endI >= 0) {
            for (i in 0..endI) {
                if (!reports.contains(i)) {
                    rightEvent(i, if (!endingFlag) EVENT_UPDATETIPWINDOW_CONTENT_EXPOSURE else EVENT_VIDEOENDING_CONTENT_EXPOSURE)
                    reports.add(i)
                }
            }
        }
    }

    /**
     * Must run before process, since every view the page touches is found here. In ending mode
     * btnNotify, updateTime and updateDesc stay null and the reminder area is hidden in favour of
     * the continue row.
     */
    fun setRootView(rootView: View) {
        this.mRootView = rootView
        previewContainer = this.mRootView?.findViewById(R.id.preview_container)
        countdown = this.mRootView?.findViewById(R.id.countdown)
        recommendRv = this.mRootView?.findViewById(R.id.recommend_rv)
        updateNotifyContainer = this.mRootView?.findViewById(R.id.update_notify_container)
        llContinue = this.mRootView?.findViewById(R.id.ll_continue)
        titleDesc = this.mRootView?.findViewById(R.id.tv_title_desc)
        if (endingFlag) {
            titleDesc?.visibility = GONE
            updateNotifyContainer?.visibility = GONE
            llContinue?.visibility = VISIBLE
        } else {
            btnNotify = this.mRootView?.findViewById(R.id.btn_notify)
            updateTime = this.mRootView?.findViewById(R.id.update_time)
            updateDesc = this.mRootView?.findViewById(R.id.update_desc)
            titleDesc?.visibility = VISIBLE
            llContinue?.visibility = GONE
            updateNotifyContainer?.visibility = VISIBLE
        }

        ivBack = this.mRootView?.findViewById(R.id.iv_back)
        recommendBigCover = this.mRootView?.findViewById(R.id.recommend_big_cover)
        dramaName = this.mRootView?.findViewById(R.id.dramaName)
        tvLike = this.mRootView?.findViewById(R.id.tv_like)
        tvCollect = this.mRootView?.findViewById(R.id.tv_collect)
        episodes = this.mRootView?.findViewById(R.id.episodes)
    }

    /**
     * Created by initVideoView on the first fill and shared by every preview.
     */
    private var preVideoView: VideoView? = null
    private fun initVideoView() {
        preVideoView = VideoView(activity)
        preVideoView?.let { videoView ->
            videoView.setAutoAdapterRatio(false)
            // PlayerMuteLayer must be in this host: doPreView looks it up to register
            // onPlayStatusListener.
            val host = VideoLayerHost(activity)
            //使用默认的视图层
            host.addLayer(LoadingLayer())
            host.addLayer(PlayerConfigLayer())
            host.addLayer(PlayerMuteLayer())
            host.attachToVideoView(videoView)
            //设置高宽比
            videoView.setDisplayMode(4)

            //设置渲染视图
            videoView.selectDisplayView(0)

            //设置播放场景
            videoView.setPlayScene(1)

            val controller = PlaybackController()
            controller.bind(videoView)

            // Rounds the preview's corners by 4dp using its measured size; clipToOutline applies
            // the shape to the video content.
            videoView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    val rect = Rect(0, 0, preVideoView!!.measuredWidth, preVideoView!!.measuredHeight)
                    outline?.setRoundRect(rect, 4.dpToPx())
                }
            }

            videoView.clipToOutline = true

            // Index 0 places the video behind the container's other children.
            previewContainer?.addView(preVideoView, 0)
        }
    }

    /**
     * Status callbacks from the preview player, registered through PlayerMuteLayer in doPreView;
     * only onStart changes the page.
     */
    private val onPlayStatusListener = object : OnPlayStatusListener {
        override fun onComplete(playId: Int, url: String) {
            LOG.D(TAG, "onComplete:>>>>$playId")
        }

        override fun onError(playId: Int, url: String) {
            LOG.E(TAG, "onError:>>>>$playId p1:$url")
        }

        override fun onNeedRefresh(playId: Int, url: String?) {
            LOG.E(TAG, "onError:>>>>$playId:$url")
        }

        // Each start reports a preview exposure with no countdown (-1), hides the static cover and
        // starts the countdown for the current item.
        override fun onStart(playId: Int, url: String) {
            LOG.D(TAG, "onStart:>>>>$playId p1:$url")
            leftWindow(-1, if (!endingFlag) EVENT_UPDATETIPWINDOW_CONTENT_EXPOSURE else EVENT_VIDEOENDING_CONTENT_EXPOSURE)
            recommendBigCover?.visibility = GONE
            startCountDown()
        }
    }

    /**
     * Resumes the item's saved seconds from countDownMap, or 8 for an item not seen before, and
     * schedules the first tick one second later. Items without an id get no countdown.
     */
    private fun startCountDown() {
        items[currentPreViewIndex].id?.toInt()?.let {
            val countTime = if (countDownMap.containsKey(it)) countDownMap[it]!! else 8
            currentCountDownTime = countTime
            countDown()
        }
    }

    /**
     * Cancels the pending tick and saves the seconds left under the current item's id; the saved
     * value is the next number that would have been shown.
     */
    private fun stopCountDown() {
        HandlerUtil.getCurrHandler().removeCallbacks(countDownTask)
        items[currentPreViewIndex].id?.toInt()?.let {
            countDownMap[it] = currentCountDownTime
        }
    }

    private fun countDown() {
        HandlerUtil.getCurrHandler().postDelayed(countDownTask, 1000)
    }

    /**
     * Each tick shows the current value and then decrements it, so from 8 the text reads 8 down to
     * 1 and the ninth tick, holding 0, opens the play page about nine seconds after the start.
     */
    private val countDownTask = Runnable { //给一秒钟的倒计时
        if (currentCountDownTime > 0) {
            upDateCountDownDesc()
            countDown()
        } else {
            autoEvent()
            activity.finish()
            val playId = items[currentPreViewIndex].id
            playId?.let {
                gotoPlayPage(it, 1, null)
            }
        }
        currentCountDownTime--
    }

    /**
     * Reports the automatic jump under the click event name, with POSITION_AUTO to tell it apart
     * from a tap.
     */
    private fun autoEvent() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(SensorConst.PAGE_TYPE, if (!endingFlag) PAGE_TYPE_UPDATETIPWINDOW else PAGE_TYPE_VIDEOENDING)
            jsonObject.put(SensorConst.POSITION, POSITION_AUTO)
            if (currentPreViewIndex > -1 && currentPreViewIndex < items.size) {
                items[currentPreViewIndex].let {
                    it.id?.let { id ->
                        jsonObject.put(SensorConst.DUANJU_ID, id.toInt().toString())
                    }
                    jsonObject.put(SensorConst.DUANJU_NAME, it.name ?: "")
                }
            }
            playInfoResponseBean.body?.let {
                jsonObject.put(MAIN_DUANJU_ID, it.id.toString() ?: "")
            }
            jsonObject.put(MAIN_DUANJU_NAME, playInfoResponseBean.body?.name ?: "")
            videoItem?.let {
                jsonObject.put(MAIN_JUJI_ID, it.juJiId.toString())
            }
            jsonObject.put(MAIN_JUJI_NAME, videoItem?.episodeName ?: "")

            val eventName = if (!endingFlag) EVENT_UPDATETIPWINDOW_CONTENT_CLICK else EVENT_VIDEOENDING_CONTENT_CLICK
            SensorEventUtil.trackEvent(eventName, jsonObject)
            LOG.D(TAG, "param:$jsonObject  eventName:$eventName")
        } catch (e: Exception) {
            LOG.E("PlayInfoLayer", e.message)
        }
    }

    /**
     * Formats count_down_tips with the seconds left and the name of the previewed item.
     */
    private fun upDateCountDownDesc() {
        val currentItem = items[currentPreViewIndex]
        val countDownTipsContent = String.format((activity as ActivityBase).getString(R.string.count_down_tips), currentCountDownTime, currentItem.name)
        countdown?.text = countDownTipsContent
    }

    /**
     * Registers this play id and url with the status listener, binds a url source keyed by the MD5
     * of the url and starts playback; onStart then hides the cover and starts the countdown.
     */
    private fun doPreView(playId: Int, url: String, videoView: VideoView) {
        val layer: PlayerMuteLayer? = videoView.layerHost()?.findLayer(PlayerMuteLayer::class.java) as PlayerMuteLayer?
        layer?.setCallBackInfo(playId, url, onPlayStatusListener)
        LOG.E("ShortPlayerActivity", "startPlayback:>>>> id:$playId url:$url")
        val source = MediaSource.createUrlSource(MD5.getMD5(url), url, null)
        videoView.bindDataSource(source)
        videoView.startPlayback()
    }

    /**
     * Marks the button on without re-reading the calendar, then reports the success.
     */
    fun onAddCalendarSuccess() {
        btnNotify?.text = "已开启"
        btnNotify?.isSelected = true
        calendarReusltEvent(true)
    }

    /**
     * Only reports the failure; the button keeps its state.
     */
    fun onAddCalendarFail() {
        calendarReusltEvent(false)
    }

    /**
     * Pausing also saves the item's remaining seconds so the next onStart continues from them.
     */
    fun onPause() {
        preVideoView?.let {
            it.pausePlayback()
            stopCountDown()
        }
    }

    /**
     * Restarts the preview and re-reads the reminder state without a new exposure event. A first
     * preview that onStop cancelled is posted again with the same 500 ms delay; removing it first
     * prevents a double post.
     */
    fun onResume() {
        preVideoView?.let {
            it.startPlayback()
            if (!endingFlag) {
                fillUpdateView(false)
            }
        }
        firstPreviewTask?.let {
            HandlerUtil.getCurrHandler().removeCallbacks(it)
            HandlerUtil.getCurrHandler().postDelayed(it, 500)
        }
    }

    /**
     * Stops playback and cancels the countdown and the pending first preview, but keeps
     * firstPreviewTask so onResume can post it again.
     */
    fun onStop() {
        preVideoView?.stopPlayback()
        HandlerUtil.getCurrHandler().removeCallbacks(countDownTask)
        firstPreviewTask?.let { HandlerUtil.getCurrHandler().removeCallbacks(it) }
    }

    /**
     * Loads recommendations for the playing drama's id; nothing happens when the body or id is
     * null.
     */
    fun process() {
        playInfoResponseBean.body?.id?.let { playId ->
            PlayerNetWorkUtil.getEndRecommendData(object : PlayerNetListener<RecommendResponseBean?> {
                override fun onSuccess(response: RecommendResponseBean?) {
                    response?.body?.list?.let {
                        if (it.size > 0) {
                            val resultList = ArrayList<RecommendResponseBean.RecommendItem>()

                            // leave out the drama that is currently playing
                            for (item in it) {
                                // Items without an id are kept; the rest are compared to the
                                // playing id after toInt.
                                if (item.id == null || item.id!!.toInt() != playId) {
                                    resultList.add(item)
                                }
                            }

                            if (resultList.isNotEmpty()) {
                                // A finishing activity skips the fill, so no views or previews
                                // start on a closing screen.
                                if (!activity.isFinishing) {
                                    items.addAll(resultList)
                                    fillRecommendContent(resultList)
                                }
                            } else {
                                // Nothing left after filtering: report a custom error with the
                                // drama name and id, then leave the page.
                                val map = HashMap<String, String>()
                                playInfoResponseBean.body?.let { body ->
                                    if (body.name != null) {
                                        map["duanju_name"] = body.name!!
                                    }
                                }
                                map["duanju_id"] = "$playId"
                                MonitorUtil.reportCustomErr("recommend_data_null ", "recommend_fail", map)
                                activity.onBackPressed()
                            }

                        }
                    }

                }

                // A failed request leaves the page as it is.
                override fun onFail(code: Int?, msg: String?) {
                }
            }, playId)
        }
    }

    companion object {
        const val TAG = "RecommendPageControl"
    }
}
