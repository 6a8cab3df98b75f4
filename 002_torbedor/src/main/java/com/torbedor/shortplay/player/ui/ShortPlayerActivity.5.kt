package com.torbedor.shortplay.player.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.base.listener.Callback
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.iReader.app.hoist.HoistManager
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.adapter.ShortVideoAdapter
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.PlayRecordResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.data.PlayerNetListener
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.player.ShortVideoStrategy
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.CalendarReminderUtils
import com.torbedor.shortplay.player.utils.ReportUtils
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.CONSTANT
import com.torbedor.utils.LOG
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.event.SensorDataManager
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.livedatabus.LiveDataBus
import java.util.HashMap
import org.json.JSONObject

@Module("pluginwebdiff_player_shortplay")
@Route(path = "/player/PlayerProviderImpl")
class ShortPlayerActivity :  AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {
    companion object {

        private fun observerRefresh(activity: ShortPlayerActivity, s: Any?) {
            val topActivity = ActivityStack.getInstance().topActivity
            // Only acts when the top of the stack is a ShortPlayerActivity of any instance, not
            // necessarily the one passed in, so a refresh event is ignored while another screen
            // covers the player.
            if (topActivity !is ShortPlayerActivity) {
                return
            }
            if (Const.LIVE_BUS_REFRESH == s) {
                ReportUtils.d(Const.TAG_PLAYER, "${activity.mPlayId} 因为链接过期，收到需要刷新")
                ReportUtils.monitorToServer("${activity.mPlayId} 因为链接过期，收到需要刷新", "urlInvalid", null)

                // Cached play info is dropped before reloading, so the new request does not reuse
                // entries from before the refresh.
                activity.mapForData.clear()
                // 清除adapter的数据
                activity.videoSceneview?.pageView()?.clearData()
                activity.videoSceneview?.pageView()?.stop()
                activity.requestData()
            } else if (Const.LIVE_HIDE_LOADING == s) {
                activity.showLoadingView(false)
            }
        }

        private fun onCreateToufangRefresh(activity: ShortPlayerActivity) {
            // mPlayId is handed to PlayerNetWorkUtil before the bus value is posted, so observers
            // reading it see the new id. When mPlayId is null nothing is posted at all.
            if (!TextUtils.isEmpty(CONSTANT.sToufangId) && activity.mPlayId != null) {
                PlayerNetWorkUtil.mPlayId = activity.mPlayId!!
                LiveDataBus.get().with("notify").value = CONSTANT.sToufangId
            } else if (activity.mPlayId != null) {
                PlayerNetWorkUtil.mPlayId = activity.mPlayId!!
                LiveDataBus.get().with("REFRESH_COMMAND").value = Const.LIVE_BUS_TOU_FANG_REFRESH
            }
        }

        private fun onCreatePlayIdRefresh(mPlayId: Int) {
            PlayerNetWorkUtil.mPlayId = mPlayId
            LiveDataBus.get().with("REFRESH_COMMAND").value = Const.LIVE_BUS_TOU_FANG_REFRESH
        }

        private fun onCreateToufangRequest(activity: ShortPlayerActivity, s: String?) {
            // When mToufangRequest is true, the three saved start arguments must already be set,
            // or the forced unwraps throw.
            if (activity.mToufangRequest != null && activity.mToufangRequest!!) {
                activity.request(activity.mToufangStartIndex!!, activity.mToufangStartisInit!!, activity.mToufangStartisloadMore!!)
            }
        }

        private fun onSelectedPage(
            recyclerView: RecyclerView,
            position: Int,
            activity: ShortPlayerActivity,
            videoData: VideoItem?,
        ) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            LOG.E("前贴广告_", "ShortPlayerActivity#onPageSelected  viewHolder是否为null  ${viewHolder == null}")
            if (viewHolder is ShortVideoAdapter.ViewHolder) {
                // 为了不影响其他播放器实例,这里查找页面中的广告容器后先将其中的广告移除掉
                if (activity.pasterAdContainer?.childCount != null && activity.pasterAdContainer?.childCount!! > 0) {
                  val adView =   activity.pasterAdContainer?.getChildAt(0)

                    activity.pasterAdContainer?.removeAllViews()

                    if ("前贴广告_".equals(adView?.tag)) {
                        activity.videoSceneview?.showAd = false

                        activity.prePasterAdManager?.onAdDismiss(activity, Bundle())
                    } else if ("后贴广告_".equals(adView?.tag)) {
                        activity.videoSceneview?.showAd = false

                        activity.postPasterAdManager?.onAdDismiss(activity, Bundle())

                    }
                }
                // The container is switched to the new page before the null-data check, so the
                // next page change clears this page's container.
                activity.pasterAdContainer = viewHolder.videoView.findViewById(R.id.paster_ad_container);
                if (videoData == null) {
                    LOG.E("前贴广告_", "ShortPlayerActivity # 当前数据为空，不加载广告")
                    return
                }
                // 如果当前不是视频页，不加载广告
                if (!videoData.isCanPlay) {
                    LOG.E("前贴广告_", "ShortPlayerActivity # 当前是非视频页，不加载广告")
                    // 处理掉底部视频广告
                    activity.requestBottomVideoMaskAd()
                    return
                }

                // 加载广告
                val bundle = Bundle()
                bundle.putInt("chapterIndex", videoData.episodeId)
                bundle.putInt("playId", videoData.playId)
                val callback = Callback { data, args ->

                    if (data?.getBoolean("start_play") == true) {
                        LOG.E("前贴广告_", "ShortPlayerActivity # 广告消失   开始播放视频")
                        // The callback path refreshes the strategy's item list before starting
                        // playback. The direct path below does not.
                        ShortVideoStrategy.setItems(activity.videoSceneview?.pageView()?.shortVideoAdapter?.items)
                        activity.videoSceneview?.pageView()?.togglePlayback(position)
                        // 显示底部视频广告
                        activity.requestBottomVideoMaskAd()
                    }
                }
                val data: Bundle? = activity.prePasterAdManager?.loadAd(activity, bundle,callback);
                // A null result (no manager, or no bundle returned) falls to the else branch and
                // plays at once. A bundle without "start_play" reads as false, so playback then
                // waits for the callback.
                if (data?.getBoolean("start_play", false) == false) {
                    LOG.D("前贴广告_", "播放器尝试加载广告  第 ${videoData.episodeId} 集,bundle=${bundle}")
                } else {
                    LOG.E("前贴广告_", "ShortPlayerActivity #   无前贴广告 开始播放视频 ")
                    activity.videoSceneview?.pageView()?.togglePlayback(position)
                    // 显示底部视频广告
                    activity.requestBottomVideoMaskAd()
                }
            }
        }
    }

    interface OnChooseEpisodeDataListener {
        fun onGetData(playInfoResponseBean: PlayInfoResponseBean?)
    }

    private var mCurrentPlayOrder: Int? = null
    private var mStartEpisodeid: Int? = null
    private var mGetLatestProgress: Boolean = true
    private var mLaunchTime: Long? = null  //进入播放器的时间
    private var mPlayId: Int? = null
    private var videoSceneview: ShortVideoSceneView? = null

    private var mToufangStartIndex: Int? = null
    private var mToufangStartisInit: Boolean? = null
    private var mToufangStartisloadMore: Boolean? = null

    private var prePasterAdManager: IAdPosManager? = null
    private var postPasterAdManager: IAdPosManager? = null
    private var maskAdPosManager: IAdPosManager? = null

    private var pasterAdContainer: RelativeLayout? = null

    private lateinit var calendarReminderTitle: String

    private var calendarReminderTime: Long = 0L

    private var mapForData = HashMap<Int, PlayInfoResponseBean>()

    private var mToufangRequest: Boolean? = false

    private fun playProgressUpdate(playId: Int, episodeId: Int, currentPosition: Long, duration: Long, nextCanPlay: Boolean) {
        if (currentPosition < 0 || duration < 0) return

        // Preloading runs at most once per playId and episodeId pair. A repeat progress tick for
        // the same episode returns here.
        if (hasTransactPlayId == playId && hasTransactEpisodeId == episodeId) return

        if (!nextCanPlay) return

        // 视频时长较短时直接预加载贴片广告
        if (duration <= 30000L) {
            LOG.I("ShortPlayerActivity", "预加载贴片,playId=${playId},chapterIndex=$episodeId,duration=$duration")
            val bundle = Bundle()
            bundle.putString(Const.COMMAND, "COMMAND_PRE_LOAD_AD")
            bundle.putInt("playId", playId)
            bundle.putInt("chapterIndex", episodeId)
            prePasterAdManager?.transact(bundle, null)
            postPasterAdManager?.transact(bundle, null)

            hasTransactPlayId = playId
            hasTransactEpisodeId = episodeId
            return
        }
        // Longer videos preload when 30 s or less remain. For example, duration 90000 and position
        // 60000 leave 30000, which triggers it; position 59999 does not.
        if (duration - currentPosition <= 30000L) {
            LOG.I("ShortPlayerActivity", "预加载贴片,playId=${playId},chapterIndex=$episodeId,duration=$duration,currentPosition=$currentPosition")
            val bundle = Bundle()
            bundle.putString(Const.COMMAND, "COMMAND_PRE_LOAD_AD")
            bundle.putInt("playId", playId)
            bundle.putInt("chapterIndex", episodeId)
            prePasterAdManager?.transact(bundle, null)
            postPasterAdManager?.transact(bundle, null)

            hasTransactPlayId = playId
            hasTransactEpisodeId = episodeId
        }

    }

    /**
     * Both start at -1 so the first real episode never matches the "already preloaded" check.
     */
    private var hasTransactPlayId: Int = -1
    private var hasTransactEpisodeId: Int = -1

    /**
     * 上报投放弹窗事件
     */
    private fun popupwindowEventReport(
        eventName: String,
        duanjuId: Int,
        duanjuName: String,
        jujiId: String,
        jujiName: Int,
        content: String
    ) {
        try {
            val props = JSONObject()
            props.put("page", "播放页")
            props.put("page_type", "play")
            props.put("position", "投放弹窗")
            props.put("window_name", "投放弹窗")
            props.put("window_type", "other")


            // duanju_id is sent only for positive ids, while juji_name is always sent.
            if (duanjuId > 0) {
                props.put("duanju_id", duanjuId.toString())
            }
            if (!TextUtils.isEmpty(duanjuName)) {
                props.put("duanju_name", duanjuName)
            }
            if (!TextUtils.isEmpty(jujiId)) {
                props.put("juji_id", jujiId)
            }

            props.put("juji_name", jujiName.toString())
            if (!TextUtils.isEmpty(content)) {
                props.put("content", content)
            }
            // With org.json, putting a null value removes the key, so launch_time is omitted when
            // mLaunchTime is null.
            props.put("launch_time", mLaunchTime)
            // 如果未登陆
            if (TextUtils.isEmpty(ZYLoginUtil.getUserName())) {
                val sdkJson = JSONObject()
                sdkJson.put("eventName", eventName)
                val iterator: Iterator<String?> = props.keys()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    sdkJson.put(next, props[next])
                }
                HoistManager.toufangEventBuchang(sdkJson)
            }
            SensorEventUtil.trackEvent(eventName, props)
            SensorDataManager.sendSensorDataNow()
        } catch (e: Exception) {
            LOG.E("DeliveryManager", e.message)
        }
    }

    /**
     * calendarReminderTitle is lateinit, so it must be assigned before this runs or the access
     * throws.
     */
    private fun requestAddCalendarEvent() {
        LOG.D("ShortPlayerActivity", "requestAddCalendarEvent $calendarReminderTitle $calendarReminderTime")
        CalendarReminderUtils.addCalendarEvent(this, calendarReminderTitle, "", calendarReminderTime, "", 0, 0, 0)
    }

    /**
     * 获取底部视频广告
     */
    private fun requestBottomVideoMaskAd() {
        // 取出当前播放的数据
        val data = videoSceneview?.pageView()?.currentPlayVideoData
        maskAdPosManager?.loadAd(this, Bundle().apply {
            // Without current play data the bundle is sent empty, with neither chapterIndex nor
            // canPlay.
            if (data != null) {
                putInt("chapterIndex", data.episodeId)
            }
            if (data != null) {
                putBoolean("canPlay", data.isCanPlay)
            }
        })
    }

    private fun requestData(){
        // The loading view is shown before either path, and it is hidden later through the
        // LIVE_HIDE_LOADING bus value.
        showLoadingView(true)
        if (mGetLatestProgress) {
            // Every branch ends in request(mStartEpisodeid!!, true, false), so mStartEpisodeid
            // must be non-null even when a record is found. Only a recorded episode above 0
            // replaces it through getStartIndex. A failed lookup keeps the existing start.
            PlayerNetWorkUtil.getRecordProgress(mPlayId!!, object : PlayerNetListener<PlayRecordResponseBean> {
                override fun onSuccess(bean: PlayRecordResponseBean?) {
                    if (bean?.recordEposideId is Int) {
                        if ((bean?.recordEposideId as Int) > 0) {
                            mCurrentPlayOrder = bean?.recordEposideId as Int
                            mStartEpisodeid = getStartIndex(mCurrentPlayOrder!!)
                            request(mStartEpisodeid!!, true, false)
                        } else {
                            request(mStartEpisodeid!!, true, false)
                        }
                    } else {
                        request(mStartEpisodeid!!, true, false)
                    }
                }

                override fun onFail(code: Int?, msg: String?) {
                    request(mStartEpisodeid!!, true, false)
                }

            })
        } else {
            request(mStartEpisodeid!!, true, false)
        }
    }

}
