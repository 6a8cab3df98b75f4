package com.torbedor.shortplay.player.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.router.IMainProvider
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.shortplay.player.data.PlayerNetListener
import com.torbedor.shortplay.player.data.PlayerNetWorkUtil
import com.torbedor.shortplay.player.provider.PlayCacheManager
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.PlayRecordUtil
import com.torbedor.shortplay.player.utils.PlayerConfig
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.event.SensorEventUtil
import com.torbedor.utils.livedatabus.LiveDataBus

@Module("pluginwebdiff_player_shortplay")
@Route(path = "/player/PlayerProviderImpl")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {

    private var menuCount: TextView? = null

    //菜单按钮
    private var menuView: LinearLayout? = null

    //顾问页
    private var recommendPageControl: RecommendPageControl? = null

    //播放器
    private var videoSceneview: ShortVideoSceneView? = null

    private var mMainProvider: IMainProvider? = null

    private var hasPageInfo = false

    private var isFirst = false

    private var mapForData: HashMap<Int, PlayInfoResponseBean?> = hashMapOf()

    private var errorView: ConstraintLayout? = null
    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null

    private var mEpisodeId: Int? = null

    private var mCurrentPlayOrder: Int? = null

    private var mIsFromMenu = false

    private var mPlayId: Int? = null
    private var mPlayName: String? = null
    private var mEpisodeNo: String? = null

    private var toufangCurrent: String? = null

    private var toufangStatus: String? = null

    private var mToufang: String? = null

    private var mToufangFlg: Boolean? = false

    private var mToufangRequest:Boolean? = false

    private var mToufangStartIndex:Int? = null

    private var mToufangStartisInit:Boolean? = null
    private var mToufangStartisloadMore:Boolean? = null

    private var playerIds: String? = null

    override fun onResume() {
        super.onResume()
        LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onResume() ---")
        PlayRecordUtil.onResume()
        PlayCacheManager.pauseAll()
        // Both flags are reset in onStop, so page info and showEvent fire once per visible period,
        // not on every resume.
        if (!hasPageInfo) {
            SensorEventUtil.setPageInfo(Const.PAGE_PLAY, Const.PAGE_TYPE_PLAY)
            hasPageInfo = true
        }
        PlayerConfig.IS_PLAY_PAGE = true
        if (!isFirst){
            showEvent()
            isFirst = true
        }
        mMainProvider?.privacyDialog(this)
        recommendPageControl?.onResume()
    }

    fun onSelected(position: Int, videoItem: VideoItem?) {
        val recyclerView =
            videoSceneview?.pageView()?.viewPager?.getChildAt(0) as RecyclerView
        // The lookup and the play or error decision run 100 ms after selection, not inside the
        // selection callback.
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
                //播放不可用，显示播放错误界面
                if (videoItem?.isAvailable == true) {
                    videoSceneview?.playerPageCanScroll(true)
                    videoSceneview?.addPlayer()
                    videoSceneview?.playVideo(videoItem?.video_url)
                    errorView(false, false)
                } else {
                    videoSceneview?.playerPageCanScroll(false)
                    videoSceneview?.destroyPlayer()
                    errorView(true, position == 0)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LOG.E("ShortPlayerActivity", "ShortPlayerActivity # onStop() ---")
        hasPageInfo = false
        isFirst = false
        recommendPageControl?.onStop()
    }

    /**  加载数据 */
    fun request(startIndex: Int, isInit: Boolean, isloadMore:Boolean) { //startIndex 从1 开始
        if (startIndex > 0) {
            mPlayInfoResponseBean?.let {
                // Pages are 1-based and each call asks for 30 episodes, startIndex to startIndex +
                // 29 (31 gives 31–60). Nothing is requested once startIndex passes current_count
                // of the last stored response; with no stored response the check is skipped.
                if (it.body != null && startIndex > it.body?.current_count!!) { //超出总集数时不再加载
                    return
                }
            }
            val page = getPage(startIndex)
            mPlayId?.let { playId ->
                PlayerNetWorkUtil.getPlayInfoData(object :
                    PlayerNetListener<PlayInfoResponseBean?>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: PlayInfoResponseBean?) {
                        // Stored before the validity check, so an invalid response replaces the
                        // previous one and the bounds check above uses it.
                        mPlayInfoResponseBean = data
                        if (data == null || !data.isDataValid) { // 数据有问题时 走加载失败处理
                            // Invalid data takes the failure path with code -1, so the offline
                            // branch in onFail never runs for it.
                            onFail(-1, "")
                            return
                        }
                        maybeDisableLoadMore()
                        menuCount?.setText("共" + data.body?.current_count + "集")
                        mapForData[page] = data
                        //首次进入刷新数据
                        if (videoSceneview != null && videoSceneview!!.pageView()?.isHasData == false) {
                            resolveTo(data)
                        } else {
                            // mCurrentPlayOrder must be set before any response arrives for a page
                            // that already has data; the !! throws otherwise.
                            if (startIndex > mCurrentPlayOrder!!) {
                                videoSceneview?.pageView()?.appendItems(data?.getExecuteListData(isSupportH265()))
                            } else if ((startIndex == mCurrentPlayOrder!!) && mToufangFlg!!){
                                // Splits the list around index startIndex - 1, which is left out:
                                // for 5, indices 0–3 go to the front, 4 is dropped, 5 onward is
                                // appended. The list must hold at least startIndex items or
                                // subList throws.
                                if (startIndex == 1) {
                                    videoSceneview?.pageView()?.appendItems(
                                        data?.getExecuteListData(
                                            isSupportH265()
                                        )!!.subList(
                                            startIndex,
                                            data.getExecuteListData(isSupportH265())!!.size
                                        )
                                    )
                                } else {
                                    videoSceneview?.pageView()?.appendItemsToFront(
                                        data?.getExecuteListData(
                                            isSupportH265()
                                        )!!.subList(
                                            0,
                                            startIndex - 1
                                        )
                                    )
                                    videoSceneview?.pageView()?.appendItems(
                                        data?.getExecuteListData(isSupportH265())!!.subList(
                                            startIndex,
                                            data.getExecuteListData(isSupportH265())!!.size
                                        )
                                    )
                                }
                                // Cleared so the split runs only once; later responses take the
                                // plain append or prepend paths.
                                mToufangFlg = false
                            } else {
                                videoSceneview?.pageView()?.appendItemsToFront(data?.getExecuteListData(isSupportH265()))
                            }
                            errorView(false, false)
                        }

                        if (isInit) {
                            if (mIsFromMenu) {
                                mIsFromMenu = false
                                // After the first load, a request started from the menu reopens it
                                // 500 ms later, once.
                                videoSceneview?.postDelayed({
                                    menuView?.performClick()
                                }, 500)
                            }
                        }
                        // Loading-more ends with true only here; invalid data ends it with false
                        // through onFail.
                        if (isloadMore) { //有数据之后才调用关闭
                            videoSceneview?.finishLoadingMore(true)
                        }
                    }

                    override fun onFail(code: Int?, msg: String?) {
                        showLoadingView(false)
                        if(mToufang.equals("toufang")){
                            // Keeps the arguments of the failed request so the same call can be
                            // made again later.
                            mToufangRequest = true
                            mToufangStartIndex = startIndex
                            mToufangStartisInit = isInit
                            mToufangStartisloadMore = isloadMore
                        }
                        // The failure is reported only when the current play order is the episode
                        // that was asked for.
                        if (TextUtils.equals(mToufang, "toufang") && (mCurrentPlayOrder == mEpisodeId)){
                            toufangCurrent = "task_toufang_startplay"
                            toufangStatus = "fail"
                            eventReport("task_toufang_startplay",mPlayId!!,mPlayName!!,mEpisodeNo!!,mEpisodeId!!,"获取短剧数据失败","fail")
                        }

                        if (isInit) {
                            if (code != null && code == 1001001) {  //视频已下线
                                Log.e("SensorDataManager","fail")
                                if (TextUtils.equals(mToufang, "coldlaunch")) {
                                    Log.e("SensorDataManager","coldlaunch, playerIds start:"+playerIds)
                                    // On cold launch the last id is dropped and the new last one
                                    // is played: "3,7,9" becomes "3,7" and mPlayId becomes 7. With
                                    // a single id the list becomes empty and no retry happens.
                                    // toInt throws on a non-numeric id.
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
                                    // Saves the shortened list, an empty one included, so the
                                    // removed id is not offered again.
                                    SPHelperTemp.getInstance().setString("playerIds", playerIds)
                                }
                            }

                            // While mToufangFlg is still set, a failed first load shows no error
                            // view.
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

}
