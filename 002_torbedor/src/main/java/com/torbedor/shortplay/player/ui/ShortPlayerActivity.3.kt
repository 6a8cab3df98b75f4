package com.torbedor.shortplay.player.ui

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.IMainProvider
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoPageView
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.Utils
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.dao.CollectionDramaItem
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.livedatabus.LiveDataBus

@Module("pluginwebdiff_player_shortplay")
@Route(path = "/player/PlayerProviderImpl")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks{

    //------ UI ------
    // 视频播放视图
    private var videoSceneview: ShortVideoSceneView? = null
    // top back btn
    private var ivVideoBack :ImageView? = null
    private var blankView: View? = null
    private var menuView: LinearLayout? = null
    private var errorView: ConstraintLayout? = null
    private var networkFailedDesc: TextView? = null
    private var networkFailedIcon: ImageView? = null
    private var menuCount :TextView? = null
    private var loadingView: ProgressBar? = null
    private var palyerMaskAdContainer: RelativeLayout? = null

    //------param------
    // 当前播放集数
    private var currentPlayOrderCount = 0
    private var currentPlayOrderCount2: Int = 0
    // 记录播放过的剧集ID
    private var playerIds: String? = null
    // default start playId
    private var mPlayId: Int? = null
    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null
    // current play video order
    private var mCurrentPlayOrder: Int? = null
    // 缓存分页数据，避免重复请求
    private var mapForData: HashMap<Int, PlayInfoResponseBean> = HashMap()
    private var selectionsDialog: SelectionsDialog? = null

    //初始化View
    private fun initView() {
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

        // Marks the scene as hosted by the player activity and turns off pull-to-refresh. Only
        // load-more paging is used here.
        videoSceneview?.setPlayerActivity(true)
        videoSceneview?.setRefreshEnabled(false)
        // Gives the page view this activity's lifecycle so playback can follow it.
        videoSceneview?.pageView()?.setLifeCycle(lifecycle)
        videoSceneview?.setOnLoadMoreListener { isLoadMore ->
            LOG.E("ShortPlayerActivity","isLoadMore:" + isLoadMore)
            // Nothing is reported until both the play info and the play id are set.
            if(mPlayInfoResponseBean == null || mPlayId == null) {
                return@setOnLoadMoreListener
            }
            KttBiManager.sendVideoStillPageAction("上滑到底查看更多视频",
                "仍在加载页", mPlayId.toString(),
                mPlayInfoResponseBean?.body?.name ?: "",
                mCurrentPlayOrder.toString()
            )

        }
        videoSceneview?.pageView()?.setOnProgressUpdateListener{i, i2, position, duration, clickSeek ->
            videoSceneview?.pageView()?.isHasData?.let {
                if(it){
                    // Each progress tick updates the back button and menu. They are hidden in
                    // full-screen mode and whenever the page has no data.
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
            // Reports the back action before the activity finishes.
            finish()
        }
        blankView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_UP -> {
                    // VIP-only episodes do not start the cover on tap.
                    if(videoSceneview?.pageView()?.isVip() == true){
                        //VIP专属不处理
                        return@setOnTouchListener false
                    }
                    // Reported only after an order has been selected.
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
            // The touch is never consumed, so the views underneath still receive it.
            false
        }
        menuView?.setOnClickListener {
            showSelectionsDialog()
            mCurrentPlayOrder?.let {
                KttBiManager.sendVideoStillPageAction("点击三级页key选集",
                    "仍在加载页", mPlayId.toString(),
                    mPlayInfoResponseBean?.body?.name ?: "",
                    it.toString()
                )
            }
        }

        videoSceneview?.setOnPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            // Starts null, so an IDLE event before any drag never counts as pulling past the end.
            // DRAGGING sets it to false and SETTLING sets it to true.
            var mIsScrolled : Boolean? = null
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                val isLocked = videoSceneview?.let {
                    val currentPlayVideoData =  it.pageView()?.currentPlayVideoData
                    currentPlayVideoData?.isCanPlay?.not()
                }

                // No end-of-list handling happens while the current episode cannot be played.
                if(isLocked == true){
                    return
                }
                // When current_count is known, the end-of-list exit only applies while the current
                // episode's id equals current_count.
                if (mPlayInfoResponseBean?.body?.current_count != null) {
                    if (videoSceneview?.pageView()?.currentPlayVideoData?.episodeId != mPlayInfoResponseBean?.body?.current_count) {
                        return
                    }
                }
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        LOG.E("ShortPlayerActivity", "SCROLL_STATE_IDLE-----------------")
                        videoSceneview?.pageView()?.viewPager?.let { viewPager ->
                            val itemCount = videoSceneview?.pageView()?.itemCount?.minus(1)
                            val currentItem = viewPager.currentItem
                            // Leaves for the featured page only when the pager comes to rest on
                            // the last item and a drag ended without settling. That means the user
                            // pulled past the end instead of moving to another page.
                            if((itemCount !=null && currentItem == itemCount && mIsScrolled == false)){
                                if(videoSceneview?.pageView()?.isHasData == true) {
                                    // Posts the current playable episode before finishing so that
                                    // whoever observes this key can pick it up.
                                    LiveDataBus.get().with(Const.REQUEST_GOTO_PLAYER_DATA).value = videoSceneview?.pageView()?.getCurrentCanPlayVideoData()
                                }
                                finish()
                                //去频道页
                                Router.getInstance()
                                val mainPageProvider = PluginRouterClient.getProvider("pluginwebdiff_player_shortplay", "/main/main/MainProviderImpl") as? IMainProvider
                                mainPageProvider?.goFeatured(this@ShortPlayerActivity)

                                // Only sends the next-play refresh command when the episode the
                                // user ended on is marked as the last one.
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

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LOG.E("前贴广告_","ShortPlayerActivity#onPageSelected   "+position)
                val currentPlayVideoData =  videoSceneview?.pageView()?.currentPlayVideoData
                onSelected(position, currentPlayVideoData)
                if(currentPlayVideoData != null){


                    // 加载更多控制
                    // 推荐页之后不允许再上划
                    if(currentPlayVideoData.isTodayLimit && position >0){
                        videoSceneview?.setLoadMoreEnabled(false)
                        showRecommendPage(videoSceneview?.pageView()?.getItemByPosition(position - 1))
                        return
                    }

                }

                // Loading more is allowed only while the selected episode can be played. A null
                // episode counts as not playable.
                videoSceneview?.setLoadMoreEnabled(currentPlayVideoData?.isCanPlay == true)

                // Records the episode order for the selected position. Later collection updates,
                // history and play reporting use it.
                mCurrentPlayOrder = videoSceneview?.pageView()?.getOrderByIndex(position)

                // 上滑预数据加载
                if(position == 2 || position == 0){
                    val isStart = videoSceneview?.pageView()?.getOrderByIndex(0) == 1
                    if(!isStart){
                        val index = getStartIndex(videoSceneview?.pageView()?.getOrderByIndex(0)!!) - 30
                        // Requests only when the computed index is positive and canPreLoadToFront
                        // allows it. Returning here also skips everything below for this
                        // selection.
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
                if(collectItemBean != null){
                    //存在于收藏库实时跟新
                    if(currentPlayVideoData != null && currentPlayVideoData.isCanPlay){
                        mCurrentPlayOrder?.let {
                            collectItemBean.currentWatchIndex = it
                        }
                    }
                    collectItemBean.lastWatchTime = System.currentTimeMillis()
                    // Keeps the stored totalNum when the response has no current_count.
                    collectItemBean.totalNum = if(mPlayInfoResponseBean?.body?.current_count == null) collectItemBean.totalNum else mPlayInfoResponseBean?.body?.current_count!!.toInt()
                    (Router.getInstance().navigation(ICollectProvider::class.java, "/plugin/pluginwebdiff_collect_shortplay/enter/collect") as ICollectProvider).upsertCollectToShelf(collectItemBean)
                }else{
                    //不存在于收藏库新增
                    currentPlayOrderCount++
                    if(currentPlayOrderCount >= 3){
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
                        // The body supplies the id, so nothing is written when the play info has
                        // no body.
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
                    // Removes an existing ",id" entry and appends the id at the end, so the most
                    // recent drama is last. For example, "5,7,9" with id 7 becomes "5,9" and then
                    // "5,9,7".
                    playerIds = if(playerIds.isNullOrEmpty()) mPlayId.toString()else{
                        val ids = playerIds?.split(","+ mPlayId)
                        if(ids!!.size >1 ){
                            playerIds = ids[0] + ids[1]
                        }
                        playerIds = "$playerIds,${mPlayId}"
                        val list = playerIds?.split(",")
                        // Caps the list at 10 ids by dropping the oldest, which is the first. For
                        // example, 11 entries are rebuilt from entries 2 through 11.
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
                    SPHelperTemp.getInstance().setString("playerIds", playerIds)
                }

                // Play records and the local reader save are written only for playable episodes.
                if(currentPlayVideoData!= null && currentPlayVideoData.isCanPlay){
                    PlayerNetWorkUtil.reportPlayRecord(mPlayId!!, currentPlayVideoData.episodeId, currentPlayVideoData.episodeName, mCurrentPlayOrder!!)
                    Utils.savePlayerReaderLocal(mPlayId!!)
                }
                // 短剧更新提示
                if(mPlayInfoResponseBean?.body?.limit?.type == 1 &&
                    mPlayInfoResponseBean?.body?.limit?.limit_count!! >0 &&
                    mPlayInfoResponseBean?.body?.limit?.limit_pre!! >0 &&
                    mPlayInfoResponseBean?.body?.limit?.limit_pre!! < mPlayInfoResponseBean?.body?.limit?.limit_count!!){
                    val temp = SPHelperTemp.getInstance().getInt("sp_short_play_update_tip_"+ mPlayInfoResponseBean?.body?.id, 0)
                    // The stored value is the limit_count last announced for this drama id. The
                    // tip repeats only after limit_count grows. For example, limit_pre 5 and
                    // limit_count 10 show episodes 5-9 and store 10. The tip stays silent until
                    // limit_count reaches 11.
                    if (temp == 0 || temp < mPlayInfoResponseBean?.body?.limit?.limit_count!!) {
                        ToastUtil.centerShow("更新提示：第${mPlayInfoResponseBean?.body?.limit?.limit_pre}-${mPlayInfoResponseBean?.body?.limit!!.limit_count-1}集已更新，快去欣赏吧")
                        SPHelperTemp.getInstance().setInt("sp_short_play_update_tip_"+ mPlayInfoResponseBean?.body?.id, mPlayInfoResponseBean?.body?.limit?.limit_count!!)
                    }
                }
            }
        })
        videoSceneview?.pageView()?.setOnLockSuccessListener(object :ShortVideoPageView.OnLockSuccessListener{
            override fun onOpenVipSuccess(startIndex: Int) {
                //开通VIP成功（解锁多集）
                val playOrderDataStartIndex = mPlayInfoResponseBean?.body?.current_count?:0
                val inputStartIndex = getPage(startIndex)
                // Drops cached pages whose key is greater than inputStartIndex, so those pages are
                // fetched again after VIP unlocks more episodes.
                val iterator = mapForData.entries.iterator()
                while(iterator.hasNext()){
                    if(iterator.next().key >= inputStartIndex +1){
                        iterator.remove()
                    }
                }

                // Pages below 1 trigger no request.
                if(inputStartIndex>=1){
                    // Page p covers orders (p-1)*30+1 through (p-1)*30+30, capped at
                    // current_count. For example, p=2 with current_count 45 gives 31..45. A
                    // missing current_count counts as 0.
                    val startIndex3 = (inputStartIndex -1) * 30 +1
                    var endIndex3 = startIndex3 + 29
                    if(endIndex3 > playOrderDataStartIndex){
                        endIndex3 = playOrderDataStartIndex
                    }
                    requestByChooseEpisode(startIndex, endIndex3, false, true, null)
                }

            }

            override fun onCountDownFinish() {
                //倒计时结束关闭选集弹窗
                if(getSelectionsDialog()!= null && getSelectionsDialog()!!.isShowing){
                    getSelectionsDialog()!!.dismiss()
                }
            }

            override fun onunLockSuccess(playId: Int, startIndex: Int, endIndex: Int, isStartPlay: Boolean) {
                //解锁成功
                requestByChooseEpisode(startIndex, endIndex, true, listener = null, isStartPlay = isStartPlay)
            }
            override fun startPlay() {
                videoSceneview?.pageView()?.apply {
                    startPlayByUnlock()
                }
            }

        })
    }

}
