/*
 * Shows a vertically paged feed of short videos, loads it page by page from the network and
 * splices feed ads into it. onCreate reads H.265 hardware support, onCreateView runs initView, and
 * initView wires the ad callback, the pull listeners and the page-change callback, then starts the
 * first refresh. onViewCreated then registers the LiveDataBus observers in initData. request is
 * the one network path for both refresh and load-more; its success handler replaces or appends
 * items and stores mPageInfo, which the page and cursor getters read for the next call. Two
 * observers use observeForever and are removed in onDestroyView.
 */
package com.torbedor.shortplay.player.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.qihoo360.replugin.c
import com.ss.ttvideoengine.InfoWrapper
import com.ss.ttvideoengine.TTVideoEngine
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.base.FragmentBase
import com.torbedor.base.listener.AdProxy
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.base.router.IMainProvider
import com.torbedor.common.business.delivery.bean.JingxuanResponseBean
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.network.NetworkChangeReceiver
import com.torbedor.readBasics.net.network.utils.NetworkUtils
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.data.PlayerNetListener
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.layer.PlayInfoLayer
import com.torbedor.shortplay.player.provider.PlayCacheManager
import com.torbedor.shortplay.player.ui.Const
import com.torbedor.shortplay.player.ui.ShortPlayerActivity
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.PlayRecordUtil
import com.torbedor.shortplay.player.utils.PlayerConfig
import com.torbedor.shortplay.player.utils.ReportUtils
import com.torbedor.shortplay.player.utils.Utils
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.ZYUrlParamUtil
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.event.SensorConst
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.livedatabus.LiveDataBus

import java.util.HashMap

import org.json.JSONObject

/**
 * 精选页
 */
@Route(path = "/player/playfragmentpage")
@Module("pluginwebdiff_player_shortplay")
class ShortVideoFragment : FragmentBase() {

    /**
     * Counts page selections since onCreate, starting at 0 and rising by one after the privacy
     * check in onPageSelected. The check fires when the value before the increment is a nonzero
     * multiple of 4: on the 5th selection it is 4, so the dialog shows. The 9th and 13th
     * selections do the same.
     */
    private var mPosition: Int? = null

    private var mRootView: View? = null

    //广告位管理
    private var iAdPosManager: IAdPosManager? = null

    //页面管理
    private var videoSceneview: ShortVideoSceneView? = null

    private var errorView: View? = null
    private var loadingView: ProgressBar? = null

    //当前页面详细信息
    private var mPageInfo: JingxuanResponseBean.PageInfo? = null

    //是否是第一次进入
    private var isFirst = false

    //临时缓存
    private var mTempVideoItem: VideoItem? = null

    //是否支持 h265 硬解
    private var h265HardWareEnabled = false

    //页面状态
    private var mPageState = ViewPager2.SCROLL_STATE_IDLE

    /**
     * Adapter position from the latest onPageSelected. The first-ad branch in the ad callback
     * inserts only while this is 0.
     */
    private var mSelectPosition = 0//当前页面 position

    /**
     * Ensures setPageInfo runs once per visible stretch. onPause clears it, so the next onResume
     * sends the page info again.
     */
    private var hasPageInfo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pauses players cached by other pages before this feed starts its own.
        PlayCacheManager.pauseAll()
        // Only a return value of 1 counts as support. The flag is copied to PlayerConfig and later
        // passed to getExecuteListData when the response list is built.
        h265HardWareEnabled = InfoWrapper.geth265HardwareEnable() == 1
        //同步到播放配置中
        PlayerConfig.IS_SUPPORT_H265 = h265HardWareEnabled

