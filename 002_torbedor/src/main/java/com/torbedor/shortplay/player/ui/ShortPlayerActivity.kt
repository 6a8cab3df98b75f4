/*
 * Runs the short drama player: it reads the drama and start episode from the launching intent,
 * fetches episode info in pages of 30 orders through PlayerNetWorkUtil, caches each response in
 * mapForData by page number and feeds the items to the ShortVideoSceneView pager, prepending or
 * appending as the user moves. Each page selection drives pre-roll, post-roll and bottom mask ads,
 * play-record reports, shelf updates and a recent-drama list in SPHelperTemp. LiveDataBus
 * observers let other components force a refetch, hide the spinner, report "toufang" milestones or
 * offer another drama. The ad managers exist only after initAdPosManager, which ends onCreate, so
 * earlier ad calls do nothing.
 */
package com.torbedor.shortplay.player.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.qihoo360.replugin.c
import com.ss.ttvideoengine.InfoWrapper
import com.ss.ttvideoengine.TTVideoEngine
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.base.listener.AdProxy
import com.torbedor.base.listener.Callback
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.ICommercialAdProvider
import com.torbedor.base.router.IMainProvider
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.iReader.app.hoist.HoistManager
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.network.NetworkChangeReceiver
import com.torbedor.readBasics.net.network.utils.NetworkUtils
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.adapter.ShortVideoAdapter
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.PlayRecordResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.data.PlayerNetListener
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.player.ShortVideoStrategy
import com.torbedor.shortplay.player.provider.PlayCacheManager
import com.torbedor.shortplay.player.provider.PlayerProviderImpl
import com.torbedor.shortplay.player.ui.dialog.ToufangDialog
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoPageView
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.CalendarReminderUtils
import com.torbedor.shortplay.player.utils.LiveDateUtil
import com.torbedor.shortplay.player.utils.PlayRecordUtil
import com.torbedor.shortplay.player.utils.PlayerConfig
import com.torbedor.shortplay.player.utils.ReportUtils
import com.torbedor.shortplay.player.utils.Utils
import com.torbedor.utils.APPUtil
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.CONSTANT
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util
import com.torbedor.utils.config.CommonConfig
import com.torbedor.utils.dao.CollectionDramaItem
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.event.SensorConst
import com.torbedor.utils.event.SensorDataManager
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.livedatabus.LiveDataBus
import java.util.HashMap
import kotlin.math.max
import org.json.JSONObject

