package com.torbedor.shortplay.player.ui

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.qihoo360.replugin.c
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.data.PlayerNetListener
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.ui.dialog.ToufangDialog
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.CalendarReminderUtils
import com.torbedor.shortplay.player.utils.ReportUtils
import com.torbedor.shortplay.player.utils.Utils
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.easypermissions.EasyPermissions

@com.torbedor.router.annotation.Module("pluginwebdiff_player_shortplay")
@Route(path = "/player/PlayerProviderImpl")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {
    private var currentPlayOrderCount = 0
    private var videoSceneview: ShortVideoSceneView? = null
    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null
    private var mPlayId: Int? = null
    private var mCurrentPlayOrder: Int? = null
    private var recommendPage: LinearLayout? = null
    private var recommendPageControl: RecommendPageControl? = null
    private var menuCount: TextView? = null
    private val mapForData = HashMap<Int, PlayInfoResponseBean?>()
    var selectionsDialog: SelectionsDialog? = null
    var toufangDialog: ToufangDialog? = null
    private val CALENDAR_REQUEST_CODE = 0
    var calendarReminderTitle = ""
    var calendarReminderTime: Long = 0

    lateinit var neededPer: Array<String>

    fun requestByChooseEpisode(startIndex: Int, endIndex: Int, isRefreshLock: Boolean, isRefreshVIP: Boolean, onChooseEpisodeDataListener: OnChooseEpisodeDataListener?, isStartPlay: Boolean) {
        // Load-more is re-enabled before the range check, so even a rejected VIP refresh turns it
        // back on.
        if (isRefreshVIP) {
            videoSceneview?.setLoadMoreEnabled(true)
        }
        // startIndex must be at least 1 and, once a body is known, no larger than current_count;
        // before any body arrives, any positive startIndex passes.
        if (startIndex <= 0 || mPlayInfoResponseBean?.body != null &&  startIndex > mPlayInfoResponseBean?.body?.current_count!!) {
            return
        }
        ReportUtils.d(Const.TAG_PLAYER, "requestByChooseEpisode -> startIndex:$startIndex endIndex$endIndex isRefreshLock:$isRefreshLock isRefreshVIP:$isRefreshVIP isStartPlay:$isStartPlay")
        if (mPlayId == null) return
        val playId = mPlayId!!.toInt()
        val currentCount = mPlayInfoResponseBean?.body?.current_count
        // On a lock refresh with episodes left past endIndex, the request reaches one further:
        // endIndex 30 of 80 asks for up to 31.
        val canLoadMore = currentCount != null && endIndex < currentCount
        PlayerNetWorkUtil.getPlayInfoData(object : PlayerNetListener<PlayInfoResponseBean>() {
            override fun onFail(code: Int?, msg: String?) {
                ToastUtil.centerShow("数据获取失败")
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(playInfoResponseBean: PlayInfoResponseBean?) {
                // Stored before the validity check, so an invalid response still replaces the
                // previous bean.
                mPlayInfoResponseBean = playInfoResponseBean

                // A null response passes this check and continues; an invalid one ends in the
                // failure toast.
                if (playInfoResponseBean != null && !playInfoResponseBean.isDataValid) {
                    onFail(-1,"")
                    return
                }
                maybeDisableLoadMore()
                menuCount?.text = "共" + playInfoResponseBean?.body?.current_count + "集"
                // Refresh path: reports the first episode of the new list, replaces the list and
                // returns early, so the page cache and onChooseEpisodeDataListener are skipped.
                if (isRefreshLock || isRefreshVIP) {
                    PlayerNetWorkUtil.reportPlayRecord(mPlayId!!, playInfoResponseBean?.getExecuteListData(isSupportH265())?.get(0)?.episodeId!!, playInfoResponseBean.getExecuteListData(isSupportH265())?.get(0)!!.episodeName, mCurrentPlayOrder!!)
                    updateLocalRecord()
                    Utils.savePlayerReaderLocal(mPlayId!!)
                    videoSceneview?.pageView()?.refreshData(playInfoResponseBean.getExecuteListData(isSupportH265()), isRefreshLock && isStartPlay || isRefreshVIP, isRefreshVIP)
                    updateMapData(playInfoResponseBean.body?.episode_list, isRefreshVIP)
                    if (isRefreshVIP) {
                        LOG.D(Const.TAG_PLAYER, "isRefreshVIP $mCurrentPlayOrder")
                        maybeNeedMoreData()
                    }
                    return
                }
                val page = getPage(startIndex)
                mapForData[page] = playInfoResponseBean
                // Episodes before the current play order are prepended, later ones appended;
                // mCurrentPlayOrder must already be set.
                if (startIndex < mCurrentPlayOrder!!) {
                    videoSceneview?.pageView()?.appendItemsToFront(playInfoResponseBean?.getExecuteListData(isSupportH265()))
                } else {
                    videoSceneview?.pageView()?.appendItems(playInfoResponseBean?.getExecuteListData(isSupportH265()))
                }
                onChooseEpisodeDataListener?.onGetData(playInfoResponseBean)
            }
        }, playId, startIndex, if (isRefreshLock && canLoadMore) endIndex + 1 else endIndex)
    }

    fun reset() {
        currentPlayOrderCount = 0
    }

    // Episodes are paged in blocks of 30; pages are 1-based
    private fun getPage(startIndex: Int): Int {
        // Rounds up to the page holding startIndex: 1 and 30 give page 1, 31 gives 2, 60 gives 2,
        // 61 gives 3.
        return if (startIndex % 30f == 0f) {
            (startIndex / 30.0).toInt()
        } else {
            (startIndex / 30.0).toInt() + 1
        }
    }


    fun setCalendarReminder() {
        if (hasCalendarPermission()) {
            requestAddCalendarEvent()
            // Success is judged by whether a matching event exists afterwards, not by the add call
            // itself.
            if (CalendarReminderUtils.hasCalendarEvent(this, calendarReminderTitle, calendarReminderTime)) {
                recommendPageControl?.onAddCalendarSuccess()
            } else {
                recommendPageControl?.onAddCalendarFail()
            }
        } else {
            LOG.D("ShortPlayerActivity", "requestPermissions")
            // neededPer must be initialised with at least two entries before this runs.
            EasyPermissions.requestPermissions(this, c.getPluginContext().getString(R.string.calendar_permission_alert_message), CALENDAR_REQUEST_CODE, neededPer[0], neededPer[1])
        }
    }

    ////////////视频结束后推荐页///////////
    fun showRecommendPage(videoItem: VideoItem?, endingFlag: Boolean) {
        if (mPlayInfoResponseBean?.body == null) return
        recommendPage = findViewById(R.id.recommend_page)
        if (recommendPage != null) {
            recommendPageControl = RecommendPageControl(mPlayInfoResponseBean!!, this@ShortPlayerActivity, endingFlag)
            recommendPageControl!!.setVideoItem(videoItem)
            recommendPageControl!!.setRootView(recommendPage!!)
            // Playback stops before the recommend page takes over.
            videoSceneview?.pageView()?.stop()
            recommendPageControl!!.process()
        }
    }

    interface OnChooseEpisodeDataListener {
        fun onGetData(playInfoResponseBean: PlayInfoResponseBean?)
    }

    companion object
}
