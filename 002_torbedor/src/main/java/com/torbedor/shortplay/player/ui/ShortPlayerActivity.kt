package com.torbedor.shortplay.player.ui

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.base.listener.AdProxy
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.ICommercialAdProvider
import com.torbedor.base.router.IMainProvider
import com.torbedor.iReader.app.hoist.HoistManager
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.ui.dialog.ToufangDialog
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.config.CommonConfig
import com.torbedor.utils.dao.CollectionDramaItem
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.event.SensorDataManager
import com.torbedor.utils.event.SensorEventUtil
import org.json.JSONObject

@Route(path = "/player/PlayerProviderImpl")
@com.torbedor.router.annotation.Module("pluginwebdiff_player_shortplay")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val TAG = "ShortPlayerActivity"
        const val EXTRA_PLAYID = "EXTRA_PLAYID"
        const val EXTRA_PLAYNAME = "EXTRA_PLAYNAME"
        const val EXTRA_PLAYCOVER = "EXTRA_PLAYCOVER"
        const val EXTRA_EPISODEID = "EXTRA_EPISODEID"
        const val EXTRA_TOTALCOUNT = "EXTRA_TOTALCOUNT"
        const val EXTRA_EPISODENAME = "EXTRA_EPISODENAME"
        const val EXTRA_EPISODENO = "EXTRA_EPISODENO"
        const val EXTRA_COMPLETESTATUS = "EXTRA_COMPLETESTATUS"
        const val EXTRA_BASEINFO = "EXTRA_BASEINFO"
        const val EXTRA_LAUNCHTIME = "EXTRA_LAUNCHTIME"
        const val EXTRA_TOUFANG = "EXTRA_TOUFANG"
        const val EXTRA_TOUFANGCLICKTIME = "EXTRA_TOUFANGCLICKTIME"
        const val EXTRA_NOTIFY = "EXTRA_NOTIFY"
        const val EXTRA_IS_TO_LATEST = "EXTRA_IS_TO_LATEST"
        const val EXTRA_SEEK_TO = "EXTRA_SEEK_TO"
        const val EXTRA_IS_FROM_MENU = "EXTRA_IS_FROM_MENU"


        const val TYPE_AD_DISMISS = "type_ad_dismiss"
        const val TYPE_AD_LOAD_COMPLETE = "type_ad_load_complete"
        const val TAG_PASTER_PRE = "前贴广告_"
        const val TAG_PASTER_POST = "后贴广告_"
        const val TAG_PASTER = "贴片广告_"

        const val TASK_TOUFANG_POP_WINDOW = "pop_window"
        const val TASK_TOUFANG_CLICK_WINDOW = "click_window"
        const val TASK_TOUFANG_GETPALY = "task_toufang_getplay"
        const val TASK_TOUFANG_STARTPLAY = "task_toufang_startplay"
        const val TASK_TOUFANG_OPENPLAY = "task_toufang_openplay"
        const val TASK_TOUFANG_FISTFRAMEPLAY = "task_toufang_fistframeplay"
        const val SP_SHORT_PLAY_UPDATE_TIP_ = "sp_short_play_update_tip_"
        const val METHOD_TYPE = "method_type" //方法名称
    }

    private var mMainProvider: IMainProvider? = null
    private var maskAdPosManager: IAdPosManager? = null
    private var prePasterAdManager: IAdPosManager? = null
    private var postPasterAdManager: IAdPosManager? = null

    private var mBaseInfo: String? = null
    private var mLaunchTime: Long? = null
    private var mPalyCover: String? = null
    private var mPlayName: String? = null
    private var mPlayId: Int? = null
    private var mEpisodeId: Int? = null
    private var mTotalCount: Int? = null
    private var mEpisodeNo: String? = null
    private var mEpisodeName: String? = null
    private var mCompleteStatus: String? = null
    private var mToufang: String? = null
    private var mToufangClickTime: String? = null
    private var mIsFromMenu = false
    private var mSeekTo = 0L
    private var toufangStatus: String? = null
    private var toufangCurrent: String? = null

    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null
    /**
     * Keyed by the page number from getPage(). A missing key means that page has not been fetched.
     */
    private var mapForData = HashMap<Int, PlayInfoResponseBean>()
    private var videoSceneview: ShortVideoSceneView? = null
    private var recommendPage: LinearLayout? = null
    private var recommendPageControl: RecommendPageControl? = null
    private var menuView: LinearLayout? = null
    private var menuCount: TextView? = null
    private var pasterAdContainer: RelativeLayout? = null
    private var palyerMaskAdContainer: RelativeLayout? = null
    private var blankView: View? = null
    private var errorView: ConstraintLayout? = null
    private var ivVideoBack: ImageView? = null

    private var loadingView: ProgressBar? = null
    private var networkFailedIcon: ImageView? = null
    private var networkFailedDesc: TextView? = null

    private var isFirst = false
    private var currentPlayOrderCount = 0
    private var currentPlayOrderCount2 = 0
    private var hasPageInfo = false
    private var toufangDialog: ToufangDialog? = null
    private var selectionsDialog: SelectionsDialog? = null
    private var mToufangFlg: Boolean? = false
    private var mToufangRequest: Boolean? = false
    private var mToufangStartisInit: Boolean? = null //是否是从初次进去重新加载列表
    private var mToufangStartisloadMore: Boolean? = null //是否是分页重新加载列表
    private var mToufangStartIndex: Int? = null //分页列表的起始index
    private var mJuidId: Int? = null
    private var mStartEpisodeid: Int? = null
    private var mCurrentPlayOrder: Int? = null
    private var mGetLatestProgress = true
    private var playerIds: String? = null
    private var hasTransactPlayId = -1
    private var hasTransactEpisodeId = -1

    private var h265HardWareEnabled = false
    private var calendarReminderTime = 0L

    /**
     * Shows the ad view from adPosManager full-size in pasterAdContainer, tagged with tag. Does
     * nothing if the container is missing.
     */
    private fun addAdView(adPosManager: IAdPosManager?, tag: String) {
        if (null == pasterAdContainer) {
            LOG.E(
                tag,
                "ShortPlayerActivity#addAdView()  (null == pasterAdContainer)  暂不添加广告"
            )
            return
        }
        // The current item is read only after the 200 ms delay, because the visible episode can
        // change in that time. An ad is only attached if the item shown at that moment is still
        // playable.
        HandlerUtil.postDelay(200L) {
            val currentVideoItem = videoSceneview?.pageView()?.currentPlayVideoData
            if (currentVideoItem == null) {
                LOG.E(
                    tag,
                    "ShortPlayerActivity#addAdView()  (null == currentVideoItem)  暂不添加广告"
                )
                return@postDelay
            }
            if (!currentVideoItem.isCanPlay) {
                LOG.E(
                    tag,
                    "ShortPlayerActivity#addAdView()  当前内容为非播放item  暂不添加广告"
                )
                return@postDelay
            }
            val adView = adPosManager?.getAdView(this, Bundle())
            val adLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // If the manager returns no view, nothing is attached, and setShowAd(true) and
            // onAdShow are not called.
            if (null != adView) {
                adView.tag = tag
                adView.layoutParams = adLayoutParams
                // The container is cleared first so it never holds more than one paster ad view at
                // a time.
                pasterAdContainer?.removeAllViews()
                pasterAdContainer?.addView(adView)
                adPosManager?.onAdShow(this, Bundle())
                videoSceneview?.setShowAd(true)
                LOG.E(
                    tag,
                    "ShortPlayerActivity#addAdView()  贴片广告已经添加到播放器中..."
                )
            }
        }
    }

    private fun onPostPasterAdEvent(adPosBundle: Bundle?, os: Array<Any?>?) {

    }



    /**
     * Sets up three ad positions, each with its own Bundle carrying AD_TYPE. Only the mask ad gets
     * a container here. Pre-roll views are placed later by addAdView into pasterAdContainer.
     */
    private fun initAdPosManager() {
        var b = Bundle()
        b.putString("AD_TYPE", "VIDEO_PLAYER_MASK")
        maskAdPosManager = AdProxy.getInstance().getAdPosManager(this, palyerMaskAdContainer, b)
        { _, _ ->
        }

        b = Bundle()
        b.putString("AD_TYPE", "VIDEO_PLAYER_PRE-ROLL")
        prePasterAdManager = AdProxy.getInstance().getAdPosManager(this, null, b)
        { args, adPosBundle ->
            if (TYPE_AD_LOAD_COMPLETE == args?.getString(METHOD_TYPE, "")) {
                LOG.I(TAG_PASTER_PRE, TAG + "  前贴广告load完毕")
                addAdView(prePasterAdManager, TAG_PASTER_PRE)
            } else if (TYPE_AD_DISMISS == args?.getString(METHOD_TYPE, "")) {
                // On dismiss, the player is told the ad is gone before the manager's onAdDismiss
                // runs.
                LOG.I(TAG_PASTER_PRE, TAG + "  前贴广告消失")
                videoSceneview?.setShowAd(false)
                prePasterAdManager?.onAdDismiss(this, null)
            }
        }


        b = Bundle()
        b.putString("AD_TYPE", "VIDEO_PLAYER_POST-ROLL")
        postPasterAdManager = AdProxy.getInstance().getAdPosManager(this, null, b)
        { args, adPosBundle ->
            onPostPasterAdEvent(args, adPosBundle)
        }

        //加载广告
        Router.getInstance()
        // This cast throws if the lookup returns null or a provider of another type.
        val baseProvider = PluginRouterClient.getProvider(
            "pluginwebdiff_player_shortplay",
            "/plugin/pluginwebdiff_ad_shortplay/base/baseProviderImpl"
        ) as ICommercialAdProvider
        // The ad strategy is loaded only when a play id is known. current_book_id is written
        // first, before that load starts.
        mPlayId?.let {
            CommonConfig.setString(
                "current_book_id",
                mPlayId.toString()
            )
            val bookInfo = Bundle()
            bookInfo.putString("book_id", mPlayId.toString())
            baseProvider.loadAdStrategyOnce(
                "POS_ALL",
                ZYLoginUtil.getVisitorId(),
                bookInfo
            )
            LOG.E(
                "视频蒙层广告_",
                "播放器开始加载内容策略   book_id : $mPlayId"
            )
        }
    }

    private val observerRefresh: Observer<in Any?> = Observer {
        if (it == null || it is String) {

        }
    }
    private val observer: Observer<in Any?> = Observer { any ->
        if (any == null || any is String) {

        } else if (any is List<*> && any.isNotEmpty()) {
            val order = any.size
            val firstvideoitem = any[0]
            if (firstvideoitem is VideoItem) {

            } else {
            }
        } else {
        }
    }
    private val observerDialog: Observer<in Any?> = Observer {
        if (it == null || it is String) {

        } else {
            // The adapter refresh waits 1000 ms after a non-null, non-String value arrives.
            HandlerUtil.postDelay(1000) {
                videoSceneview!!.pageView()?.adapter?.refresh()

            }
        }
    }

    private fun getStartIndex(currentPlayOrder: Int): Int {
        // Pages hold 30 episodes and are numbered from 1, so page 1 starts at order 1 and page 3
        // starts at (3 - 1) * 30 + 1 = 61.
        return (getPage(currentPlayOrder) - 1) * 30 + 1
    }

    private fun canPreLoadToFront(currentPlayOrder: Int): Boolean {
        // Returns true when the page containing currentPlayOrder has not been stored in mapForData
        // yet.
        val pageInfo = mapForData[getPage(currentPlayOrder)]
        return pageInfo == null
    }

    private fun canPreLoadToEnd(currentPlayOrder: Int): Boolean {
        // Returns true only when all of these hold: current_count is known, currentPlayOrder is
        // below it, its page is not yet in mapForData, and the current item is playable.
        return if (mPlayInfoResponseBean != null && mPlayInfoResponseBean!!.body?.current_count != null) {
            if (currentPlayOrder < mPlayInfoResponseBean!!.body.current_count.toInt()) {
                val pageInfo = mapForData[getPage(currentPlayOrder)]
                return if (pageInfo == null && videoSceneview != null && videoSceneview?.pageView() != null && videoSceneview?.pageView()?.currentPlayVideoData != null && videoSceneview?.pageView()?.currentPlayVideoData?.isCanPlay == true)
                    true
                else
                    false
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun gotoNextPlayCallback(adPosBundle: Bundle?, os: Array<Any?>?) {
        adPosBundle?.let {
            // getBoolean returns false when "start_play" is absent, so the player only moves to
            // the next episode when it is set to true.
            val bShouldPlay = it.getBoolean("start_play")
            if (bShouldPlay) {
                // 继续播放
                videoSceneview?.pageView()?.gotoNextPlay(false)
            }
        }
    }

    // 判断是否拥有日历读写权限
    private fun hasCalendarPermission(): Boolean {
        // Both READ_CALENDAR and WRITE_CALENDAR must be granted. neededPer is an instance
        // property, so it is already set when this runs, even though it is declared below.
        return EasyPermissions.hasPermissions(this, neededPer[0], neededPer[1])
    }

    // 权限申请
    private var neededPer = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    private val CALENDAR_REQUEST_CODE = 102
    private var calendarReminderTitle = ""

    private fun eventReport(
        type: String,
        duanjuId: Int,
        duanjuName: String?,
        jujiId: String?,
        jujiName: Int,
        errMsg: String?,
        reqResult: String?
    ) {
        try {
            val eventObject = JSONObject()
            // duanju_id is left out unless it is positive, but juji_name is always written, even
            // when it is 0.
            if (duanjuId > 0) {
                eventObject.put("duanju_id", duanjuId.toString())
            }
            if (!TextUtils.isEmpty(duanjuName)) {
                eventObject.put("duanju_name", duanjuName)
            }
            if (!TextUtils.isEmpty(jujiId)) {
                eventObject.put("juji_id", jujiId)
            }
            eventObject.put("juji_name", jujiName.toString())
            eventObject.put("launch_time", mLaunchTime)
            eventObject.put("connsum_usetime", System.currentTimeMillis() - mLaunchTime!!)
            if (!TextUtils.isEmpty(reqResult))
                eventObject.put("req_result", reqResult)
            if (!TextUtils.isEmpty(errMsg))
                eventObject.put("err_msg", errMsg)
            eventObject.put("tracking_type", "toufang")
            eventObject.put("page", "")
            eventObject.put("page_type", "")
            eventObject.put("from_page", "")
            eventObject.put("from_page_type", "")

            // The flattened copy with "eventName" is built only when there is no logged-in user
            // name. Sensors tracking below runs in every case.
            if (TextUtils.isEmpty(ZYLoginUtil.getUserName())) {
                val jsonObject = JSONObject()
                jsonObject.put("eventName", type)
                val keys: MutableIterator<*> = eventObject.keys()
                while (keys.hasNext()) {
                    val obj = keys.next()
                    val key = obj as String
                    jsonObject.put(key, eventObject.get(key))
                }

                HoistManager.toufangEventBuchang(jsonObject)
            }

            SensorEventUtil.trackEvent(type, eventObject)
            // The data is flushed right away, so this event does not wait for the next batch.
            SensorDataManager.sendSensorDataNow()
        } catch (e: Exception) {
                 LOG.E("DeliveryManager", e.message)
        }

    }

    /**
     * mEpisodeId and mTotalCount must be set, or the !! calls throw. A non-empty mCompleteStatus
     * must be a number for toInt().
     */
    private fun collection() {
        val itemBean = CollectionDramaItem().apply {
            this.collectionId = mPlayId.toString()
            this.collectionName = mPlayName
            this.coverPath = mPalyCover
            this.currentWatchIndex = mEpisodeId!!
            this.totalNum = mTotalCount!!
            // updateWatchIndex takes the total episode count, not the episode being watched.
            this.updateWatchIndex = mTotalCount!!
            this.lastWatchTime = System.currentTimeMillis()
            this.isHotPlay = 1
            if (!TextUtils.isEmpty(mCompleteStatus))
                this.updateState = mCompleteStatus!!.toInt()

        }

        val collectProvider: ICollectProvider = Router.getInstance()
            .navigation(
                ICollectProvider::class.java,
                "/plugin/pluginwebdiff_collect_shortplay/enter/collect"
            )
        collectProvider.upsertCollectToShelf(itemBean)
    }

    /**
     * isOfflineStatus removes the drama from the shelf even when isShow is false.
     */
    private fun errorView(isShow: Boolean, isOfflineStatus: Boolean = false) {
        if (isOfflineStatus) {
            val collectProvider: ICollectProvider = Router.getInstance()
                .navigation(
                    ICollectProvider::class.java,
                    "/plugin/pluginwebdiff_collect_shortplay/enter/collect"
                )
            collectProvider.deleteCollectInShelf(mPlayId.toString())
        }
        errorView?.visibility = if (isShow) View.VISIBLE else View.GONE
        // Hiding the error view turns load-more back on. Showing it turns load-more off.
        if (!isShow) {
            videoSceneview?.setLoadMoreEnabled(true)
            return
        }
        videoSceneview?.setLoadMoreEnabled(false)
        // The offline state swaps in the offline text and icon and returns before the retry click
        // listener is set.
        if (isOfflineStatus) {
            networkFailedDesc?.text = resources.getString(R.string.video_offline)
            networkFailedIcon?.setImageResource(R.drawable.video_offline)
            return
        }
        // Tapping the error view calls requestData() again.
        errorView?.setOnClickListener {
            requestData()
        }
    }

}