@Route(path = "/player/PlayerProviderImpl")
@com.torbedor.router.annotation.Module("pluginwebdiff_player_shortplay")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra keys, ad tags and reporting names. The class body reads extras and compares ad
     * method types with string literals equal to these values rather than through the constants,
     * so a changed value here must also be changed at each of those literals.
     */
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
        /**
         * Checked only in onNewIntent: when true, the new intent's other extras are ignored and
         * playback may resume after an unlock.
         */
        const val EXTRA_NOTIFY = "EXTRA_NOTIFY"
        /**
         * Defaults to true; while true, requestData starts from the server's recorded progress
         * instead of the intent's episode.
         */
        const val EXTRA_IS_TO_LATEST = "EXTRA_IS_TO_LATEST"
        const val EXTRA_SEEK_TO = "EXTRA_SEEK_TO"
        /**
         * When true, the first successful initial fetch opens the selections dialog after 500 ms,
         * and the flag is then cleared.
         */
        const val EXTRA_IS_FROM_MENU = "EXTRA_IS_FROM_MENU"


        /**
         * Values of the METHOD_TYPE entry in the bundles that the pre-roll and post-roll managers
         * pass to their callbacks.
         */
        const val TYPE_AD_DISMISS = "type_ad_dismiss"
        const val TYPE_AD_LOAD_COMPLETE = "type_ad_load_complete"
        /**
         * Used as log tags and as the View tag that addAdView sets on an ad view; onSelectedPage
         * reads that tag to decide whether the pre-roll or the post-roll manager is told the ad
         * was dismissed.
         */
        const val TAG_PASTER_PRE = "前贴广告_"
        const val TAG_PASTER_POST = "后贴广告_"
        const val TAG_PASTER = "贴片广告_"

        /**
         * Event names sent through eventReport and popupwindowEventReport; toufangCurrent holds
         * one of the task names so onBackPressed can report the stage at which a "toufang" launch
         * stopped.
         */
        const val TASK_TOUFANG_POP_WINDOW = "pop_window"
        const val TASK_TOUFANG_CLICK_WINDOW = "click_window"
        const val TASK_TOUFANG_GETPALY = "task_toufang_getplay"
        const val TASK_TOUFANG_STARTPLAY = "task_toufang_startplay"
        const val TASK_TOUFANG_OPENPLAY = "task_toufang_openplay"
        const val TASK_TOUFANG_FISTFRAMEPLAY = "task_toufang_fistframeplay"
        /**
         * Prefix of a SPHelperTemp key completed with the drama id; the stored int is the last
         * limit_count already announced, so each update tip is shown once.
         */
        const val SP_SHORT_PLAY_UPDATE_TIP_ = "sp_short_play_update_tip_"
        /**
         * Key in the ad callback bundle whose value is TYPE_AD_DISMISS or TYPE_AD_LOAD_COMPLETE.
         */
        const val METHOD_TYPE = "method_type" //方法名称

        /**
         * Acts only when the top activity in ActivityStack is a ShortPlayerActivity.
         * LIVE_BUS_REFRESH drops every cached page, clears and stops the pager and refetches
         * through requestData; LIVE_HIDE_LOADING hides the spinner; any other value is ignored.
         */
        private fun observerRefresh(activity: ShortPlayerActivity, s: Any?) {
            val topActivity = ActivityStack.getInstance().topActivity
            if (topActivity !is ShortPlayerActivity) {
                return
            }
            if (Const.LIVE_BUS_REFRESH == s) {
                ReportUtils.d(Const.TAG_PLAYER, "${activity.mPlayId} 因为链接过期，收到需要刷新")
                ReportUtils.monitorToServer("${activity.mPlayId} 因为链接过期，收到需要刷新", "urlInvalid", null)

                // With the cache empty, request no longer treats the refetched page as already
                // shown, and canPreLoadToFront and canPreLoadToEnd allow every page again.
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
            if (activity.mToufangRequest != null && activity.mToufangRequest!!) {
                activity.request(activity.mToufangStartIndex!!, activity.mToufangStartisInit!!, activity.mToufangStartisloadMore!!)
            }
        }

        /**
         * Runs for each selected page once onSelected's delay ends: it clears the ad left in the
         * previous page's container, rebinds pasterAdContainer to the new page, then either starts
         * playback at once or lets the pre-roll manager hold it until its callback reports
         * start_play.
         */
        private fun onSelectedPage(
            recyclerView: RecyclerView,
            position: Int,
            activity: ShortPlayerActivity,
            videoData: VideoItem?,
        ) {
            // Null when the pager has no bound holder at this position, and then nothing below
            // runs: no ad is cleared, loaded or played.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            LOG.E("前贴广告_", "ShortPlayerActivity#onPageSelected  viewHolder是否为null  ${viewHolder == null}")
            if (viewHolder is ShortVideoAdapter.ViewHolder) {
                // 为了不影响其他播放器实例,这里查找页面中的广告容器后先将其中的广告移除掉
                if (activity.pasterAdContainer?.childCount != null && activity.pasterAdContainer?.childCount!! > 0) {
                  // Only the first child's tag is checked; the container is emptied whatever it
                  // holds, and the dismiss goes to the manager whose tag matched, so an untagged
                  // view is removed without any manager being told.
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
                // From here on addAdView draws into the newly selected page, since it reads this
                // field only after its own delay.
                activity.pasterAdContainer = viewHolder.videoView.findViewById(R.id.paster_ad_container);
                if (videoData == null) {
                    LOG.E("前贴广告_", "ShortPlayerActivity # 当前数据为空，不加载广告")
                    return
                }
                // 如果当前不是视频页，不加载广告
                if (!videoData.isCanPlay) {
                    // Locked items get no pre-roll; only the bottom mask ad is requested, with
                    // canPlay false in its bundle.
                    LOG.E("前贴广告_", "ShortPlayerActivity # 当前是非视频页，不加载广告")
                    // 处理掉底部视频广告
                    activity.requestBottomVideoMaskAd()
                    return
                }

                // 加载广告
                val bundle = Bundle()
                bundle.putInt("chapterIndex", videoData.episodeId)
                bundle.putInt("playId", videoData.playId)
                // Runs later when the pre-roll manager ends its ad; only a bundle with start_play
                // true hands the adapter items to ShortVideoStrategy and starts playback at this
                // position.
                val callback = Callback { data, args ->

                    if (data?.getBoolean("start_play") == true) {
                        LOG.E("前贴广告_", "ShortPlayerActivity # 广告消失   开始播放视频")
                        ShortVideoStrategy.setItems(activity.videoSceneview?.pageView()?.shortVideoAdapter?.items)
                        activity.videoSceneview?.pageView()?.togglePlayback(position)
                        // 显示底部视频广告
                        activity.requestBottomVideoMaskAd()
                    }
                }
                // The returned bundle decides the path: start_play false means an ad is pending
                // and the callback will start playback; a null manager, a null bundle or
                // start_play true all fall to the else branch and play immediately.
                val data: Bundle? = activity.prePasterAdManager?.loadAd(activity, bundle,callback);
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

    /**
     * Lets a caller of requestByChooseEpisode receive the fetched response after it has been
     * cached and added to the pager; the lock and VIP refresh paths return before calling it.
     */
    interface OnChooseEpisodeDataListener {
        fun onGetData(playInfoResponseBean: PlayInfoResponseBean?)
    }



    private var mMainProvider: IMainProvider? = null
    /**
     * maskAdPosManager renders into palyerMaskAdContainer; the pre-roll and post-roll managers get
     * no container, and addAdView places their views into pasterAdContainer.
     */
    private var maskAdPosManager: IAdPosManager? = null
    private var prePasterAdManager: IAdPosManager? = null
    private var postPasterAdManager: IAdPosManager? = null

    private var mBaseInfo: String? = null
    private var mLaunchTime: Long? = null
    private var mPalyCover: String? = null
    private var mPlayName: String? = null
    /**
     * -1 when the extra is absent, since getIntExtra returns the given default; initData treats
     * any value of 0 or less as invalid.
     */
    private var mPlayId: Int? = null
    private var mEpisodeId: Int? = null
    private var mTotalCount: Int? = null
    private var mEpisodeNo: String? = null
    private var mEpisodeName: String? = null
    private var mCompleteStatus: String? = null
    /**
     * Launch source from EXTRA_TOUFANG; the code branches on "toufang", "push" and "coldlaunch",
     * and any other value takes the plain path.
     */
    private var mToufang: String? = null
    private var mToufangClickTime: String? = null
    private var mIsFromMenu = false
    /**
     * Start position applied once, through seekTo and needSeekTo, to the matched playable item
     * resolveTo lands on.
     */
    private var mSeekTo = 0L
    /**
     * Outcome ("success" or "fail") and stage (one of the TASK_TOUFANG names) of the last
     * "toufang" milestone; onBackPressed reads both to choose its exit report.
     */
    private var toufangStatus: String? = null
    private var toufangCurrent: String? = null

    /**
     * Latest response from any fetch, assigned before its validity check, so current_count, limit
     * and the list checked by maybeDisableLoadMore reflect the most recent page fetched rather
     * than the first.
     */
    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null
    /**
     * Page number (1-based, 30 orders per page) to the response for that page. A present key means
     * the page was fetched; loadMore, both preload checks and the selections dialog read it.
     */
    private var mapForData = HashMap<Int, PlayInfoResponseBean?>()
    private var videoSceneview: ShortVideoSceneView? = null
    private var recommendPage: LinearLayout? = null
    private var recommendPageControl: RecommendPageControl? = null
    private var menuView: LinearLayout? = null
    private var menuCount: TextView? = null
    /**
     * Container inside the currently selected page's view; null until onSelectedPage or
     * gotoNextPlay looks it up, and addAdView adds nothing while it is null.
     */
    private var pasterAdContainer: RelativeLayout? = null
    private var palyerMaskAdContainer: RelativeLayout? = null
    private var blankView: View? = null
    private var errorView: ConstraintLayout? = null
    private var ivVideoBack: ImageView? = null

    private var loadingView: ProgressBar? = null
    private var networkFailedIcon: ImageView? = null
    private var networkFailedDesc: TextView? = null

    /**
     * True from onCreate until onStop. resolveTo sends the exposure event only while it is true,
     * and onResume sends it when coming back after onStop, then sets it again.
     */
    private var isFirst = false
    /**
     * Counts selections while the drama has no shelf entry; from the third one on, each selection
     * that still finds no entry builds and saves one. reset() sets it back to 0.
     */
    private var currentPlayOrderCount = 0
    /**
     * Counts every page selection; the recent-drama list is rewritten only on the selection that
     * makes it exactly 3.
     */
    private var currentPlayOrderCount2 = 0
    /**
     * Guards SensorEventUtil.setPageInfo so it runs once per visible period; onStop clears it so
     * the next onResume sets page info again.
     */
    private var hasPageInfo = false
    private var toufangDialog: ToufangDialog? = null
    private var selectionsDialog: SelectionsDialog? = null
    /**
     * True after toufangInfo shows a one-episode placeholder. While set, maybeNeedMoreData does
     * nothing, a failed initial request shows no error view, and the first real page holding the
     * current episode is split around it; that split clears the flag.
     */
    private var mToufangFlg: Boolean? = false
    /**
     * Arguments of the last failed request in a "toufang" launch, kept with mToufangRequest set so
     * the same start index and flags can be requested again.
     */
    private var mToufangRequest: Boolean? = false
    private var mToufangStartisInit: Boolean? = null //是否是从初次进去重新加载列表
    private var mToufangStartisloadMore: Boolean? = null //是否是分页重新加载列表
    private var mToufangStartIndex: Int? = null //分页列表的起始index
    private var mJuidId: Int? = null
    private var mStartEpisodeid: Int? = null
    /**
     * 1-based order of the episode in view; starts as EXTRA_EPISODEID with default 1, is replaced
     * by recorded progress in requestData and follows the pager in onPageSelected.
     */
    private var mCurrentPlayOrder: Int? = null
    /**
     * When true, requestData first asks for the recorded progress and starts from that episode's
     * page instead of the intent's.
     */
    private var mGetLatestProgress = true
    /**
     * Comma-separated ids of recently watched dramas, loaded from the SPHelperTemp key "playerIds"
     * in onCreate and written back after each change.
     */
    private var playerIds: String? = null

    /**
     * Set in onCreate when InfoWrapper.geth265HardwareEnable() returns 1, and passed to every
     * getExecuteListData call through isSupportH265.
     */
    private var h265HardWareEnabled = false
    private var calendarReminderTime = 0L

    /**
     * The container check runs now, the item checks 200 ms later against whatever item is current
     * then, so the ad is only added if that item is playable. When the manager returns a view it
     * replaces any ad already in the container and is tagged for onSelectedPage, then onAdShow and
     * setShowAd(true) follow; a null view changes nothing.
     */
    private fun addAdView(adPosManager: IAdPosManager?, tag: String) {
        if (null == pasterAdContainer) {
            LOG.E(
                tag,
                "ShortPlayerActivity#addAdView()  (null == pasterAdContainer)  暂不添加广告"
            )
            return
        }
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
            if (null != adView) {
                adView.tag = tag
                adView.layoutParams = adLayoutParams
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

    /**
     * Adapts the callback's nullable array to the non-null array onPostPasterAdCallback expects,
     * using an empty array for null.
     */
    private fun onPostPasterAdEvent(adPosBundle: Bundle?, os: Array<Any?>?) {
        onPostPasterAdCallback(adPosBundle, os ?: arrayOf())
    }



    /**
     * Creates the three ad position managers, each with its own AD_TYPE bundle, then calls
     * loadAdStrategyOnce with the drama id and the visitor id. onDestroy releases all three
     * managers and clears the current_book_id set here.
     */
    private fun initAdPosManager() {
        var b = Bundle()
        b.putString("AD_TYPE", "VIDEO_PLAYER_MASK")
        // The mask manager's callback ignores every event.
        maskAdPosManager = AdProxy.getInstance().getAdPosManager(this, palyerMaskAdContainer, b)
        { _, _ ->
        }

        b = Bundle()
        b.putString("AD_TYPE", "VIDEO_PLAYER_PRE-ROLL")
        prePasterAdManager = AdProxy.getInstance().getAdPosManager(this, null, b)
        { args, adPosBundle ->
            if (TYPE_AD_LOAD_COMPLETE == args?.getString(METHOD_TYPE, "")) {
                // A load-complete event places the pre-roll view through addAdView; a dismiss
                // event clears the ad state and notifies the manager. Other method types are
                // ignored.
                LOG.I(TAG_PASTER_PRE, TAG + "  前贴广告load完毕")
                addAdView(prePasterAdManager, TAG_PASTER_PRE)
            } else if (TYPE_AD_DISMISS == args?.getString(METHOD_TYPE, "")) {
                LOG.I(TAG_PASTER_PRE, TAG + "  前贴广告消失")
                videoSceneview?.setShowAd(false)
                prePasterAdManager?.onAdDismiss(this, null)
            }
        }


        b = Bundle()
        b.putString("AD_TYPE", "VIDEO_PLAYER_POST-ROLL")
        // Post-roll events go through onPostPasterAdEvent to onPostPasterAdCallback, which handles
        // the same two method types.
        postPasterAdManager = AdProxy.getInstance().getAdPosManager(this, null, b)
        { args, adPosBundle ->
            onPostPasterAdEvent(args, adPosBundle)
        }

        //加载广告
        Router.getInstance()
        // The provider must exist and implement ICommercialAdProvider; the non-null cast throws
        // otherwise, ending onCreate.
        val baseProvider = PluginRouterClient.getProvider(
            "pluginwebdiff_player_shortplay",
            "/plugin/pluginwebdiff_ad_shortplay/base/baseProviderImpl"
        ) as ICommercialAdProvider
        // mPlayId is -1 rather than null when the extra is missing, so this block runs for every
        // launch after initDataFromIntent.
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

    /**
     * Registered on REFRESH_COMMAND by initData; only null or String values reach the companion's
     * observerRefresh.
     */
    private val observerRefresh: Observer<in Any?> = Observer {
        if (it == null || it is String) {
            ShortPlayerActivity.observerRefresh(this, it)
        }
    }
    /**
     * Registered on LiveDateUtil.PALYEROBSERVE in onCreate; only PlayerBusBean values are handled.
     */
    private val observer: Observer<in Any?> = Observer { any ->
        if (any is PlayerBusBean) {
            handleBusEvent(any)
        }
    }
    /**
     * Registered on LiveDateUtil.TOUFANGOBSERVE; null and String values are ignored, anything else
     * is handled as an Intent, and the adapter is refreshed one second later.
     */
    private val observerDialog: Observer<in Any?> = Observer {
        if (it == null || it is String) {

        } else {
            handleToufangDialogResult(it)
            HandlerUtil.postDelay(1000) {
                videoSceneview!!.pageView()?.adapter?.refresh()

            }
        }
    }

    /**
     * First order of the page that holds currentPlayOrder. For 45 the page is 2, so (2 - 1) * 30 +
     * 1 = 31; for 30 the page is 1, giving 1; for 0 the page is 0, giving -29, which resolveTo
     * checks for.
     */
    private fun getStartIndex(currentPlayOrder: Int): Int {
        return (getPage(currentPlayOrder) - 1) * 30 + 1
    }

    /**
     * True when the page holding the order has not been fetched; for order 1 this checks
     * mapForData[1].
     */
    private fun canPreLoadToFront(currentPlayOrder: Int): Boolean {
        val pageInfo = mapForData[getPage(currentPlayOrder)]
        return pageInfo == null
    }

    /**
     * For example, with current_count 80 and a playable current item, order 61 maps to page 3 and
     * is allowed while key 3 is absent, while order 81 is refused.
     */
    private fun canPreLoadToEnd(currentPlayOrder: Int): Boolean {
        // Returns true only when all of these hold: current_count is known, currentPlayOrder is
        // at most it, its page is not yet in mapForData, and the current item is playable.
        return if (mPlayInfoResponseBean != null && mPlayInfoResponseBean!!.body?.current_count != null) {
            if (currentPlayOrder <= mPlayInfoResponseBean!!.body!!.current_count!!.toInt()) {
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
            val bShouldPlay = it.getBoolean("start_play")
            if (bShouldPlay) {
                // 继续播放
                videoSceneview?.pageView()?.gotoNextPlay(false)
            }
        }
    }

    // 判断是否拥有日历读写权限
    private fun hasCalendarPermission(): Boolean {
        // Both calendar permissions must be granted; neededPer's first two entries are read.
        return EasyPermissions.hasPermissions(this, neededPer[0], neededPer[1])
    }

    // 权限申请
    private var neededPer = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    /**
     * onPermissionsGranted acts only for this code; neededPer is read by index, entry 0 for
     * reading and entry 1 for writing, here and in setCalendarReminder.
     */
    private val CALENDAR_REQUEST_CODE = 102
    private var calendarReminderTitle = ""

    fun getSelectionsDialog(): SelectionsDialog? = selectionsDialog

    fun setCalendarReminderTime(time: Long) {
        calendarReminderTime = time
    }

    fun setCalendarReminderTitle(title: String) {
        calendarReminderTitle = title
    }

    // 横屏全屏播放时隐藏返回和选集按钮
    private fun isFullScreenMode(): Boolean {
        // Read on every progress tick, so a rotation updates the back and menu buttons at the next
        // tick.
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Builds one tracking event for a "toufang" launch and sends it at once. Optional fields are
     * added only when set: duanju_id when positive, drama name, episode number, result and error
     * message when non-empty; juji_name is always sent, -1 included. connsum_usetime is the time
     * elapsed since mLaunchTime.
     */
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

            // With no logged-in user name, a copy of the properties plus eventName also goes to
            // HoistManager.toufangEventBuchang; the tracked event is sent in both cases and
            // flushed at once.
            if (TextUtils.isEmpty(ZYLoginUtil.getUserName())) {
                val jsonObject = JSONObject()
                jsonObject.put("eventName", type)
                val keys: MutableIterator<*> = eventObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    jsonObject.put(key, eventObject.get(key))
                }

                HoistManager.toufangEventBuchang(jsonObject)
            }

            SensorEventUtil.trackEvent(type, eventObject)
            SensorDataManager.sendSensorDataNow()
        } catch (e: Exception) {
                 // Any exception while building or sending is logged and dropped, so the caller
                 // carries on.
                 LOG.E("DeliveryManager", e.message)
        }

    }

    /**
     * Adds or updates the shelf entry from intent data for a "toufang" launch: the watched index
     * is mEpisodeId, both totalNum and updateWatchIndex are mTotalCount, and updateState is
     * mCompleteStatus parsed as an int when present.
     */
    private fun collection() {
        val itemBean = CollectionDramaItem().apply {
            this.collectionId = mPlayId.toString()
            this.collectionName = mPlayName
            this.coverPath = mPalyCover
            this.currentWatchIndex = mEpisodeId!!
            this.totalNum = mTotalCount!!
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
     * Shows or hides the error view and sets load-more to the opposite state. With isOfflineStatus
     * the drama is first removed from the shelf, whether or not the view is shown. A shown offline
     * view gets its own text and icon and no retry; a shown network error retries through
     * requestData when tapped.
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
        if (!isShow) {
            videoSceneview?.setLoadMoreEnabled(true)
            return
        }
        videoSceneview?.setLoadMoreEnabled(false)
        if (isOfflineStatus) {
            networkFailedDesc?.text = resources.getString(R.string.video_offline)
            networkFailedIcon?.setImageResource(R.drawable.video_offline)
            return
        }
        errorView?.setOnClickListener {
            requestData()
        }
    }


    /**
     * 后贴广告数据监听
     */
    private fun onPostPasterAdCallback(bundle: Bundle?, args: Array<Any?>) {
        // Compares with the same text as METHOD_TYPE, TYPE_AD_LOAD_COMPLETE and TYPE_AD_DISMISS:
        // load-complete places the post-roll view, dismiss clears the ad state and notifies the
        // manager.
        if ("type_ad_load_complete" == bundle?.getString("method_type", "")) {
            LOG.I("后贴广告_", "ShortPlayerActivity  后贴广告加载完成")
            addAdView(postPasterAdManager, "后贴广告_")
        } else if ("type_ad_dismiss" == bundle?.getString("method_type", "")) {
            LOG.I("后贴广告_", "ShortPlayerActivity  后贴广告消失")

            videoSceneview?.setShowAd(false)

            // 后贴广告消失
            postPasterAdManager?.onAdDismiss(this, null)
        }
    }

    /**
     * An id of 0 or less shows the error view and, for a "toufang" launch, reports a failed start.
     * A valid id registers the refresh observer for this lifecycle, then either builds the
     * placeholder in toufangInfo or starts requestData. For "toufang" and "push" launches onCreate
     * calls requestData again one second later.
     */
    private fun initData() {
        if (mPlayId == null || mPlayId!! <= 0) {
            errorView(true, false)
            if (TextUtils.equals(mToufang, "toufang")) {
                toufangCurrent = "task_toufang_startplay"
                toufangStatus = "fail"
                eventReport(
                    "task_toufang_startplay",
                    mPlayId!!,
                    mPlayName!!,
                    mEpisodeNo!!,
                    mEpisodeId!!,
                    "短剧id为无效id",
                    "fail"
                )
            }
        } else {
            // 刷新页面的监听
            LiveDataBus.get().with("REFRESH_COMMAND").observe(this, observerRefresh)
            if (TextUtils.equals(mToufang, "toufang")) {
                toufangInfo()
            } else {
                requestData()
            }
        }
    }

    /**
     * Reads every launch field; the literal keys match the companion constants, and onNewIntent
     * calls this again to overwrite them. mStartEpisodeid is the first order of the requested
     * episode's page, so EXTRA_EPISODEID 45 gives 31 while mCurrentPlayOrder keeps 45. Missing
     * episode defaults differ: mEpisodeId becomes -1 while mCurrentPlayOrder and the page start
     * use 1.
     */
    private fun initDataFromIntent(intent: Intent) {
        mToufang = intent.getStringExtra("EXTRA_TOUFANG")
        mPlayId = intent.getIntExtra("EXTRA_PLAYID", -1)
        mPlayName = intent.getStringExtra("EXTRA_PLAYNAME")
        mEpisodeId = intent.getIntExtra("EXTRA_EPISODEID", -1)
        mEpisodeName = intent.getStringExtra("EXTRA_EPISODENAME")
        mEpisodeNo = intent.getStringExtra("EXTRA_EPISODENO")
        mPalyCover = intent.getStringExtra("EXTRA_PLAYCOVER")
        // 投放需要数据
        mTotalCount = intent.getIntExtra("EXTRA_TOTALCOUNT", -1)
        mLaunchTime = intent.getLongExtra("EXTRA_LAUNCHTIME", -1L)
        mToufangClickTime = intent.getStringExtra("EXTRA_TOUFANGCLICKTIME")
        mCompleteStatus = intent.getStringExtra("EXTRA_COMPLETESTATUS")
        mBaseInfo = intent.getStringExtra("EXTRA_BASEINFO")
        mStartEpisodeid = getStartIndex(intent.getIntExtra("EXTRA_EPISODEID", 1))
        mSeekTo = intent.getLongExtra("EXTRA_SEEK_TO", 0L)
        mIsFromMenu = intent.getBooleanExtra("EXTRA_IS_FROM_MENU", false)
        mCurrentPlayOrder = intent.getIntExtra("EXTRA_EPISODEID", 1)
        mGetLatestProgress = intent.getBooleanExtra("EXTRA_IS_TO_LATEST", true)
    }

    //初始化View
    private fun initView() {
        // pasterAdContainer and recommendPage are not looked up here; they are found later, per
        // selected page and when the recommend page is first needed.
        videoSceneview = findViewById(R.id.video_sceneview)
        ivVideoBack = findViewById(R.id.iv_video_back)

        blankView = findViewById(R.id.blankView)

        menuView = findViewById(R.id.menu_view)
        errorView = findViewById(R.id.errorView)
        networkFailedDesc = findViewById(R.id.network_failed_desc)
        networkFailedIcon = findViewById(R.id.network_failed_icon)
        menuCount = findViewById(R.id.menu_count)
        loadingView = findViewById(R.id.loadingView)
        palyerMaskAdContainer = findViewById(R.id.palyer_mask_ad_container)

        videoSceneview?.setPlayerActivity(true)
        videoSceneview?.setRefreshEnabled(false)
        videoSceneview?.pageView()?.setLifeCycle(lifecycle)
        // Each load-more pull first runs loadMore, then reports the action only when play info and
        // an id exist.
        videoSceneview?.setOnLoadMoreListener { isLoadMore ->
            LOG.E("ShortPlayerActivity","isLoadMore:" + isLoadMore)
            handleLoadMore(isLoadMore)
            if(mPlayInfoResponseBean == null || mPlayId == null) {
                return@setOnLoadMoreListener
            }
            KttBiManager.sendVideoStillPageAction("上滑到底查看更多视频",
                "仍在加载页", mPlayId.toString(),
                mPlayInfoResponseBean?.body?.name ?: "",
                mCurrentPlayOrder.toString()
            )

        }
        // Every progress tick feeds ad preloading, then shows the back and menu buttons only when
        // the pager has data and the screen is in portrait; with no data or in landscape both are
        // hidden.
        videoSceneview?.pageView()?.setOnProgressUpdateListener{playId, episodeId, position, duration, nextCanPlay ->
            handlePlayProgress(playId, episodeId, position, duration, nextCanPlay)
            videoSceneview?.pageView()?.isHasData?.let {
                if(it){
                    ivVideoBack?.isVisible = !isFullScreenMode()
                    menuView?.isVisible = !isFullScreenMode()
                }else{
                    ivVideoBack?.isVisible = false
                    menuView?.isVisible = false
                }

            }
        }

        ivVideoBack?.setOnClickListener {
            KttBiManager.sendVideoStillPageAction("点击一级页key返回",
                "仍在加载页", mPlayId.toString(),
                mPlayInfoResponseBean?.body?.name ?: "",
                mCurrentPlayOrder.toString()
            )
            finish()
        }
        // On ACTION_UP, unless the current item is VIP-only, the tap is reported and startCover
        // runs; returning false leaves the event unconsumed.
        blankView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_UP -> {
                    if(videoSceneview?.pageView()?.isVip() == true){
                        //VIP专属不处理
                        return@setOnTouchListener false
                    }
                    mCurrentPlayOrder?.let {
                        KttBiManager.sendVideoStillPageAction("点击二级页key播放",
                            "仍在加载页", mPlayId.toString(),
                            mPlayInfoResponseBean?.body?.name ?: "",
                            it.toString()
                        )
                    }
                    videoSceneview?.pageView()?.startCover()
                }
            }
            false
        }
        // Opens a fresh selections dialog, then reports the tap when the current order is known.
        menuView?.setOnClickListener {
            handleSelectionsClick(it)
            mCurrentPlayOrder?.let {
                KttBiManager.sendVideoStillPageAction("点击三级页key选集",
                    "仍在加载页", mPlayId.toString(),
                    mPlayInfoResponseBean?.body?.name ?: "",
                    it.toString()
                )
            }
        }

        videoSceneview?.setOnPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            // null until the first drag, false once dragging starts and true once the pager
            // settles onto a page; an IDLE state with false means the drag ended without a page
            // change.
            var mIsScrolled : Boolean? = null
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // On a locked item, scroll states are ignored entirely.
                val isLocked = videoSceneview?.let {
                    val currentPlayVideoData =  it.pageView()?.currentPlayVideoData
                    currentPlayVideoData?.isCanPlay?.not()
                }

                if(isLocked == true){
                    return
                }
                // Only the episode equal to current_count, the last released one, goes on: with
                // current_count 80, scrolling on episode 79 stops here. When current_count is
                // unknown this check is skipped.
                if (mPlayInfoResponseBean?.body?.current_count != null) {
                    if (videoSceneview?.pageView()?.currentPlayVideoData?.episodeId != mPlayInfoResponseBean?.body?.current_count) {
                        return
                    }
                }
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        LOG.E("ShortPlayerActivity", "SCROLL_STATE_IDLE-----------------")
                        // Dragging past the last pager item without settling leaves the player:
                        // the current playable item is published on REQUEST_GOTO_PLAYER_DATA when
                        // the pager has data, the activity finishes and the featured page opens;
                        // if that item is the drama's last episode, LIVE_BUS_NEXT_PLAY is posted
                        // on REFRESH_COMMAND.
                        videoSceneview?.pageView()?.viewPager?.let { viewPager ->
                            val itemCount = videoSceneview?.pageView()?.itemCount?.minus(1)
                            val currentItem = viewPager.currentItem
                            if((itemCount !=null && currentItem == itemCount && mIsScrolled == false)){
                                if(videoSceneview?.pageView()?.isHasData == true) {
                                    LiveDataBus.get().with(Const.REQUEST_GOTO_PLAYER_DATA).value = videoSceneview?.pageView()?.getCurrentCanPlayVideoData()
                                }
                                finish()
                                //去频道页
                                Router.getInstance()
                                val mainPageProvider = PluginRouterClient.getProvider("pluginwebdiff_player_shortplay", "/main/main/MainProviderImpl") as? IMainProvider
                                mainPageProvider?.goFeatured(this@ShortPlayerActivity)

                                if(videoSceneview?.pageView()?.getCurrentPlayVideoData()?.isLastEposide == true){
                                    LiveDataBus.get().with("REFRESH_COMMAND").value = Const.LIVE_BUS_NEXT_PLAY
                                }
                            }
                        }
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        mIsScrolled = false
                        LOG.E("ShortPlayerActivity", "SCROLL_STATE_DRAGGING-----------------")
                    }
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        mIsScrolled = true
                        LOG.E("ShortPlayerActivity", "SCROLL_STATE_SETTLING-----------------")
                    }
                    else -> {
                    }
                }
            }

            // For each selected page, in order: ad and record handling through onSelected, the
            // recommend page check, load-more toggling, the current order, front preloading, shelf
            // updates, the recent-drama list, the play record and the update tip.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LOG.E("前贴广告_","ShortPlayerActivity#onPageSelected   "+position)
                val currentPlayVideoData =  videoSceneview?.pageView()?.currentPlayVideoData
                onSelected(position, currentPlayVideoData)
                if(currentPlayVideoData != null){


                    // 加载更多控制
                    // 推荐页之后不允许再上划
                    if(currentPlayVideoData.isTodayLimit && position >0){
                        // A today-limit item after the first position shows the recommend page for
                        // the item before it and returns, so the current order, shelf and records
                        // stay unchanged for this selection.
                        videoSceneview?.setLoadMoreEnabled(false)
                        showRecommendPage(videoSceneview?.pageView()?.getItemByPosition(position - 1))
                        return
                    }

                }

                // Load-more is enabled only on a playable item; a null item disables it.
                videoSceneview?.setLoadMoreEnabled(currentPlayVideoData?.isCanPlay == true)

                mCurrentPlayOrder = videoSceneview?.pageView()?.getOrderByIndex(position)

                // 上滑预数据加载
                if(position == 2 || position == 0){
                    val isStart = videoSceneview?.pageView()?.getOrderByIndex(0) == 1
                    if(!isStart){
                        val index = getStartIndex(videoSceneview?.pageView()?.getOrderByIndex(0)!!) - 30
                        if(index > 0){
                            val canPreLoadToFront = canPreLoadToFront(index)
                            if(!canPreLoadToFront){
                                return
                            }
                            request(index)
                        }
                    }

                }


                val  collectProvider = Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider?

                var collectItemBean = collectProvider!!.queryShelfCollect(mPlayId.toString())
                // A drama already on the shelf gets its watched index updated only for playable
                // items, its last watch time always, and totalNum from current_count when known.
                if(collectItemBean != null){
                    //存在于收藏库实时跟新
                    if(currentPlayVideoData != null && currentPlayVideoData.isCanPlay){
                        mCurrentPlayOrder?.let {
                            collectItemBean.currentWatchIndex = it
                        }
                    }
                    collectItemBean.lastWatchTime = System.currentTimeMillis()
                    collectItemBean.totalNum = if(mPlayInfoResponseBean?.body?.current_count == null) collectItemBean.totalNum else mPlayInfoResponseBean?.body?.current_count!!.toInt()
                    (Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider).upsertCollectToShelf(collectItemBean)
                }else{
                    //不存在于收藏库新增
                    currentPlayOrderCount++
                    if(currentPlayOrderCount >= 3){
                        // Built from the latest response body, with the current order as watched
                        // index and current_count as both update index and total; with no body the
                        // item keeps no id.
                        val item = CollectionDramaItem().also {
                            mPlayInfoResponseBean?.body?.let { pb ->
                                it.collectionId = pb.id.toString()
                                it.collectionName = pb.name
                                it.coverPath = pb.cover
                                mCurrentPlayOrder?.let {
                                    order -> it.currentWatchIndex = order
                                }
                                pb.current_count?.apply {
                                    it.updateWatchIndex = this.toInt()
                                    it.totalNum = it.updateWatchIndex
                                }

                                it.updateState =  pb.complete_status
                                it.lastWatchTime = System.currentTimeMillis()
                            }
                        }
                        // Saved only when the body supplied an id; the toast shows only if the
                        // shelf then reports the drama present, and the current item view is
                        // refreshed.
                        if(item.collectionId!= null && !item.collectionId.isNullOrEmpty()) {
                            (Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider).upsertCollectToShelf(item)
                            val dramaCollectProvider = Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider?
                            if(dramaCollectProvider!!.inShelf(item.collectionId)){
                                ToastUtil.centerShow(resources.getString(R.string.add_shelf_success))
                            }
                            videoSceneview?.pageView()?.refreshItemView()
                        }
                    }

                }

                // 记录播放过的剧集ID
                currentPlayOrderCount2++
                if(currentPlayOrderCount2 == 3){
                    // Removes an existing entry equal to the id and appends the id at the end, so
                    // the most recent drama is last. For example, "5,7,9" with id 7 becomes "5,9"
                    // and then "5,9,7"; "5,70" with id 7 keeps 70 and becomes "5,70,7".
                    playerIds = if(playerIds.isNullOrEmpty()) mPlayId.toString()else{
                        val ids = playerIds?.split(",")?.filter { it != mPlayId.toString() }
                        playerIds = (ids!! + mPlayId.toString()).joinToString(",")
                        val list = playerIds?.split(",")
                        // More than ten entries drops the first, the oldest; each call drops at
                        // most one, so 11 entries become 10.
                        if(list!!.size >10){
                            playerIds = ""
                            list.subList(1,list.size)
                                .forEach {
                                playerIds = if (playerIds.isNullOrEmpty()){
                                    it
                                } else{
                                    "$playerIds,$it"
                                }
                            }
                        }
                        playerIds

                    }
                    // Saved under the same key that onCreate reads back.
                    SPHelperTemp.getInstance().setString("playerIds", playerIds)
                }

                // Play records are reported only for playable items; the current order from
                // getOrderByIndex must be non-null here.
                if(currentPlayVideoData!= null && currentPlayVideoData.isCanPlay){
                    PlayerNetWorkUtil.reportPlayRecord(mPlayId!!, currentPlayVideoData.episodeId, currentPlayVideoData.episodeName, mCurrentPlayOrder!!)
                    Utils.savePlayerReaderLocal(mPlayId!!)
                }
                // 短剧更新提示
                if(mPlayInfoResponseBean?.body?.limit?.type == 1 &&
                    mPlayInfoResponseBean?.body?.limit?.limit_count!! >0 &&
                    mPlayInfoResponseBean?.body?.limit?.limit_pre!! >0 &&
                    mPlayInfoResponseBean?.body?.limit?.limit_pre!! < mPlayInfoResponseBean?.body?.limit?.limit_count!!){
                    // Shown when limit type is 1 and 0 < limit_pre < limit_count, once per
                    // limit_count per drama. With limit_pre 5, limit_count 9 and nothing stored,
                    // the tip names episodes 5 to 8 and stores 9; with 9 stored it stays silent
                    // until limit_count grows, say to 12.
                    val temp = SPHelperTemp.getInstance().getInt("sp_short_play_update_tip_"+ mPlayInfoResponseBean?.body?.id, 0)
                    if (temp == 0 || temp < mPlayInfoResponseBean?.body?.limit?.limit_count!!) {
                        ToastUtil.centerShow("更新提示：第${mPlayInfoResponseBean?.body?.limit?.limit_pre}-${mPlayInfoResponseBean?.body?.limit!!.limit_count-1}集已更新，快去欣赏吧")
                        SPHelperTemp.getInstance().setInt("sp_short_play_update_tip_"+ mPlayInfoResponseBean?.body?.id, mPlayInfoResponseBean?.body?.limit?.limit_count!!)
                    }
                }
            }
        })
        videoSceneview?.pageView()?.setOnLockSuccessListener(object :ShortVideoPageView.OnLockSuccessListener{
            // Drops every cached page after the page of startIndex, then refetches from startIndex
            // as a VIP refresh, capping the end at current_count. For startIndex 45 and
            // current_count 50: page 2, keys 3 and up removed, end 31 + 29 = 60 capped to 50, then
            // requestByChooseEpisode(45, 50, false, true).
            override fun onOpenVipSuccess(startIndex: Int) {
                //开通VIP成功（解锁多集）
                val playOrderDataStartIndex = mPlayInfoResponseBean?.body?.current_count?:0
                val inputStartIndex = getPage(startIndex)
                val iterator = mapForData.entries.iterator()
                while(iterator.hasNext()){
                    if(iterator.next().key >= inputStartIndex +1){
                        iterator.remove()
                    }
                }

                if(inputStartIndex>=1){
                    val startIndex3 = (inputStartIndex -1) * 30 +1
                    var endIndex3 = startIndex3 + 29
                    if(endIndex3 > playOrderDataStartIndex){
                        endIndex3 = playOrderDataStartIndex
                    }
                    requestByChooseEpisode(startIndex, endIndex3, false, true, null)
                }

            }

            // Closes the selections dialog if it is showing.
            override fun onCountDownFinish() {
                //倒计时结束关闭选集弹窗
                if(getSelectionsDialog()!= null && getSelectionsDialog()!!.isShowing){
                    getSelectionsDialog()!!.dismiss()
                }
            }

            // Refetches the unlocked range as a lock refresh; isStartPlay decides whether the
            // pager refresh starts playback.
            override fun onunLockSuccess(playId: Int, startIndex: Int, endIndex: Int, isStartPlay: Boolean) {
                //解锁成功
                requestByChooseEpisode(startIndex, endIndex, true, onChooseEpisodeDataListener = null, isStartPlay = isStartPlay)
            }
            override fun startPlay() {
                videoSceneview?.pageView()?.apply {
                    startPlayByUnlock()
                }
            }

        })
    }

    //加载更多处理
    private fun loadMore(isPre: Boolean) {
        // Called with isPre false from a load-more pull and true from maybeNeedMoreData; without
        // network only the pull shows the toast, and both close the load-more state as failed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (!isPre) {
                ToastUtil.centerShow(c.getPluginContext().resources.getString(R.string.net_error))
            }
            videoSceneview?.finishLoadingMore(false)
            return
        }
        var loadOrder = -1
        // Finds the highest last order across cached pages, then the order after it. With pages
        // ending at 30 and 60 cached, loadOrder becomes 61; with no pages cached it becomes 0.
        for ((_, value) in mapForData) {
            try {
                // A page with an empty or missing list throws here and is skipped by the catch.
                val order = value?.body?.episode_list?.get(value.body?.episode_list?.size!!.minus(1))?.order!!
                if (loadOrder == -1 || loadOrder < order) {
                    loadOrder = order
                }
            } catch (e: Exception) {
                LOG.e(e)
            }
        }
        loadOrder += 1
        // When the end cannot be preloaded, the load-more state is closed with true and nothing is
        // fetched.
        if (!canPreLoadToEnd(loadOrder)){
            videoSceneview?.finishLoadingMore(true)
            return
        }
        request(loadOrder, isloadMore = true)
        ReportUtils.d(Const.TAG_PLAYER, "loadMore -> startIndex:$loadOrder")
    }

    /**
     * Disables load-more once the latest response's last order equals current_count, for example a
     * page ending at 80 with 80 released; otherwise load-more is left as it was.
     */
    private fun maybeDisableLoadMore() {
        val maxOrder = mPlayInfoResponseBean?.body?.episode_list?.get(mPlayInfoResponseBean?.body?.episode_list?.size!!.minus(1))?.order
        val totalCount = mPlayInfoResponseBean?.body?.current_count
        if (maxOrder == totalCount) {
            videoSceneview?.setLoadMoreEnabled(false)
        }
    }

    /**
     * Decides, after resolveTo or a VIP refresh, whether a neighbouring page is needed. Nothing
     * happens while the "toufang" placeholder is shown. When the current order is the first loaded
     * one and lies beyond page 1, the previous page is fetched: a first loaded order of 31 gives
     * startIndex 1. Otherwise, unless the current order is the last released one, reaching the
     * last loaded order triggers loadMore(true).
     */
    private fun maybeNeedMoreData() {
        if (mToufangFlg!!) {
            return
        }
        if (getPage(mCurrentPlayOrder!!) > 1
            && videoSceneview?.pageView()?.isFirstOrder(mCurrentPlayOrder!!) == true) {
            // 已到已加载的第一集，向前预加载
            val minOrder = videoSceneview?.pageView()?.getOrderByIndex(0)
            val startIndex = getStartIndex(minOrder!!) - 30
            if(startIndex > 0){
                if(!canPreLoadToFront(startIndex)){
                    return
                }
                request(startIndex)
            }
            return
        }

        if (mPlayInfoResponseBean?.body?.current_count == mCurrentPlayOrder){
            return
        }

        if (videoSceneview?.pageView()?.isLastOrder(mCurrentPlayOrder!!) == true) {
            loadMore(true)
        }
    }

    private fun handleBusEvent(data : Any?) {
        val playerBusBean = data as PlayerBusBean
        // Milestones count only for a "toufang" launch, and only while the delivered episode
        // itself is in view.
        if (!TextUtils.equals(mToufang, "toufang") || mCurrentPlayOrder != mEpisodeId) return
        // A successful getpaly reports both startplay and getplay success and stores the click
        // time and play id in SPHelperTemp; a failure reports startplay failed with the bus
        // message. A fistframeplay event reports its own stage, and other types are ignored.
        if (TextUtils.equals(playerBusBean.type, "getpaly")) {
            toufangCurrent = "task_toufang_startplay"
            if (TextUtils.equals(playerBusBean.status, "success")) {
                toufangStatus = "success"
                eventReport(toufangCurrent!!, mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "", toufangStatus!!)
                //getpaly报表 status=success
                eventReport("task_toufang_getplay", mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "", "success")
                SPHelperTemp.getInstance().setString("EXTRA_TOUFANGCLICKTIME", mToufangClickTime)
                SPHelperTemp.getInstance().setInt("EXTRA_PLAYID", mPlayId!!)
            } else {
                toufangStatus = "fail"
                eventReport(toufangCurrent!!, mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, playerBusBean.msg, toufangStatus!!)
            }
        } else if (TextUtils.equals(playerBusBean.type, "fistframeplay")) {
            toufangCurrent = "task_toufang_fistframeplay"
            if (TextUtils.equals(playerBusBean.status, "success")) {
                toufangStatus = "success"
                eventReport(toufangCurrent!!, mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "", toufangStatus!!)
            } else {
                toufangStatus = "fail"
                eventReport(toufangCurrent!!, mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, playerBusBean.msg, toufangStatus!!)
            }
        }
    }

    //播放页（当前）收到投放弹窗的响应数据
    private fun handleToufangDialogResult(data: Any?) {
        // Only a drama other than the current one gets a dialog; its launch time replaces
        // mLaunchTime so later reports measure from it, and the pop_window event is sent before
        // the dialog shows.
        if (data != null) {
            val intent = data as Intent
            if (mPlayId == null || mPlayId != intent.getIntExtra("EXTRA_PLAYID", -1)) {
                toufangDialog = ToufangDialog(this)
                toufangDialog?.setInfo(intent.getStringExtra("EXTRA_PLAYNAME"), intent.getStringExtra("EXTRA_PLAYCOVER"))
                mLaunchTime = intent.getLongExtra("EXTRA_LAUNCHTIME", -1)
                toufangDialog?.setOnButtonClickListener { isPositive -> handleToufangChoice(intent,isPositive) }
                popupwindowEventReport("pop_window", intent.getIntExtra("EXTRA_PLAYID", -1), intent.getStringExtra("EXTRA_PLAYNAME")!!, intent.getStringExtra("EXTRA_EPISODENO")!!, intent.getIntExtra("EXTRA_EPISODEID", -1), "")
                toufangDialog?.show()
            }
        }
    }

    //投放弹窗按钮点击：确认则打开投放的短剧
    private fun handleToufangChoice(result: Intent, isPositive: Boolean) {
        // Yes reports the click and starts a new ShortPlayerActivity with the listed extras
        // copied; extras not copied, such as EXTRA_SEEK_TO and EXTRA_IS_TO_LATEST, take their
        // defaults in initDataFromIntent. No only reports the click.
        if (isPositive) {
            popupwindowEventReport("click_window", result.getIntExtra("EXTRA_PLAYID", -1), result.getStringExtra("EXTRA_PLAYNAME")!!, result.getStringExtra("EXTRA_EPISODENO")!!, result.getIntExtra("EXTRA_EPISODEID", -1), "是")
            // Without a plugin context nothing starts; a monitor report is sent instead.
            if (c.getPluginContext() == null) {
                ReportUtils.monitorToServer("toufangDialog RePlugin.getPluginContext() is null", "startactivity error", null)
                return
            }
            val intent = Intent(c.getPluginContext(), ShortPlayerActivity::class.java)
            intent.putExtra("EXTRA_PLAYID", result.getIntExtra("EXTRA_PLAYID", -1))
            intent.putExtra("EXTRA_PLAYNAME", result.getStringExtra("EXTRA_PLAYNAME"))
            intent.putExtra("EXTRA_EPISODEID", result.getIntExtra("EXTRA_EPISODEID", -1))
            intent.putExtra("EXTRA_EPISODENAME", result.getStringExtra("EXTRA_EPISODENAME"))
            intent.putExtra("EXTRA_EPISODENO", result.getStringExtra("EXTRA_EPISODENO"))
            intent.putExtra("EXTRA_PLAYCOVER", result.getStringExtra("EXTRA_PLAYCOVER"))
            intent.putExtra("EXTRA_TOTALCOUNT", result.getIntExtra("EXTRA_TOTALCOUNT", -1))
            intent.putExtra("EXTRA_TOUFANG", result.getStringExtra("EXTRA_TOUFANG"))
            intent.putExtra("EXTRA_LAUNCHTIME", result.getLongExtra("EXTRA_LAUNCHTIME", -1L))
            intent.putExtra("EXTRA_BASEINFO", result.getStringExtra("EXTRA_BASEINFO"))
            intent.putExtra("EXTRA_TOUFANGCLICKTIME", result.getStringExtra("EXTRA_TOUFANGCLICKTIME"))
            intent.putExtra("EXTRA_COMPLETESTATUS", result.getStringExtra("EXTRA_COMPLETESTATUS"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            c.getPluginContext().startActivity(intent)
        } else {
            popupwindowEventReport("click_window", result.getIntExtra("EXTRA_PLAYID", -1), result.getStringExtra("EXTRA_PLAYNAME")!!, result.getStringExtra("EXTRA_EPISODENO")!!, result.getIntExtra("EXTRA_EPISODEID", -1), "否")
        }
    }

    /**
     * Progress ticks from the page view pass straight to playProgressUpdate.
     */
    private fun handlePlayProgress(playId:Int,episodeId: Int,currentPosition:Long,duration:Long,nextCanPlay:Boolean) {
        playProgressUpdate(playId,episodeId,currentPosition,duration,nextCanPlay)
    }

    /**
     * Load-more pulls pass straight to loadMore, with the listener's flag arriving as isPre.
     */
    private fun handleLoadMore(isPre:Boolean) {
        loadMore(isPre)
    }

    private fun handleBackClick(v: View) {
        if (Util.inQuickClick()) {
            return
        }
        onBackPressed()
    }

    private fun handleTouch(v: View, event: MotionEvent?): Boolean {
        videoSceneview?.pageView()?.currentItemView?.findViewById<View>(R.id.mediaSeekBar)?.dispatchTouchEvent(event)
        return true
    }

    /**
     * Debounced by Util.inQuickClick and skipped when the latest play info is invalid. Any open
     * dialog is closed without animation and a new one is built each time; it is shown only when
     * the current order is known, and receives the whole page cache.
     */
    private fun handleSelectionsClick(v: View) {
        if (Util.inQuickClick()) {
            return
        }
        if (mPlayInfoResponseBean != null && !mPlayInfoResponseBean!!.isDataValid)return
        if (selectionsDialog != null && selectionsDialog!!.isShowing) {
            selectionsDialog!!.dismissWithoutAnim()
        }
        selectionsDialog = SelectionsDialog(this)
        mCurrentPlayOrder?.let {
            getSelectionsDialog()?.setPlayInfoResponseBean(mapForData, it)
            getSelectionsDialog()?.show()
        }
    }


    private fun isSupportH265(): Boolean {
        return h265HardWareEnabled
    }

    /**
     * Sends a preload command with this playId and chapterIndex to both paster managers, once per
     * playId and episodeId pair and only when the next item can play. Negative positions or
     * durations are ignored.
     */
    private fun playProgressUpdate(playId: Int, episodeId: Int, currentPosition: Long, duration: Long, nextCanPlay: Boolean) {
        if (currentPosition < 0 || duration < 0) return

        // Already preloaded for this episode; hasTransactPlayId and hasTransactEpisodeId start at
        // -1, so the first episode always passes.
        if (hasTransactPlayId == playId && hasTransactEpisodeId == episodeId) return

        if (!nextCanPlay) return

        // 视频时长较短时直接预加载贴片广告
        if (duration <= 30000L) {
            // A clip of 30 s or less is preloaded on its first qualifying tick, for example at any
            // position when the duration is 25 000 ms.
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
        // Longer clips are preloaded once at most 30 s remain: with a duration of 120 000 ms the
        // first tick at 90 000 ms or later triggers it.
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
     * Last pair preloaded; set only when a preload command was sent.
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
        // Builds the dialog event with fixed page and window fields; duanju_id only when positive,
        // name, episode number and content only when non-empty, launch_time always. Like
        // eventReport it also forwards a copy to HoistManager when no user name is set, and logs
        // and drops any exception.
        try {
            val props = JSONObject()
            props.put("page", "播放页")
            props.put("page_type", "play")
            props.put("position", "投放弹窗")
            props.put("window_name", "投放弹窗")
            props.put("window_type", "other")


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
     * calendarReminderTitle starts empty, so it must be assigned before this runs or no event is
     * added.
     */
    private fun requestAddCalendarEvent() {
        LOG.D("ShortPlayerActivity", "requestAddCalendarEvent $calendarReminderTitle $calendarReminderTime")
        // Title, time and the fixed empty and zero arguments go to CalendarReminderUtils; both
        // callers check hasCalendarEvent afterwards to decide success or failure.
        CalendarReminderUtils.addCalendarEvent(this, calendarReminderTitle, "", calendarReminderTime, "", 0, 0, 0)
    }

    /**
     * 获取底部视频广告
     */
    private fun requestBottomVideoMaskAd() {
        // 取出当前播放的数据
        val data = videoSceneview?.pageView()?.currentPlayVideoData
        // chapterIndex and canPlay are added only when a current item exists; otherwise the mask
        // manager gets an empty bundle.
        maskAdPosManager?.loadAd(this, Bundle().apply {
            if (data != null) {
                putInt("chapterIndex", data.episodeId)
            }
            if (data != null) {
                putBoolean("canPlay", data.isCanPlay)
            }
        })
    }

    /**
     * Shows the spinner and starts the initial page fetch, always with isInit true. In this class
     * the spinner is hidden again only by a failed request or the LIVE_HIDE_LOADING bus value.
     */
    private fun requestData(){
        showLoadingView(true)
        // With recorded progress 45, the current order becomes 45 and the fetch starts at 31; a
        // missing, non-Int or non-positive record, or a failed lookup, keeps the start derived
        // from the intent.
        if (mGetLatestProgress) {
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


    /**
     * Patches cached pages with fresh episode items matched by order; orders whose page is not
     * cached are skipped. With isRefreshVip each touched page also takes vip and complete_status
     * from the latest response, with complete_status -1 when absent.
     */
    private fun updateMapData(list: MutableList<PlayInfoResponseBean.EpisodeItem>?, isRefreshVip: Boolean) {
        list?.forEach { updaData ->
            mapForData[getPage(updaData.order!!)]?.body?.apply {
                if (isRefreshVip) {
                    this.vip = mPlayInfoResponseBean?.body?.vip
                    this.complete_status = mPlayInfoResponseBean?.body?.complete_status ?: -1
                }
                this.episode_list?.forEach {
                    if (updaData.order == it.order) {
                        // set replaces an element in place without changing the list size, so
                        // iterating the same list with forEach continues.
                        episode_list?.set(episode_list!!.indexOf(it), updaData)
                    }
                }
            }
        }
    }

    /**
     * Chooses the item to show on an empty pager. A null response or list shows the error view. If
     * neither the current order's item nor any other item can play, the order falls back before
     * the first charged episode. Otherwise the matched playable item is shown with the pending
     * seek, or the first playable item, or index 0 when none is playable.
     */
    private fun resolveTo(playInfoResponseBean: PlayInfoResponseBean?) {
        val data = playInfoResponseBean?.getExecuteListData(isSupportH265())
        if (playInfoResponseBean == null || data == null) {
            errorView(true, false)
            return // 数据是错的，要么加载失败，要么数据不对
        }
        // index is where mCurrentPlayOrder sits in data and canPlayVideoDataIndex a playable
        // position; -1 from either means no match.
        var order = mCurrentPlayOrder!!
        var index = playInfoResponseBean.getIndexByOrder(order, data)
        val canPlayVideoDataIndex = playInfoResponseBean.getCanPlayVideoDataIndex(data)
        if ((index == -1 || !data[index].isCanPlay) && (canPlayVideoDataIndex == -1)) {
            // Nothing playable here: restart from the episode before the first charged one
            order = (mPlayInfoResponseBean?.body?.start_charge_point?.let { max(it - 1, 0) }
                ?: 0).also { mCurrentPlayOrder = it }

            // With start_charge_point 11 the order becomes 10 and getStartIndex(10) is 1, so page
            // 1 is requested as an initial load.
            val playPage = getStartIndex(order)
            // With no free episode (order 0) the locked first episode is shown, so its unlock
            // window opens instead of a request for a page before the first.
            if (playPage <= 0) {
                videoSceneview?.pageView()?.setItems(data, 0)
                errorView(false, false)
                return
            }
            request(playPage, true)
        } else {
            // An order past the list's last episode id shows the first playable item, or index 0
            // when none is playable.
            if (mCurrentPlayOrder!! > data[data.size - 1].episodeId) { // 错误集数，直接展示第一条数据即可
                if (canPlayVideoDataIndex == -1) videoSceneview?.pageView()?.setItems(data, 0)
                else videoSceneview?.pageView()?.setItems(data, canPlayVideoDataIndex)
                maybeNeedMoreData()
            } else if (index != -1 && data[index].isCanPlay) {
                // The seek from the intent goes only to the matched item, and onSelected runs for
                // it directly.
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
            // mEpisodeName becomes the current item's episode id as text; showEvent sends it as
            // JUJI_NAME.
            mPlayName = playInfoResponseBean.body?.name
            mEpisodeName = videoSceneview?.pageView()?.currentPlayVideoData?.episodeId.toString()
            mJuidId = videoSceneview?.pageView()?.currentPlayVideoData?.juJiId
            // The exposure event is sent here only while isFirst is true.
            if (isFirst) {
                showEvent()
            }
            errorView(false, false)
        }
    }

    private fun showEvent() {
        // Skips when the drama name or episode text is empty, and logs any JSON error.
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
     * Builds a one-episode placeholder response from mBaseInfo, whose "body" string is parsed as
     * HoistBean; hoistBean and its complete_status, start_charge_point and episode must be present
     * or the !! calls throw. The placeholder is shown when the pager is empty, then the real page
     * is requested with mToufangFlg set, so request splits it around the shown episode.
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
        hoistBean.target_count?.let { mPlayInfoResponseBean!!.body!!.target_count = it.toInt() }
        mToufangFlg = true
        menuCount?.text = "共" + hoistBean.current_count + "集"
        if (videoSceneview?.pageView()?.isHasData == false) {
            resolveTo(mPlayInfoResponseBean)
        }
        request(mStartEpisodeid!!, true)
    }

    /**
     * Only a drama already on the shelf is updated: watched index, last watch time and, when
     * known, current_count as total.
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

    /**
     * Exposes the launch source string read from EXTRA_TOUFANG.
     */
    val toufangInfo: String?
        get() = mToufang

    /**
     * Playback stops after the finish request, whichever path called finish.
     */
    override fun finish() {
        super.finish()
        LOG.E("ShortPlayerActivity", "finish : stop play")
        videoSceneview?.pageView()?.stop()
    }


    /**
     * Stops playback and publishes the current playable item first, then sends a "toufang" exit
     * report, and only then offers the back press to the reward video manager; if it takes the
     * press over, the default back handling is skipped with playback already stopped.
     */
    override fun onBackPressed() {
        LOG.E("ShortPlayerActivity", "onBackPressed : stop play")
        videoSceneview?.pageView()?.stop()
        val hasData = videoSceneview?.pageView()?.isHasData ?: false
        if (hasData) {
            LiveDataBus.get().with(Const.REQUEST_GOTO_PLAYER_DATA).value = videoSceneview
                ?.pageView()?.currentCanPlayVideoData
        }
        // Exit reports by stage: startplay with success reports first frame failed, startplay with
        // fail reports startplay failed, openplay reports startplay failed, and the fistframeplay
        // stage reports nothing.
        if (TextUtils.equals(mToufang, "toufang")) {
            if (TextUtils.equals(toufangCurrent, "task_toufang_startplay")) {
                if(TextUtils.equals(toufangStatus, "success")){
                    eventReport(
                        "task_toufang_fistframeplay", mPlayId!!,
                        mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "用户主动退出播放页", "fail"
                    )
                }else{
                    eventReport(
                        "task_toufang_startplay", mPlayId!!,
                        mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "用户主动退出播放页", "fail"
                    )
                }

            } else if (TextUtils.equals(toufangCurrent, "task_toufang_openplay")) {
                eventReport(
                    "task_toufang_startplay", mPlayId!!, mPlayName!!,
                    mEpisodeNo!!, mEpisodeId!!, "用户主动退出播放页", "fail"
                )
            }
        }
        val adapter = videoSceneview?.pageView()?.viewPager?.adapter
        if (adapter is ShortVideoAdapter) {
            val bundle = Bundle()
            val currentPlayVideoData = videoSceneview?.pageView()?.currentPlayVideoData
            if (currentPlayVideoData != null) {
                bundle.putBoolean("isInUnlock", !currentPlayVideoData.isCanPlay)
            }
            // isInUnlock tells the manager whether the current item is locked; it is left out when
            // no item is current.
            if (adapter.iRewardVideoManager?.takeOverBack(bundle) == true) return
        }
        super.onBackPressed()
    }

    /**
     * The order matters: FLAG_SECURE and the no-title feature are set before super.onCreate and
     * setContentView, the intent is read before initView and initData use its fields, and
     * initAdPosManager runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Outside debug builds the window is marked FLAG_SECURE, which keeps its content out of
        // screenshots and off non-secure displays.
        if (!APPUtil.IS_DEBUG) {
            //非调试包禁止截屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        PlayerConfig.IS_PLAY_PAGE = true
        isFirst = true
        // Window features must be requested before setContentView adds content.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)  //去掉标题栏
        Router.getInstance()
        mMainProvider =
            PluginRouterClient.getProvider(
                "pluginwebdiff_player_shortplay",
                "/main/main/MainProviderImpl"
            ) as? IMainProvider
        val intent = intent
        initDataFromIntent(intent)
        if (!hasPageInfo) {
            SensorEventUtil.setPageInfo(Const.PAGE_PLAY, Const.PAGE_TYPE_PLAY)
            hasPageInfo = true
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_layout)
        initView()
        initData()
        // A "toufang" launch reports openplay success, inserts the book through the main provider
        // when present, adds the drama to the shelf and refetches one second later; a "push"
        // launch only refetches one second later.
        if (TextUtils.equals(mToufang, "toufang")) {
            toufangCurrent = "task_toufang_openplay"
            toufangStatus = "success"
            eventReport(
                "task_toufang_openplay", mPlayId!!, mPlayName!!,
                mEpisodeNo!!, mEpisodeId!!, "", "success"
            )
            if (mMainProvider != null) {
                mMainProvider!!.insertBook(mPlayId.toString())
            }
            collection()
            HandlerUtil.postDelay(1000L) {
                requestData()
            }
        } else if (TextUtils.equals(mToufang, "push")) {
            mPlayId?.let { playId ->
                LOG.D("PlayerNetWorkUtil", "push $playId")
                HandlerUtil.postDelay(1000L) {
                    requestData()
                }
            }
        }
        ImmersionBar.with(this)
            .statusBarColorInt(0xFF000000.toInt())
            .navigationBarColorInt(0xFF111111.toInt())
            .statusBarDarkFont(false)
            .init()

        h265HardWareEnabled = InfoWrapper.geth265HardwareEnable() == 1

        PlayerConfig.IS_SUPPORT_H265 = h265HardWareEnabled

        ReportUtils.d(
            Const.TAG_PLAYER,
            "播放器是否支持 h265 硬解：$h265HardWareEnabled ,设备 id：${TTVideoEngine.getDeviceID()}"
        )

        // All observers are bound to this activity's lifecycle; an exception while registering is
        // logged and the remaining setup continues.
        try {
            LiveDataBus.get().with(LiveDateUtil.PALYEROBSERVE).observe(this, observer)
            LiveDataBus.get().with(LiveDateUtil.TOUFANGOBSERVE).observe(this, observerDialog)
            // A getVisitor message asks the PlayerProviderImpl service for a visitor when
            // DeviceRegisterMgr.isRealAuthor() holds and shows login otherwise; a service of any
            // other type makes it a no-op.
            LiveDataBus.get().with("getVisitor", String::class.java).observe(this) {
                if (DeviceRegisterMgr.isRealAuthor()) {
                    (Router.getInstance().getService(IPlayerProvider::class.java) as? PlayerProviderImpl)?.getVisitor()

                } else {
                    (Router.getInstance().getService(IPlayerProvider::class.java) as? PlayerProviderImpl)?.showLogin()
                }
            }
            // Network changes are only logged.
            LiveDataBus.get().with("key_network_change_wifi_4G", NetworkChangeReceiver.NetworkStatus::class.java).observe(this, object : Observer<NetworkChangeReceiver.NetworkStatus> {
                override fun onChanged(value: NetworkChangeReceiver.NetworkStatus) {
                    LOG.D("ShortPlayerActivity", "key_network_change_wifi_4G=$value")
                }
            })
        } catch (e: Exception) {
            LOG.e("播放页监听网络变化异常")
        }
        // Loaded before any selection can rewrite the list; an absent key gives an empty list
        // string.
        playerIds = SPHelperTemp.getInstance().getString("playerIds", "")
        initAdPosManager()
    }

    /**
     * Clears the current_book_id set in initAdPosManager and destroys the reward video manager and
     * all three ad managers.
     */
    override fun onDestroy() {
        super.onDestroy()
        CommonConfig.setString("current_book_id", "")
        val adapter = videoSceneview?.pageView()?.viewPager?.adapter
        if (adapter is ShortVideoAdapter) {
            adapter.iRewardVideoManager?.onDestroy()
        }
        maskAdPosManager?.onDestroy()
        prePasterAdManager?.onDestroy()
        postPasterAdManager?.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LOG.I("ShortPlayerActivity", "ShortPlayerActivity # onNewIntent() ---")
        if (intent == null) {
            return
        }
        // 解锁后按需继续播放，不再重新读取 intent 数据
        if (intent.getBooleanExtra("EXTRA_NOTIFY", false)) {
            // With EXTRA_NOTIFY set, the intent's other extras are ignored; playback resumes only
            // when the page view reports it needs a start.
            videoSceneview?.let {
                if (it.pageView()?.isNeedStartPlay ?: false) videoSceneview?.pageView()?.startPlayByUnlock()
            }
            return
        }
        // Relaunching the same drama without "push" updates the fields, including the seek and
        // start order, but fetches nothing.
        val oldPlayId = mPlayId
        initDataFromIntent(intent)
        // A new push or another drama replaces the session: the cache and page data are cleared
        // and playback stops before the fresh request.
        if ("push" == mToufang || oldPlayId != mPlayId) {
            // Clearing mapForData and mPlayInfoResponseBean lets request show the new drama's
            // first page through resolveTo without the old current_count limiting it.
            mapForData.clear()
            mPlayInfoResponseBean = null
            videoSceneview?.pageView()?.clearData()
            videoSceneview?.pageView()?.stop()
            requestData()
        }
    }

    /**
     * Forwards the pause to PlayRecordUtil and the recommend page.
     */
    override fun onPause() {
        super.onPause()
        LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onPause() ---")
        PlayRecordUtil.onPause()
        recommendPageControl?.onPause()
    }

    /**
     * Jumps to an order chosen outside the pager, closes the selections dialog and runs the same
     * selection handling as a page change for the new position, 0 when unknown.
     */
    fun gotoPlayByOrder(order: Int) {
        videoSceneview?.pageView()?.gotoPlayByOrder(order)
        selectionsDialog?.dismiss()
        // The page the order was found at is the position of the selected item.
        val position = videoSceneview?.pageView()?.currentItem ?: 0
        onSelected(position, videoSceneview?.pageView()?.shortVideoAdapter?.getItem(position))
    }

    /**
     * False when no dialog has been built yet.
     */
    fun isShowSelectionDialog(): Boolean {
        return if (selectionsDialog == null) {
            false
        } else {
            selectionsDialog!!.isShowing
        }
    }

    /**
     * Looks up the paster container from the pager's inner RecyclerView when none is bound, then
     * asks the post-roll manager for an ad. start_play false in the returned bundle leaves the
     * next episode waiting; a null manager, a null bundle or true goes to the next episode at
     * once. A user dismiss of the ad hides the container.
     */
    fun gotoNextPlay(videoItem: VideoItem?, position: Int) {
        if (pasterAdContainer == null) {
            val viewHolder =
                (videoSceneview?.pageView()?.viewPager?.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(
                    position
                )

            if (viewHolder is ShortVideoAdapter.ViewHolder) {
                pasterAdContainer =
                    (viewHolder as ShortVideoAdapter.ViewHolder).videoView.findViewById(
                        R.id.paster_ad_container
                    )
            }
        }
        val bundle = Bundle()
        videoItem?.let { bundle.putInt("chapterIndex", it.episodeId) }
        videoItem?.let { bundle.putInt("playId", it.playId) }
        val loadAd =
            postPasterAdManager?.loadAd(this, bundle) { bundle, s ->
                if (s[0] == AdEvent.AD_USER_DISMISS) {
                    pasterAdContainer?.visibility = View.GONE

                }
            }
        val aBoolean = loadAd?.getBoolean("start_play", false)
        // 没有后贴广告结果时直接播下一集
        if (aBoolean != false) {
            videoSceneview?.pageView()?.gotoNextPlay(false)
        } else {
            LOG.D("前贴广告_","播放器尝试加载后贴广告  第 ${videoItem?.episodeId} 集,bundle=$bundle")
        }
    }

    /**
     * Any denied request, calendar or not, reports calendar failure to the recommend page.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        recommendPageControl?.onAddCalendarFail()
    }

    /**
     * Adds the event, then checks that it exists to report success or failure to the recommend
     * page.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == CALENDAR_REQUEST_CODE) {
            requestAddCalendarEvent()
            if (CalendarReminderUtils.hasCalendarEvent(
                    this,
                    calendarReminderTitle,
                    calendarReminderTime
                )
            ) {
                recommendPageControl?.onAddCalendarSuccess()
            } else {
                recommendPageControl?.onAddCalendarFail()
            }
        }
    }

    /**
     * Results go on to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //把授权结果转给 EasyPermissions 的回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Calls PlayCacheManager.pauseAll, restores page info and the play-page flag, resends exposure
     * after an onStop, and lets the main provider show its privacy dialog.
     */
    override fun onResume() {
        super.onResume()
        LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onResume() ---")
        PlayRecordUtil.onResume()
        PlayCacheManager.pauseAll()
        if (!hasPageInfo) {
            SensorEventUtil.setPageInfo(Const.PAGE_PLAY, Const.PAGE_TYPE_PLAY)
            hasPageInfo = true
        }
        PlayerConfig.IS_PLAY_PAGE = true
        // isFirst is false only after onStop, so exposure is resent once when returning, not on
        // the first resume after onCreate.
        if (!isFirst){
            showEvent()
            isFirst = true
        }
        mMainProvider?.privacyDialog(this)
        recommendPageControl?.onResume()
    }

    /**
     * The pager's first child must be its RecyclerView; the lookup happens now and the handling
     * 100 ms later. The found inner view is only logged; the selection goes to PlayRecordUtil when
     * the item is known, then to onSelectedPage.
     */
    fun onSelected(position: Int, videoItem: VideoItem?) {
        val recyclerView =
            videoSceneview?.pageView()?.viewPager?.getChildAt(0) as RecyclerView
        HandlerUtil.postDelay(100) {
            recyclerView.let { rv ->
                LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onPageSelected1: $position")

                val layoutManager = rv.layoutManager
                val viewGroup = layoutManager?.findViewByPosition(position)
                val view = viewGroup?.findViewById<RecyclerView>(R.id.rv_content)
                LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onPageSelected2: $view")
                //传入的view就是看到的视频的哪个view，可以根据想要的逻辑进行操作
                if (videoItem != null) {
                    PlayRecordUtil.onSelected(
                        videoItem
                    )
                }
                // 前贴广告后播放，不可播放的页加载底部广告
                onSelectedPage(rv, position, this, videoItem)
            }
        }
    }

    /**
     * Clearing both flags makes the next onResume set page info again and resend exposure.
     */
    override fun onStop() {
        super.onStop()
        LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onStop() ---")
        hasPageInfo = false
        isFirst = false
        recommendPageControl?.onStop()
    }

    /**  加载数据 */
    fun request(startIndex: Int, isInit: Boolean = false, isloadMore:Boolean = false) { //startIndex 从1 开始
        // Fetches orders startIndex to startIndex + 29 and caches the result under
        // getPage(startIndex), so request(31) fills page 2. Starts of 0 or less, and starts beyond
        // the latest current_count, fetch nothing. The response is shown through resolveTo when
        // the pager is empty, and otherwise appended, split or prepended relative to the current
        // order.
        if (startIndex > 0) {
            mPlayInfoResponseBean?.let {
                if (it.body != null && startIndex > it.body?.current_count!!) { //超出总集数时不再加载
                    return
                }
            }
            val page = getPage(startIndex)
            mPlayId?.let { playId ->
                PlayerNetWorkUtil.getPlayInfoData(object :
                    PlayerNetListener<PlayInfoResponseBean?> {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: PlayInfoResponseBean?) {
                        // Stored before the validity check, so an invalid response still replaces
                        // the latest one before onFail runs.
                        mPlayInfoResponseBean = data
                        if (data == null || !data.isDataValid) { // 数据有问题时 走加载失败处理
                            onFail(-1, "")
                            return
                        }
                        maybeDisableLoadMore()
                        menuCount?.setText("共" + data.body?.current_count + "集")
                        // A page already on the pager (a second fetch of the first page on push
                        // and delivery launches) is not added again.
                        val pageShown = mapForData[page] != null
                        // The page is cached even when already present, replacing the older
                        // response.
                        mapForData[page] = data
                        //首次进入刷新数据
                        if (videoSceneview != null && videoSceneview!!.pageView()?.isHasData == false) {
                            // An empty pager means a first load or a reset, so resolveTo chooses
                            // the start item.
                            resolveTo(data)
                        } else {
                            if (pageShown) {
                                LOG.D("ShortPlayerActivity", "page $page already shown")
                            } else if (startIndex > mCurrentPlayOrder!!) {
                                videoSceneview?.pageView()?.appendItems(data?.getExecuteListData(isSupportH265()))
                            } else if ((page == getPage(mCurrentPlayOrder!!)) && mToufangFlg!!){
                                // Splits the page around the delivered episode, which is already
                                // shown and is left out: for episode 5 of page 1, indices 0–3 go to
                                // the front, 4 is dropped, 5 onward is appended.
                                val list = data.getExecuteListData(isSupportH265())!!
                                val split = data.getIndexByOrder(mCurrentPlayOrder!!, list)
                                // When the delivered episode is first in the page (split 0) or not
                                // found (-1), only the items after it are appended; for -1 that is
                                // the whole page.
                                if (split <= 0) {
                                    if (split + 1 < list.size) videoSceneview?.pageView()?.appendItems(
                                        list.subList(
                                            split + 1,
                                            list.size
                                        )
                                    )
                                } else {
                                    videoSceneview?.pageView()?.appendItemsToFront(
                                        list.subList(
                                            0,
                                            split
                                        )
                                    )
                                    if (split + 1 < list.size) videoSceneview?.pageView()?.appendItems(
                                        list.subList(
                                            split + 1,
                                            list.size
                                        )
                                    )
                                }
                                mToufangFlg = false
                            } else {
                                videoSceneview?.pageView()?.appendItemsToFront(data?.getExecuteListData(isSupportH265()))
                            }
                            errorView(false, false)
                        }

                        if (isInit) {
                            // A launch from the menu opens the selections dialog 500 ms after the
                            // first load, once.
                            if (mIsFromMenu) {
                                mIsFromMenu = false
                                videoSceneview?.postDelayed({
                                    menuView?.performClick()
                                }, 500)
                            }
                        }
                        // Only load-more fetches close the load-more state here.
                        if (isloadMore) { //有数据之后才调用关闭
                            videoSceneview?.finishLoadingMore(true)
                        }
                    }

                    override fun onFail(code: Int?, msg: String?) {
                        showLoadingView(false)
                        // In a "toufang" launch the failed call's arguments are kept for a later
                        // retry.
                        if(mToufang.equals("toufang")){
                            mToufangRequest = true
                            mToufangStartIndex = startIndex
                            mToufangStartisInit = isInit
                            mToufangStartisloadMore = isloadMore
                        }
                        // The startplay failure is reported only while the delivered episode is
                        // current.
                        if (TextUtils.equals(mToufang, "toufang") && (mCurrentPlayOrder == mEpisodeId)){
                            toufangCurrent = "task_toufang_startplay"
                            toufangStatus = "fail"
                            eventReport("task_toufang_startplay",mPlayId!!,mPlayName!!,mEpisodeNo!!,mEpisodeId!!,"获取短剧数据失败","fail")
                        }

                        if (isInit) {
                            // Code 1001001 marks the drama offline. On a "coldlaunch" the last id
                            // in playerIds is dropped and the new last one is played: "3,8,12"
                            // becomes "3,8" and play id 8 is fetched. With one id or none,
                            // playerIds becomes empty and nothing else starts; the result is saved
                            // either way.
                            if (code != null && code == 1001001) {  //视频已下线
                                Log.e("SensorDataManager","fail")
                                if (TextUtils.equals(mToufang, "coldlaunch")) {
                                    Log.e("SensorDataManager","coldlaunch, playerIds start:"+playerIds)
                                    val playerIdsFilter = playerIds?.split(",")
                                    playerIds=""
                                    if (playerIdsFilter != null && playerIdsFilter.size >1) {
                                        val playerIdsList = playerIdsFilter.subList(0, playerIdsFilter.size - 1)

                                        for (data in playerIdsList) {
                                            if (TextUtils.isEmpty(playerIds)) {
                                                playerIds = data
                                            } else {
                                                playerIds = "$playerIds,$data"
                                            }
                                        }
                                        mPlayId = (playerIdsList[playerIdsList.size-1]).toInt()
                                        mPlayId?.let {
                                            PlayerNetWorkUtil.mPlayId = it
                                            LiveDataBus.get().with("REFRESH_COMMAND")
                                                .setValue(Const.LIVE_BUS_TOU_FANG_REFRESH)
                                        }
                                        requestData()
                                    }
                                    Log.e("SensorDataManager","coldlaunch, playerIds end:"+playerIds)
                                    SPHelperTemp.getInstance().setString("playerIds", playerIds)
                                }
                            }

                            // No error view while the "toufang" placeholder is shown; for 1001001
                            // the error view shows the offline state and removes the drama held in
                            // mPlayId from the shelf.
                            if (!mToufangFlg!!) {
                                errorView(true, code!=null && code==1001001)
                            }
                        }
                        if(isloadMore) { //加载失败的提示
                            videoSceneview?.finishLoadingMore(false)
                        }
                    }
                }
                , playId, startIndex, startIndex + 29)
            }
        }
    }

    /**
     * Refetches a chosen range; a startIndex of 0 or less, or past the latest current_count,
     * fetches nothing. A lock or VIP refresh reports the first item's play record, updates the
     * shelf, refreshes the pager data, patches cached pages and, for VIP, runs maybeNeedMoreData,
     * without caching a page or calling the listener. Otherwise the response is cached under
     * getPage(startIndex), prepended or appended relative to the current order, and passed to the
     * listener.
     */
    fun requestByChooseEpisode(startIndex: Int, endIndex: Int, isRefreshLock: Boolean, isRefreshVIP: Boolean = false, onChooseEpisodeDataListener: OnChooseEpisodeDataListener? = null, isStartPlay: Boolean = false) {
        if (isRefreshVIP) {
            videoSceneview?.setLoadMoreEnabled(true)
        }
        if (startIndex <= 0 || mPlayInfoResponseBean?.body != null &&  startIndex > mPlayInfoResponseBean?.body?.current_count!!) {
            return
        }
        ReportUtils.d(Const.TAG_PLAYER, "requestByChooseEpisode -> startIndex:$startIndex endIndex$endIndex isRefreshLock:$isRefreshLock isRefreshVIP:$isRefreshVIP isStartPlay:$isStartPlay")
        if (mPlayId == null) return
        val playId = mPlayId!!.toInt()
        val currentCount = mPlayInfoResponseBean?.body?.current_count
        // A lock refresh fetches one extra episode when more are released: unlocking 10 to 19 with
        // current_count 80 fetches 10 to 20.
        val canLoadMore = currentCount != null && endIndex < currentCount
        PlayerNetWorkUtil.getPlayInfoData(object : PlayerNetListener<PlayInfoResponseBean> {
            override fun onFail(code: Int?, msg: String?) {
                ToastUtil.centerShow("数据获取失败")
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(playInfoResponseBean: PlayInfoResponseBean?) {
                mPlayInfoResponseBean = playInfoResponseBean

                if (playInfoResponseBean != null && !playInfoResponseBean.isDataValid) {
                    onFail(-1,"")
                    return
                }
                maybeDisableLoadMore()
                menuCount?.text = "共" + playInfoResponseBean?.body?.current_count + "集"
                if (isRefreshLock || isRefreshVIP) {
                    PlayerNetWorkUtil.reportPlayRecord(mPlayId!!, playInfoResponseBean?.getExecuteListData(isSupportH265())?.get(0)?.episodeId!!, playInfoResponseBean.getExecuteListData(isSupportH265())?.get(0)!!.episodeName, mCurrentPlayOrder!!)
                    updateLocalRecord()
                    Utils.savePlayerReaderLocal(mPlayId!!)
                    // refreshData is told to start playback for a lock refresh with isStartPlay
                    // set and for every VIP refresh.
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
                // The start is compared with the current order, not with the page start.
                if (startIndex < mCurrentPlayOrder!!) {
                    videoSceneview?.pageView()?.appendItemsToFront(playInfoResponseBean?.getExecuteListData(isSupportH265()))
                } else {
                    videoSceneview?.pageView()?.appendItems(playInfoResponseBean?.getExecuteListData(isSupportH265()))
                }
                onChooseEpisodeDataListener?.onGetData(playInfoResponseBean)
            }
        }, playId, startIndex, if (isRefreshLock && canLoadMore) endIndex + 1 else endIndex)
    }

    /**
     * Lets the drama be counted again toward the third-selection shelf add.
     */
    fun reset() {
        currentPlayOrderCount = 0
    }

    // Episodes are paged in blocks of 30; pages are 1-based
    private fun getPage(startIndex: Int): Int {
        // 30 gives page 1 and 31 gives page 2; 60 is page 2, and 0 is page 0, below every real
        // page.
        return if (startIndex % 30f == 0f) {
            (startIndex / 30.0).toInt()
        } else {
            (startIndex / 30.0).toInt() + 1
        }
    }


    /**
     * With both permissions the event is added and checked at once; otherwise both are requested
     * with the rationale text, and the result returns through onPermissionsGranted or
     * onPermissionsDenied under CALENDAR_REQUEST_CODE.
     */
    fun setCalendarReminder() {
        if (hasCalendarPermission()) {
            requestAddCalendarEvent()
            if (CalendarReminderUtils.hasCalendarEvent(this, calendarReminderTitle, calendarReminderTime)) {
                recommendPageControl?.onAddCalendarSuccess()
            } else {
                recommendPageControl?.onAddCalendarFail()
            }
        } else {
            LOG.D("ShortPlayerActivity", "requestPermissions")
            EasyPermissions.requestPermissions(this, c.getPluginContext().getString(R.string.calendar_permission_alert_message), CALENDAR_REQUEST_CODE, neededPer[0], neededPer[1])
        }
    }

    ////////////视频结束后推荐页///////////
    fun showRecommendPage(videoItem: VideoItem?, endingFlag: Boolean = false) {
        // Needs a response body. The recommend_page view is looked up on each call and a new
        // RecommendPageControl replaces the previous one; playback stops before it processes. If
        // the view is missing, nothing happens.
        if (mPlayInfoResponseBean?.body == null) return
        recommendPage = findViewById(R.id.recommend_page)
        if (recommendPage != null) {
            recommendPageControl = RecommendPageControl(mPlayInfoResponseBean!!, this@ShortPlayerActivity, endingFlag)
            recommendPageControl!!.setVideoItem(videoItem)
            recommendPageControl!!.setRootView(recommendPage!!)
            videoSceneview?.pageView()?.stop()
            recommendPageControl!!.process()
        }
    }
}
