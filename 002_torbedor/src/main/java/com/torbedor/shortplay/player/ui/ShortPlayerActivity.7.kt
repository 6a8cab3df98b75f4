package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.ss.ttvideoengine.InfoWrapper
import com.ss.ttvideoengine.TTVideoEngine
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.base.router.IMainProvider
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.network.NetworkChangeReceiver
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.adapter.ShortVideoAdapter
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.CalendarReminderUtils
import com.torbedor.shortplay.player.utils.LiveDateUtil
import com.torbedor.shortplay.player.utils.PlayRecordUtil
import com.torbedor.shortplay.player.utils.PlayerConfig
import com.torbedor.shortplay.player.utils.ReportUtils
import com.torbedor.utils.APPUtil
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.config.CommonConfig
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.livedatabus.LiveDataBus
import java.util.HashMap

@Module("pluginwebdiff_player_shortplay")
@Route(path = "/player/PlayerProviderImpl")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {
    private var calendarReminderTime: Long = 0
    private var h265HardWareEnabled = false
    private var hasPageInfo = false
    private var isFirst = false
    private var mEpisodeId: Int? = null
    private var mEpisodeNo: String? = null
    private var mMainProvider: IMainProvider? = null
    private var mPlayId: Int? = null
    private var mPlayName: String? = null
    private var mToufang: String? = null
    private var maskAdPosManager: IAdPosManager? = null
    private var pasterAdContainer: RelativeLayout? = null
    private var playerIds: String? = null
    private var postPasterAdManager: IAdPosManager? = null
    private var prePasterAdManager: IAdPosManager? = null
    private var recommendPageControl: RecommendPageControl? = null
    private var toufangCurrent: String? = null
    private var toufangStatus: String? = null
    private var videoSceneview: ShortVideoSceneView? = null
    private var mapForData: HashMap<Int, PlayInfoResponseBean> = HashMap()
    private val observer: Observer<in Any>
    private val observerDialog: Observer<in Any>
    private val CALENDAR_REQUEST_CODE: Int
    private var calendarReminderTitle: String

    /**
     * Playback stops before anything else, so any later early return (a reward manager taking over
     * back) still leaves the video stopped.
     */
    override fun onBackPressed() {
        LOG.E("ShortPlayerActivity", "onBackPressed : stop play")
        videoSceneview?.pageView()?.stop()
        val hasData = videoSceneview?.pageView()?.isHasData ?: false
        // Hands the current playable item to whoever listens on REQUEST_GOTO_PLAYER_DATA, so the
        // caller can resume from it; nothing is posted when the page has no data.
        if (hasData) {
            LiveDataBus.get().with(Const.REQUEST_GOTO_PLAYER_DATA).value = videoSceneview
                ?.pageView()?.currentCanPlayVideoData
        }
        // For "toufang" launches, a back press is reported as a failure of the furthest stage
        // reached. If start-play succeeded, the failure is reported as first-frame; otherwise it
        // is reported as start-play. mPlayId, mPlayName, mEpisodeNo and mEpisodeId must all be
        // non-null here, or the !! throws.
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
                // isInUnlock is true when the current item cannot be played yet. The key is absent
                // when there is no current item.
                bundle.putBoolean("isInUnlock", !currentPlayVideoData.isCanPlay)
            }
            // When the reward manager consumes back, super.onBackPressed() is skipped and the
            // activity stays open.
            if (adapter.iRewardVideoManager?.takeOverBack(bundle) == true) return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        if (!APPUtil.IS_DEBUG) {
            //非调试包禁止截屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        PlayerConfig.IS_PLAY_PAGE = true
        isFirst = true
        // Must run before setContentView, since window features cannot be requested once content
        // is added.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)  //去掉标题栏
        Router.getInstance()
        mMainProvider =
            PluginRouterClient.getProvider(
                "pluginwebdiff_player_shortplay",
                "/main/main/MainProviderImpl"
            ) as? IMainProvider
        val intent = intent
        // Intent data and page info are set before super.onCreate, so they are ready when the base
        // class starts.
        initDataFromIntent(intent)
        if (!hasPageInfo) {
            SensorEventUtil.setPageInfo(Const.PAGE_PLAY, Const.PAGE_TYPE_PLAY)
            hasPageInfo = true
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_layout)
        initView()
        initData()
        // mPlayId, mPlayName, mEpisodeNo and mEpisodeId must be non-null for "toufang" launches,
        // or the !! throws.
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
            // Data is requested one second after creation for both "toufang" and "push". For
            // "push" this happens only when an mPlayId is present.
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

        // Only a value of exactly 1 counts as hardware H.265 support.
        h265HardWareEnabled = InfoWrapper.geth265HardwareEnable() == 1

        PlayerConfig.IS_SUPPORT_H265 = h265HardWareEnabled

        ReportUtils.d(
            Const.TAG_PLAYER,
            "播放器是否支持 h265 硬解：$h265HardWareEnabled ,设备 id：${TTVideoEngine.getDeviceID()}"
        )

        // A failure while registering observers is only logged, and the rest of onCreate still
        // runs.
        try {
            LiveDataBus.get().with(LiveDateUtil.PALYEROBSERVE).observe(this, observer)
            LiveDataBus.get().with(LiveDateUtil.TOUFANGOBSERVE).observe(this, observerDialog)
            LiveDataBus.get().with("getVisitor", String::class.java).observe(this) {
                if (DeviceRegisterMgr.isRealAuthor()) {
                    Router.getInstance().getService(IPlayerProvider::class.java)?.getVisitor()

                } else {
                    Router.getInstance().getService(IPlayerProvider::class.java)?.showLogin()
                }
            }
            LiveDataBus.get().with("key_network_change_wifi_4G", NetworkChangeReceiver.NetworkStatus::class.java).observe(this, object : Observer<NetworkChangeReceiver.NetworkStatus> {
                override fun onChanged(value: NetworkChangeReceiver.NetworkStatus) {
                    LOG.D("ShortPlayerActivity", "key_network_change_wifi_4G=$value")
                }
            })
        } catch (e: Exception) {
            LOG.e("播放页监听网络变化异常")
        }
        // Defaults to an empty string when nothing is stored.
        playerIds = SPHelperTemp.getInstance().getString("playerIds", "")
        initAdPosManager()
    }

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
            videoSceneview?.let {
                if (it.pageView()?.isNeedStartPlay ?: false) videoSceneview?.pageView()?.startPlayByUnlock()
            }
            return
        }
        initDataFromIntent(intent)
        // A new push replaces the session: the cache and page data are cleared and playback stops
        // before the fresh request.
        if ("push" == mToufang) {
            mapForData.clear()
            videoSceneview?.pageView()?.clearData()
            videoSceneview?.pageView()?.stop()
            requestData()
        }
    }

    override fun onPause() {
        super.onPause()
        LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onPause() ---")
        PlayRecordUtil.onPause()
        recommendPageControl?.onPause()
    }

    private var selectionsDialog: SelectionsDialog? = null

    fun gotoPlayByOrder(order: Int) {
        videoSceneview?.pageView()?.gotoPlayByOrder(order)
        selectionsDialog?.dismiss()
        // order is used both as the page position and as the adapter index for the selected item.
        onSelected(order, videoSceneview?.pageView()?.shortVideoAdapter?.getItem(order))
    }

    fun isShowSelectionDialog(): Boolean {
        // False when the dialog has never been created.
        return if (selectionsDialog == null) {
            false
        } else {
            selectionsDialog!!.isShowing
        }
    }

    fun gotoNextPlay(videoItem: VideoItem?, position: Int) {
        // The container is looked up once from the holder at position and then cached. If that
        // holder is not laid out yet, the field stays null and the lookup is retried on the next
        // call.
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

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        recommendPageControl?.onAddCalendarFail()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == CALENDAR_REQUEST_CODE) {
            // Success is judged by finding an event with the same title and time afterwards, not
            // by the add call itself.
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

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Without this forwarding, onPermissionsGranted and onPermissionsDenied would never be
        // called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //把授权结果转给 EasyPermissions 的回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