        ReportUtils.d(
            Const.TAG_PLAYER,
            "精选是否支持 h265 硬解：" + h265HardWareEnabled + " ,设备 id：" + TTVideoEngine.getDeviceID()
                .toString()
        )
        mPosition = 0
        if (!hasPageInfo) {
            SensorEventUtil.setPageInfo(Const.PAGE_FEATURED, Const.PAGE_TYPE_FEATURED)
            hasPageInfo = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through an inflater built from the context returned by getPluginContext, not
        // the one passed in. The container only supplies layout params, since attachToRoot is
        // false.
        mRootView = LayoutInflater.from(c.getPluginContext())
            .inflate(R.layout.short_video_fragment, container, false)
        val view = mRootView
        // initView reads mRootView, so it must run after inflation. It also starts the first
        // refresh.
        initView()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered here, after initView has already fired the first request.
        initData()
    }

    private fun initView() {
        videoSceneview = mRootView?.findViewById(R.id.video_sceneview)
        errorView = mRootView?.findViewById(R.id.errorView)
        loadingView = mRootView?.findViewById(R.id.loadingView)
        // May be null. Every later use is null-safe, so the feed still works without ads.
        iAdPosManager = AdProxy.getInstance().getFeedsVideoManager(activity, null)
        if (iAdPosManager == null) {
            ReportUtils.d(Const.TAG_PLAYER, "精选页获取 admanager 为 null")
        }
        // The callback handles two actions from the bundle: the end of an ad video and the first
        // ad finishing loading.
        iAdPosManager?.transact(null) { bundle, _ ->
            //判断广告中是否有视频播放完毕的动作
            if ("ad_video_end" == bundle?.get("action")) {
                val currentPlayVideoData =
                    videoSceneview?.pageView()?.currentPlayVideoData
                val adContainer = currentPlayVideoData?.adView
                // Only when the current item is an ad item (adView non-null) does the end of an ad
                // video move to the next item. The return then skips the first-ad branch.
                if (adContainer != null) {
                    ReportUtils.d(Const.TAG_PLAYER, "精选页广告播放完毕，跳转下一集")
                    // 跳转下一集
                    videoSceneview?.pageView()?.gotoNextPlay(true)
                    return@transact
                }
            }
            //首个广告加载完成，只在第一页且静止时插入
            if ("first_ad_loaded" == bundle?.getString("action")
                && mSelectPosition == 0 && mPageState == ViewPager2.SCROLL_STATE_IDLE
            ) {
                // Insertion needs feed data already present. The ad view request carries
                // chapterIndex 0 and the page view's current height and width.
                val hasData = videoSceneview?.pageView()?.isHasData == true
                if (!hasData) return@transact

                val adView = iAdPosManager?.getAdView(activity, Bundle().apply {
                    putInt("chapterIndex", mSelectPosition)
                    videoSceneview?.pageView()?.let {
                        putInt("height", it.height)
                    }
                    videoSceneview?.pageView()?.let {
                        putInt("width", it.width)
                    }
                })

                // An ad item is a VideoItem built with null data that holds the ad view and its
                // manager. A non-null adView is how the rest of this class tells ads from
                // episodes.
                if (adView != null) {
                    val adItem =
                        VideoItem(null).apply {
                            adPosManager = iAdPosManager
                            this.adView = adView
                        }
                    // mSelectPosition (here 0) is passed as the anchor for
                    // insertItemToNextPosition.
                    videoSceneview?.pageView()?.insertItemToNextPosition(adItem, mSelectPosition)
                }
            }
        }
        // Loading starts only after transact has registered the callback, so the first_ad_loaded
        // action can be received.
        iAdPosManager?.loadAd(activity, null)

        videoSceneview?.setRefreshEnabled(true)
        videoSceneview?.pageView()?.lifeCycle = lifecycle
        //下拉
        videoSceneview?.setOnRefreshListener {
            // Marks this refresh as started by the user's pull, not by code.
            PlayerNetWorkUtil.isRefreshBySelf = true
            refresh()
        }
        //上拉
        videoSceneview?.setOnLoadMoreListener { isPre ->
            loadMore(isPre)
        }
        // The spinner is not hidden on success. onFail, the LIVE_HIDE_LOADING event or a failed
        // i-number callback hide it.
        showLoadingView(true)
        refresh()
        videoSceneview?.setOnPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Stored for the first-ad branch, which inserts only while the pager is idle.
                mPageState = state
                // idle状态，曝光广告
                if (mPageState == ViewPager2.SCROLL_STATE_IDLE) {
                    val currentPlayVideoData = videoSceneview?.pageView()?.currentPlayVideoData
                    // Each time scrolling settles on an ad item, an impression goes to that item's
                    // own manager.
                    if (currentPlayVideoData?.adView != null) {
                        currentPlayVideoData.adPosManager?.onAdShow(activity, null)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LOG.E(TAG, "position: $mPosition ,余数：${mPosition?.rem(3)}")
                mSelectPosition = position
                //隐私协议
                if (mPosition != 0 && mPosition?.rem(4) == 0) {
                    Router.getInstance()
                    // Looked up by module name and path. The safe cast yields null for any other
                    // type, and then no dialog is shown.
                    val mainProvider = PluginRouterClient.getProvider(
                        "pluginwebdiff_player_shortplay",
                        "/main/main/MainProviderImpl"
                    ) as? IMainProvider
                    mainProvider?.privacyDialog(activity)
                }


                val totalCount: Int? = videoSceneview?.pageView()?.itemCount
                mPosition = mPosition?.let { it + 1 }
                //广告，滑上去销毁当前的播放器
                val aboveAdView: View? = if (position >= 2) {
                    // Example: landing on position 5 checks position 3 first. If 3 is an ad, it is
                    // removed. Otherwise position 7 is checked, but only when 7 is below the item
                    // count. At most one ad item is removed per selection, and the one above takes
                    // precedence.
                    videoSceneview?.pageView()?.getItemByPosition(position - 2)?.adView
                } else {
                    null
                }
                if (aboveAdView != null) {
                    // Removal is posted to run after the current selection dispatch finishes, not
                    // during it.
                    videoSceneview?.pageView()?.post {
                        videoSceneview?.pageView()?.removeItemByPosition(position - 2)
                    }
                } else if (totalCount != null && position + 2 < totalCount) {
                    //滑下去销毁当前的播放器
                    val destroyAdView: View? =
                        videoSceneview?.pageView()?.getItemByPosition(position + 2)?.adView
                    if (destroyAdView != null) {
                        videoSceneview?.pageView()?.post {
                            videoSceneview?.pageView()?.removeItemByPosition(position + 2)
                        }
                    }
                }

                // 当前滑动到的项是广告，则返回
                val currentPlayVideoData = videoSceneview?.pageView()?.currentPlayVideoData
                // Landing on an ad skips the rest: no new ad request, no exposure event and no
                // play record.
                if (currentPlayVideoData?.adView != null) return
                //跳转到的项的索引
                val chapterIndex: Int? =
                    videoSceneview?.pageView()?.currentPlayVideoData?.index
                // When the current item has no index, the bundle stays empty; height and width are
                // only added together with chapterIndex.
                val adView = iAdPosManager?.getAdView(activity, Bundle().apply {
                    chapterIndex?.let { chapterIndex ->
                        putInt("chapterIndex", chapterIndex)
                        videoSceneview?.pageView()?.let {
                            putInt("height", it.height)
                        }
                        videoSceneview?.pageView()?.let {
                            putInt("width", it.width)
                        }
                    }
                })
                // Sends an exposure event for every episode landed on, whether or not it can play.
                videoSceneview?.pageView()?.currentPlayVideoData?.let { item ->
                    PlayInfoLayer.event(
                        Const.EVENT_FEATURED_ELEMENT_EXPOSURE,
                        item,
                        Const.PAGE_FEATURED,
                        Const.PAGE_TYPE_FEATURED
                    )
                    //可以播放
                    if (item.isCanPlay) {
                        PlayerNetWorkUtil.reportPlayRecord(
                            item.playId,
                            item.episodeId,
                            item.episodeName,
                            item.episodeId
                        )
                        Utils.savePlayerReaderLocal(item.playId)
                        // Example: limitType 1, limitCount 10 and limitPre 6 show "第6-9集已更新" and
                        // store 10 under this playId. Later selections read 10, which is not below
                        // 10, so the toast does not show again until limitCount grows.
                        if (item.limitType == 1 && item.limitCount > 0
                            && item.limitPre > 0 && item.limitPre < item.limitCount
                        ) {
                            val condition = SPHelperTemp.getInstance()
                                .getInt("sp_short_play_update_tip_" + item.playId, 0)
                            if (condition == 0 || condition < item.limitCount) {
                                ToastUtil.centerShow("更新提示：第" + item.limitPre + "-" + (item.limitCount - 1) + "集已更新，快去欣赏吧")
                                // 记录已提示过的集数
                                SPHelperTemp.getInstance()
                                    .setInt("sp_short_play_update_tip_" + item.playId, item.limitCount)
                            }
                        }
                    }
                    ReportUtils.d(
                        Const.TAG_PLAYER,
                        "精选页广告获取 playId:" + item.playId + " 获取 view 是否成功：" + (adView != null) + " chapterIndex：" + chapterIndex
                    )
                }
                // The ad item is inserted after the selected position on a post, so the next swipe
                // can reach it.
                if (adView != null) {
                    val adItem =
                        VideoItem(null).apply {
                            adPosManager = iAdPosManager
                            this.adView = adView
                        }
                    videoSceneview?.pageView()?.let {
                        it.post {
                            videoSceneview?.pageView()
                                ?.insertItemToNextPosition(adItem, position)
                        }
                    }//下一条插
                }
            }
        })
    }

    private fun isSupportH265(): Boolean {
        return h265HardWareEnabled
    }

    /**
     * 加载更多
     */
    private fun loadMore(isPre: Boolean) {
        // When offline, load-more ends as failed. The toast is shown only for the non-pre
        // direction.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (!isPre) {
                ToastUtil.centerShow(c.getPluginContext().resources.getString(R.string.net_error))
            }
            videoSceneview?.finishLoadingMore(false)
            return
        }
        // Load-more passes ignoreCheck true, so it skips the account check in request and resumes
        // from the stored page and cursors.
        request(
            false,
            getPage(),
            getStartCursor(),
            getCurrentCursor(),
            true
        )
    }

    /**
     * 刷新
     */
    private fun refresh() {
        // A refresh always restarts at page 1 with both cursors 0. ignoreCheck is false, so it
        // needs an i-number.
        request(
            true,
            1,
            0,
            0,
            false
        )
    }

    /**
     * Returns the next page to fetch, current_page plus one. With no page info yet it returns 1.
     * After page 2 it returns 3. After the no-more-data reset sets current_page to 0, it returns 1
     * again.
     */
    private fun getPage(): Int {
        var page = 1
        if (mPageInfo != null) {
            page += mPageInfo!!.current_page
        }
        return page
    }

    private fun getCurrentCursor(): Int {
        return mPageInfo?.current_cursor ?: 0
    }

    private fun getStartCursor(): Int {
        return mPageInfo?.start_cursor ?: 0
    }

    /**
     * 分页请求接口
     */
    private fun request(
        isRefresh: Boolean,
        page: Int, startCursor: Int, currentCursor: Int,
        ignoreCheck: Boolean
    ) {
        //对主项目 i 号校验
        if (!ZYUrlParamUtil.hasUsrAccount() && !ignoreCheck) {
            // Without an account, only a request that does not ignore the check is aborted, with a
            // log line for its direction.
            if (isRefresh) {
                ReportUtils.monitorToServer("精选下拉刷新，没有 i 号，终止请求", "精选页", null)
                ReportUtils.d(Const.TAG_PLAYER, "精选下拉刷新请求，没有 i 号，终止请求")
            } else {
                ReportUtils.monitorToServer("精选上拉加载，没有 i 号，终止请求", "精选页", null)
                ReportUtils.d(Const.TAG_PLAYER, "精选上拉加载请求，没有 i 号，终止请求")
            }
            return
        }
        ReportUtils.d(
            Const.TAG_PLAYER,
            "精选触发接口请求：page:$page startCursor:$startCursor currentCursor:$currentCursor"
        )
        // Computes type once until sGetResult is reset, as observerNotify does. Two specific
        // stored preference values map to 1 and 2, and any other value maps to 3.
        if (!PlayerNetWorkUtil.sGetResult) {
            PlayerNetWorkUtil.type =
                when (SPHelperTemp.getInstance().getString("preference", "")) {
                    "a2b3288c3290" -> 1
                    "a2b3288c3289" -> 2
                    else -> 3
                }
            PlayerNetWorkUtil.sGetResult = true
        }
        PlayerNetWorkUtil.getJingxuanData(
            object : PlayerNetListener<JingxuanResponseBean> {
                override fun onSuccess(jingxuanResponseBean: JingxuanResponseBean?) {
                    val list =
                        jingxuanResponseBean?.getExecuteListData(isSupportH265())
                    if (isRefresh) {
                        //将 items 放置到 viewpager2 中
                        videoSceneview?.dismissRefreshing()
                        // A refresh replaces all items from index 0. A null list becomes an empty
                        // one.
                        videoSceneview?.pageView()?.setItems(list ?: ArrayList(), 0)
                    } else {
                        videoSceneview?.pageView()?.appendItemsToEnd(list)
                        videoSceneview?.finishLoadingMore(true)
                    }
                    // Replaced on every success. If the bean is null this becomes null, and
                    // getPage falls back to page 1.
                    mPageInfo =
                        jingxuanResponseBean?.pageInfo
                    // When no more data follows, the cursors and the page reset, so the next
                    // load-more starts over from page 1. Type also toggles between 1 and 2, while
                    // 3 stays unchanged.
                    if (jingxuanResponseBean == null || !jingxuanResponseBean.hasMoreData()) {
                        mPageInfo?.apply {
                            current_cursor = 0
                            start_cursor = 0
                            current_page = 0
                        }
                        when (PlayerNetWorkUtil.type) {
                            1 -> PlayerNetWorkUtil.type = 2
                            2 -> PlayerNetWorkUtil.type = 1
                        }
                    }

                    // errorView(false) also re-enables load-more unless an item view already
                    // exists.
                    if (isRefresh) errorView(false)

                }

                override fun onFail(code: Int?, msg: String?) {
                    // Both failure paths hide the spinner. A refresh failure shows the error view,
                    // while a load-more failure only ends the load as failed.
                    showLoadingView(false)
                    if (isRefresh) {
                        videoSceneview?.dismissRefreshing()
                        errorView(true)
                    } else {
                        videoSceneview?.finishLoadingMore(false)
                    }
                }
            },
            page, startCursor, currentCursor
        )
    }

    override fun onPause() {
        super.onPause()
        LOG.E(TAG, "ShortVideoFragment # onPause() ---")
        PlayRecordUtil.onPause()

        // Clearing both flags makes the next onResume send the page info and the exposure event
        // again.
        hasPageInfo = false
        isFirst = false
    }

    override fun onStop() {
        super.onStop()
        LOG.E(TAG, "ShortVideoFragment # onStop() ---")
    }

    override fun onResume() {
        super.onResume()
        LOG.E(TAG, "ShortVideoFragment # onResume() ---")
        PlayRecordUtil.onResume()
        //onResume 暂停其他页面的播放
        PlayCacheManager.pauseAll()
        if (!hasPageInfo) {
            SensorEventUtil.setPageInfo(Const.PAGE_FEATURED, Const.PAGE_TYPE_FEATURED)
            hasPageInfo = true
        }
        PlayerConfig.IS_PLAY_PAGE = false
        showEvent()
        videoSceneview?.pageView()?.refreshItemView()
        // The item comes from observerVideoitem. If it matches the current item by playId, it
        // refreshes that item in place; otherwise it is matched by playId elsewhere in the list.
        mTempVideoItem?.let { tempItem ->
            val tempPlayId: Int = tempItem.playId
            val isCurrent = videoSceneview?.pageView()?.currentPlayVideoData?.playId == tempPlayId
            if (isCurrent) {
                videoSceneview?.pageView()?.refreshCurItem(tempItem)
            } else {
                videoSceneview?.pageView()?.refreshItemByPlayId(mTempVideoItem)
            }
        }
        // Cleared after one use, so a resume with no new item refreshes nothing extra.
        mTempVideoItem = null

        // If the current item is an ad, the early return leaves isFirst false, so the next resume
        // tries the exposure event again.
        if (!isFirst) {
            //判断是不是广告
            if (videoSceneview?.pageView()?.currentPlayVideoData?.adView != null) return
            val item = videoSceneview?.pageView()?.currentPlayVideoData
            item?.let {
                PlayInfoLayer.event(
                    Const.EVENT_FEATURED_ELEMENT_EXPOSURE,
                    it,
                    Const.PAGE_FEATURED,
                    Const.PAGE_TYPE_FEATURED
                )
            }
            isFirst = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the ad manager when the view goes away.
        iAdPosManager?.onDestroy()
        // These two observers were registered with observeForever and are not tied to a lifecycle.
        // Without removal they would keep calling into this fragment after its view is destroyed.
        LiveDataBus.get().with("REFRESH_COMMAND").removeObserver(observerRefresh)
        LiveDataBus.get().with("notify", String::class.java).removeObserver(observerNotify)
    }

    //监听刷新、下一集、隐藏加载等事件
    private val observerRefresh: Observer<Any?> = object : Observer<Any?> {
        override fun onChanged(s: Any?) {
            // The link-expiry refresh acts only when this fragment's activity is on top of the
            // stack.
            if (Const.LIVE_BUS_REFRESH == s) {
                //判断当前页是否是精选页
                if (activity == ActivityStack.getInstance().topActivity) {
                    ReportUtils.d(Const.TAG_PLAYER, "精选页因为链接过期，收到需要刷新")
                    ReportUtils.monitorToServer(
                        "精选页因为链接过期，收到需要刷新",
                        "urlInvalid",
                        null
                    )
                    videoSceneview?.showRefreshing()
                }
            } else if (Const.LIVE_BUS_NEXT_PLAY === s) {
                videoSceneview?.pageView()?.gotoNextPlay(true)
            } else if (Const.LIVE_HIDE_LOADING == s) {
                showLoadingView(false)
            } else if (Const.LIVE_BUS_TOU_FANG_REFRESH == s) {
                LOG.D("PlayerNetWorkUtil", "toufang refresh")
                // Resets the first-request and playId state in PlayerNetWorkUtil before
                // refreshing.
                PlayerNetWorkUtil.isFirstRequest = true
                PlayerNetWorkUtil.playId = ""
                refresh()
            }
        }
    }

    private fun initData() {
        try {
            // These observers use the fragment as owner, so they stop with its lifecycle. The
            // refresh observer is the exception and lives until it is removed.
            LiveDataBus.get().with(Const.REQUEST_GOTO_PLAYER_DATA)
                .observe(this, observerVideoitem)
            LiveDataBus.get().with("REFRESH_COMMAND").observeForever(observerRefresh)
            LiveDataBus.get()
                .with(
                    "key_network_change_wifi_4G",
                    NetworkChangeReceiver.NetworkStatus::class.java
                ).observe(
                    this,
                    object : Observer<NetworkChangeReceiver.NetworkStatus?> {
                        override fun onChanged(networkStatus: NetworkChangeReceiver.NetworkStatus?) {
                            networkStatus?.let {
                                if (it == NetworkChangeReceiver.NetworkStatus.CONNECTED_4G) {
                                    ToastUtil.centerShow("当前为非wifi网络，请注意流量消耗")
                                }
                            }
                        }
                    })
        } catch (e: Exception) {
            // Only the registrations inside the try are covered by this handler.
            LOG.e("监听网络变化异常")
        }
        //监听获取 i 号
        LiveDataBus.get().with("key_get_first_visitor_info", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(code: String?) {
                    code?.apply {
                        //有数据，代表在分页
                        if (videoSceneview?.pageView()?.isHasData != true) {
                            // "1" means the i-number was obtained, so it refreshes. Any other code
                            // shows the error view and hides the spinner.
                            if (this == "1") {
                                //成功
                                val param = HashMap<String, String>()
                                param["userId"] = ZYLoginUtil.getUserName()
                                param["code"] = toString()
                                ReportUtils.monitorToServer("精选页 i 号回调成功", "精选页", param)
                                ReportUtils.d(
                                    Const.TAG_PLAYER, "精选页主项目回调 i 号获取成功：" + ZYLoginUtil.getUserName()
                                )
                                refresh()
                            } else {
                                errorView(true) // 加载失败
                                showLoadingView(false)
                                val param = HashMap<String, String>()
                                param["code"] = toString()
                                ReportUtils.monitorToServer("精选页 i 号回调失败", "精选页", param)
                                ReportUtils.d(Const.TAG_PLAYER, "精选页主项目回调 i 号获取失败")
                            }
                        }
                    }

                }
            })
        //收到通知后重置请求状态并刷新数据
        LiveDataBus.get().with("notify", String::class.java)
            .observeForever(observerNotify)
    }

    /**
     * Any non-null string resets sGetResult, so the next request recomputes type, then refreshes
     * from page 1.
     */
    private val observerNotify: Observer<String?> = Observer { t ->
        t?.let {
            PlayerNetWorkUtil.sGetResult = false
            PlayerNetWorkUtil.isFirstRequest = true
            PlayerNetWorkUtil.playId = ""
            refresh()
        }
    }

    //接收播放器页面传回的 videoitem
    private val observerVideoitem: Observer<Any?> = object : Observer<Any?> {
        override fun onChanged(s: Any?) {
            // Ignored when the host activity is ShortPlayerActivity.
            if (activity is ShortPlayerActivity) {
                return
            }
            mTempVideoItem = s as VideoItem?
            mTempVideoItem?.let {
                // Flags the returned item so its playback seeks when it is refreshed in onResume.
                it.needSeekTo = true
            }
        }
    }

    private fun showLoadingView(visibility: Boolean) {
        loadingView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun errorView(isShow: Boolean) {
        // Once the current item has a view, the error view is hidden whatever isShow says, and the
        // load-more state is left unchanged.
        val curHasData = videoSceneview?.pageView()?.currentItemView != null
        if (curHasData) {
            errorView?.visibility = View.GONE
            return
        }
        errorView?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (!isShow) {
            videoSceneview?.setLoadMoreEnabled(true)
        } else {
            videoSceneview?.setLoadMoreEnabled(false)
            // Tapping the error view hides it, shows the spinner and retries the refresh.
            errorView?.setOnClickListener {
                errorView?.visibility = View.GONE
                //显示加载中
                showLoadingView(true)

                //刷新数据
                refresh()


            }
        }
    }


    private fun showEvent() {
        try {
            val obj = JSONObject()
            // The exposure event carries only the tab name. A JSON failure is logged and the event
            // is dropped.
            obj.put(SensorConst.BAR_TAB, Const.BAR_TAB_NAME)
            SensorEventUtil.trackEvent(Const.EVENT_FEATURED_EXPOSURE, obj)
        } catch (e: Exception) {
            LOG.E(TAG, e.message)
        }
    }

    companion object {

        /**
         * Tag for this class's log calls.
         */
        val TAG = "ShortVideoFragment"
    }

}
