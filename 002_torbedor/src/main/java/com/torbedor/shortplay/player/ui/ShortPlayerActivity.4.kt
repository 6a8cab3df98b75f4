package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.qihoo360.replugin.c
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.readBasics.net.network.utils.NetworkUtils
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.player.R
import com.torbedor.shortplay.player.bean.PlayInfoResponseBean
import com.torbedor.shortplay.player.ui.dialog.ToufangDialog
import com.torbedor.shortplay.player.ui.view.SelectionsDialog
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.shortplay.player.utils.ReportUtils
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.easypermissions.EasyPermissions

@Route(path = "/player/PlayerProviderImpl")
@com.torbedor.router.annotation.Module("pluginwebdiff_player_shortplay")
class ShortPlayerActivity : AppCompatBaseActivityProxy(),
    EasyPermissions.PermissionCallbacks {

    private var h265HardWareEnabled: Boolean = false

    private var videoSceneview: ShortVideoSceneView? = null
    private var selectionsDialog: SelectionsDialog? = null
    private var toufangDialog: ToufangDialog? = null

    /**
     * 记录短剧和剧集的ID、名称等信息
     */
    private var mPlayId: Int? = null
    private var mPlayName: String? = null
    private var mEpisodeId: Int? = null
    private var mEpisodeNo: String? = null

    //保存分集数据
    private var mapForData: HashMap<Int, PlayInfoResponseBean> = HashMap()
    private var mPlayInfoResponseBean: PlayInfoResponseBean? = null
    private var mToufang: String? = null
    private var mToufangClickTime: String? = null
    private var mLaunchTime: Long? = null

    /**
     * 记录当前播放的order值
     */
    private var mCurrentPlayOrder: Int? = null
    private var mToufangFlg: Boolean? = null

    /**
     * 日志 投放的起播、第一帧播放情况
     */
    private var toufangCurrent: String? = null
    private var toufangStatus: String? = null

    //加载更多处理
    private fun loadMore(isPre: Boolean) {
        // With no network, only a load the user asked for shows the error toast. A background
        // preload (isPre) fails quietly, and either way the loading state is closed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (!isPre) {
                ToastUtil.centerShow(c.getPluginContext().resources.getString(R.string.net_error))
            }
            videoSceneview?.finishLoadingMore(false)
            return
        }
        // Starts below any real order, so after the increment the request begins at the order
        // after the highest one loaded. If every page fails to parse, the request starts at order
        // 0.
        var loadOrder = -1
        try {
            // Each cached page is read by the order of its last episode, and the largest one wins.
            // For example, pages ending at orders 30 and 60 make the next request start at 61.
            for ((_, value) in mapForData) {
                val order = value?.body?.episode_list?.get(value.body?.episode_list?.size!!.minus(1))?.order!!
                if (loadOrder == -1 || loadOrder < order) {
                    loadOrder = order
                }
            }
        } catch (e: Exception) {
            // A page with a null or empty episode list throws here and is skipped, so one bad page
            // does not stop the load.
            LOG.e(e)
        }
        loadOrder += 1
        if (!canPreLoadToEnd(loadOrder)){
            videoSceneview?.finishLoadingMore(true)
            return
        }
        request(loadOrder, isLoadMore = true)
        ReportUtils.d(Const.TAG_PLAYER, "loadMore -> startIndex:$loadOrder")
    }

    /**
     * Turns load-more off once the last loaded episode's order reaches the total count in the
     * current response.
     */
    private fun maybeDisableLoadMore() {
        val maxOrder = mPlayInfoResponseBean?.body?.episode_list?.get(mPlayInfoResponseBean?.body?.episode_list?.size!!.minus(1))?.order
        val totalCount = mPlayInfoResponseBean?.body?.current_count
        if (maxOrder == totalCount) {
            videoSceneview?.setLoadMoreEnabled(false)
        }
    }

    /**
     * Fetches data ahead of time when the viewer reaches either end of the loaded range. This is
     * never done in toufang mode.
     */
    private fun maybeNeedMoreData() {
        if (mToufangFlg!!) {
            return
        }
        // This branch runs at the first loaded episode, when it sits past page one. It requests a
        // block starting 30 before that episode's start index, and only if that index stays above
        // zero.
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

        // The last episode overall needs nothing more.
        if (mPlayInfoResponseBean?.body?.current_count == mCurrentPlayOrder){
            return
        }

        if (videoSceneview?.pageView()?.isLastOrder(mCurrentPlayOrder!!) == true) {
            // Passes true so a failed preload shows no toast.
            loadMore(true)
        }
    }

    private fun handleBusEvent(data : Any?) {
        val playerBusBean = data as PlayerBusBean
        // Only toufang playback of the delivered episode is reported. Any other event or episode
        // is ignored.
        if (!TextUtils.equals(mToufang, "toufang") || mCurrentPlayOrder != mEpisodeId) return
        if (TextUtils.equals(playerBusBean.type, "getpaly")) {
            toufangCurrent = "task_toufang_startplay"
            if (TextUtils.equals(playerBusBean.status, "success")) {
                toufangStatus = "success"
                eventReport(toufangCurrent!!, mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "", toufangStatus!!)
                //getpaly报表 status=success
                eventReport("task_toufang_getplay", mPlayId!!, mPlayName!!, mEpisodeNo!!, mEpisodeId!!, "", "success")
                // Only a successful first play saves the click time and play id.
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
        if (data != null) {
            val intent = data as Intent
            // The dialog appears only when nothing is playing, or when the delivered play differs
            // from the current one. A missing id reads as -1.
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
        // Opens the delivered play in a new ShortPlayerActivity by copying each extra across, with
        // the same -1 defaults.
        if (isPositive) {
            popupwindowEventReport("click_window", result.getIntExtra("EXTRA_PLAYID", -1), result.getStringExtra("EXTRA_PLAYNAME")!!, result.getStringExtra("EXTRA_EPISODENO")!!, result.getIntExtra("EXTRA_EPISODEID", -1), "是")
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
            intent.putExtra("EXTRA_TOUFANGCLICKTIME", result.getLongExtra("EXTRA_TOUFANGCLICKTIME", -1L))
            intent.putExtra("EXTRA_COMPLETESTATUS", result.getStringExtra("EXTRA_COMPLETESTATUS"))
            // Needed because the activity is started from the plugin context rather than from this
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            c.getPluginContext().startActivity(intent)
        } else {
            popupwindowEventReport("click_window", result.getIntExtra("EXTRA_PLAYID", -1), result.getStringExtra("EXTRA_PLAYNAME")!!, result.getStringExtra("EXTRA_EPISODENO")!!, result.getIntExtra("EXTRA_EPISODEID", -1), "否")
        }
    }

    private fun handlePlayProgress(playId:Int,episodeId: Int,currentPosition:Long,duration:Long,nextCanPlay:Boolean) {
        playProgressUpdate(playId,episodeId,currentPosition,duration,nextCanPlay)
    }

    private fun handleLoadMore(isPre:Boolean) {
        loadMore(isPre)
    }

    private fun handleBackClick(v: View) {
        if (Util.inQuickClick()) {
            return
        }
        onBackPressed()
    }

    /**
     * All touches in this area go to the current item's seek bar and are always consumed.
     */
    private fun handleTouch(v: View, event: MotionEvent?): Boolean {
        videoSceneview?.pageView()?.currentItemView?.findViewById<View>(R.id.mediaSeekBar)?.dispatchTouchEvent(event)
        return true
    }

    private fun handleSelectionsClick(v: View) {
        if (Util.inQuickClick()) {
            return
        }
        if (mPlayInfoResponseBean != null && !mPlayInfoResponseBean!!.isDataValid)return
        // Closes any dialog already showing, so two never stack.
        if (selectionsDialog != null && selectionsDialog!!.isShowing) {
            selectionsDialog!!.dismissWithoutAnim()
        }
        selectionsDialog = SelectionsDialog(this)
        // The dialog is shown only once a current order is known.
        mCurrentPlayOrder?.let {
            getSelectionsDialog()?.setPlayInfoResponseBean(mapForData, it)
            getSelectionsDialog()?.show()
        }
    }


    private fun isSupportH265(): Boolean {
        return h265HardWareEnabled
    }



}
