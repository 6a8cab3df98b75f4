package com.torbedor.shortplay.player.ui

import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.torbedor.base.router.ICollectProvider
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.ui.dialog.ToufangDialog
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.utils.LOG
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.event.SensorConst
import com.torbedor.utils.event.SensorEventUtil
import org.json.JSONObject
import kotlin.math.max

@Module("pluginwebdiff_player_shortplay")
@Route(path = "/player/PlayerProviderImpl")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {

    private var videoSceneview: ShortVideoSceneView? = null
    var selectionsDialog: SelectionsDialog? = null
        private set
    val CALENDAR_REQUEST_CODE: Int
    var neededPer: Array<String>
        private set
    private var mapForData = HashMap<Int, PlayInfoResponseBean>()
    private var mToufangFlg: Boolean? = null
    private var mEpisodeName: String? = null
    private var mJuidId: Int? = null
    private var mPlayId: Int? = null
    private var mCurrentPlayOrder: Int? = null
    private var mSeekTo: Long = 0
    private var mStartEpisodeid: Int? = null
    private var mToufang: String? = null
    private var isFirst = false
    private var mBaseInfo: String? = null
    private var mPlayName: String? = null
    private var errorView: ConstraintLayout? = null
    private var loadingView: ProgressBar? = null
    private var menuCount: TextView? = null

    var toufangDialog: ToufangDialog? = null
        private set
    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null

    /**
     * Copies each refreshed episode into whichever cached page holds its order; pages not in
     * mapForData are skipped. Every item needs an order, or this throws.
     */
    private fun updateMapData(list: MutableList<PlayInfoResponseBean.EpisodeItem>?, isRefreshVip: Boolean) {
        list?.forEach { updaData ->
            mapForData[getPage(updaData.order!!)]?.body?.apply {
                if (isRefreshVip) {
                    this.vip = mPlayInfoResponseBean?.body?.vip
                    // With isRefreshVip, vip and complete_status come from mPlayInfoResponseBean;
                    // complete_status falls back to -1 when absent.
                    this.complete_status = mPlayInfoResponseBean?.body?.complete_status ?: -1
                }
                this.episode_list?.forEach {
                    if (updaData.order == it.order) {
                        // set keeps the list size unchanged, so the enclosing forEach can keep
                        // iterating.
                        episode_list?.set(episode_list!!.indexOf(it), updaData)
                    }
                }
            }
        }
    }

    private fun resolveTo(playInfoResponseBean: PlayInfoResponseBean?) {
        val data = playInfoResponseBean?.getExecuteListData(isSupportH265())
        if (playInfoResponseBean == null || data == null) {
            errorView(true, false)
            return // 数据是错的，要么加载失败，要么数据不对
        }
        // mCurrentPlayOrder must be set before any response is resolved, or this throws.
        var order = mCurrentPlayOrder!!
        var index = playInfoResponseBean.getIndexByOrder(order, data)
        val canPlayVideoDataIndex = playInfoResponseBean.getCanPlayVideoDataIndex(data)
        if ((index == -1 || !data[index].isCanPlay) && (canPlayVideoDataIndex == -1)) {
            // Nothing playable here: restart from the episode before the first charged one
            order = (mPlayInfoResponseBean?.body?.start_charge_point?.let { max(it - 1, 0) }
                ?: 0).also { mCurrentPlayOrder = it }

            // Example: start_charge_point 5 gives order 4; 0 or absent gives 0, never negative.
            val playPage = getStartIndex(order)
            request(playPage, true)
        } else {
            // An order past the last item's episodeId shows the first playable item, or item 0 if
            // none is playable.
            if (mCurrentPlayOrder!! > data[data.size - 1].episodeId) { // 错误集数，直接展示第一条数据即可
                if (canPlayVideoDataIndex == -1) videoSceneview?.pageView()?.setItems(data, 0)
                else videoSceneview?.pageView()?.setItems(data, canPlayVideoDataIndex)
                maybeNeedMoreData()
            } else if (index != -1 && data[index].isCanPlay) {
                // The saved seek position is applied only when the requested episode itself is
                // playable.
                data[index].seekTo = mSeekTo
                data[index].needSeekTo = true
                videoSceneview?.pageView()?.setItems(data, index, false)
                onSelected(index, data[index])
                maybeNeedMoreData()
            } else {
                if (canPlayVideoDataIndex == -1) videoSceneview?.pageView()?.setItems(data, 0)
                else videoSceneview?.pageView()?.setItems(data, canPlayVideoDataIndex)
                maybeNeedMoreData()
            }
            mPlayName = playInfoResponseBean.body?.name
            mEpisodeName = videoSceneview?.pageView()?.currentPlayVideoData?.episodeId.toString()
            mJuidId = videoSceneview?.pageView()?.currentPlayVideoData?.juJiId
            // The exposure event is sent only when isFirst is set.
            if (isFirst) {
                showEvent()
            }
            errorView(false, false)
        }
    }

    private fun showEvent() {
        // Nothing is tracked without both a play name and an episode name; tracking errors are
        // logged, not thrown.
        if (TextUtils.isEmpty(mPlayName) || TextUtils.isEmpty(mEpisodeName)) return
        try {
            val jsonObject = JSONObject()
            jsonObject.put(SensorConst.DUANJU_ID, mPlayId.toString())
            jsonObject.put(SensorConst.DUANJU_NAME, mPlayName)
            jsonObject.put(SensorConst.JUJI_ID, mJuidId.toString())
            jsonObject.put(SensorConst.JUJI_NAME, mEpisodeName)
            jsonObject.put(SensorConst.PAGE, Const.PAGE_PLAY)
            jsonObject.put(SensorConst.PAGE_TYPE, Const.PAGE_TYPE_PLAY)
            SensorEventUtil.trackEvent(Const.EVENT_PLAY_EXPOSURE, jsonObject)
        } catch (e: Exception) {
            LOG.E("ShortPlayerActivity", e.message)
        }
    }

    private fun showLoadingView(isLoading: Boolean) {
        loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Builds a single-episode bean from the "body" of mBaseInfo. It throws if shortplay_id,
     * complete_status, start_charge_point or episode is missing.
     */
    private fun toufangInfo() {
        val obj = JSON.parseObject(mBaseInfo)
        val hoistBean = JSON.parseObject(obj?.getString("body"), HoistBean::class.java)
        mPlayInfoResponseBean = PlayInfoResponseBean()
        mPlayInfoResponseBean!!.body = PlayInfoResponseBean.Body()
        mPlayInfoResponseBean!!.body!!.id = hoistBean?.shortplay_id!!
        mPlayInfoResponseBean!!.body!!.name = hoistBean.shortplay_name
        mPlayInfoResponseBean!!.body!!.complete_status = hoistBean.complete_status!!
        mPlayInfoResponseBean!!.body!!.cover = hoistBean.cover
        mPlayInfoResponseBean!!.body!!.start_charge_point = hoistBean.start_charge_point!!
        mPlayInfoResponseBean!!.body!!.episode_list = ArrayList()
        mPlayInfoResponseBean!!.body!!.episode_list!!.add(hoistBean.episode!!)
        mPlayInfoResponseBean!!.body!!.collect = hoistBean.collect
        mPlayInfoResponseBean!!.body!!.vip = hoistBean.vip
        mPlayInfoResponseBean!!.body!!.current_count = hoistBean.current_count
        // target_count keeps its default when the payload has none.
        hoistBean.target_count?.let { mPlayInfoResponseBean!!.body!!.target_count = it.toInt() }
        mToufangFlg = true
        menuCount?.text = "共" + hoistBean.current_count + "集"
        // The single episode is shown only if the page view has no data yet; the request below
        // runs either way.
        if (videoSceneview?.pageView()?.isHasData == false) {
            resolveTo(mPlayInfoResponseBean)
        }
        request(mStartEpisodeid!!, true)
    }

    var calendarReminderTime: Long = 0
        private set

    /**
     * Only updates an existing shelf record and never creates one. Watch index and total are
     * overwritten only when known, and the watch time always is.
     */
    private fun updateLocalRecord() {
        val collectProvider = Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider
        val local = collectProvider.queryShelfCollect(mPlayId.toString())
        if (local != null) {
            mCurrentPlayOrder?.let { local.currentWatchIndex = it }
            local.lastWatchTime = System.currentTimeMillis()
            mPlayInfoResponseBean?.body?.current_count?.let { local.totalNum = it.toInt() }
            val instance = Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider
            instance.upsertCollectToShelf(
                local
            )
        }
    }

    var calendarReminderTitle: String
        private set

    val observer: Observer<in Any>

    val observerDialog: Observer<in Any>

    val toufangInfo: String?
        get() = mToufang

    override fun finish() {
        super.finish()
        LOG.E("ShortPlayerActivity", "finish : stop play")
        // Playback is stopped after super.finish() has run.
        videoSceneview?.pageView()?.stop()
    }
}
