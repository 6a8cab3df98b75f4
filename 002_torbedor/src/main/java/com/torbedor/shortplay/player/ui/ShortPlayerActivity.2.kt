package com.torbedor.shortplay.player.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.utils.LOG
import com.torbedor.utils.easypermissions.EasyPermissions
import com.torbedor.utils.livedatabus.LiveDataBus

@Route(path = "/player/PlayerProviderImpl")
@Module("pluginwebdiff_player_shortplay")
class ShortPlayerActivity : AppCompatBaseActivityProxy(), EasyPermissions.PermissionCallbacks {
    // 贴片广告
    private var postPasterAdManager: IAdPosManager? = null
    private var mPlayId: Int? = null
    private var mPlayName: String? = null
    private var mEpisodeId: Int? = null
    private var mEpisodeName: String? = null
    private var mEpisodeNo: String? = null
    private var mPalyCover: String? = null
    private var mSeekTo: Long = 0L
    private var mIsFromMenu: Boolean = false
    private var mCurrentPlayOrder: Int? = null

    // 记录播放点
    private var mStartEpisodeid: Int? = null
    private var mToufang: String? = null
    private var mBaseInfo: String? = null

    // 投放数据
    private var mTotalCount: Int? = null
    private var mLaunchTime: Long? = null
    private var mToufangClickTime: String? = null
    private var mCompleteStatus: String? = null
    private val observerRefresh: Observer<in Any> = Observer { redPointRefresh() }

    private var toufangCurrent: String? = null
    private var toufangStatus: String? = null

    private var mGetLatestProgress: Boolean = true
    private var errorView: ConstraintLayout? = null
    private var videoSceneview: ShortVideoSceneView? = null

    /**
     * 后贴广告数据监听
     */
    private fun onPostPasterAdCallback(bundle: Bundle?, args: Array<Any?>) {
        // A null bundle yields null, which matches neither method type, so the callback then does
        // nothing.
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

    private fun initData() {
        // Any id of zero or below counts as invalid, and no data request is made.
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
            // Launches marked "toufang" load through toufangInfo. All others call requestData, so
            // exactly one of the two runs.
            if (TextUtils.equals(mToufang, "toufang")) {
                toufangInfo()
            } else {
                requestData()
            }
        }
    }

    private fun initDataFromIntent(intent: Intent) {
        mToufang = intent.getStringExtra("EXTRA_TOUFANG")
        // A missing EXTRA_PLAYID becomes -1, which initData treats as invalid and answers with the
        // error view.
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
        // Also uses EXTRA_EPISODEID, defaulting to 1 when absent, before passing it to
        // getStartIndex.
        mStartEpisodeid = getStartIndex(intent.getIntExtra("EXTRA_EPISODEID", 1))
        mSeekTo = intent.getLongExtra("EXTRA_SEEK_TO", 0L)
        mIsFromMenu = intent.getBooleanExtra("EXTRA_IS_FROM_MENU", false)
        // Reads the same EXTRA_EPISODEID as mEpisodeId, but falls back to 1 instead of -1, so a
        // launch without an episode id starts at play order 1.
        mCurrentPlayOrder = intent.getIntExtra("EXTRA_EPISODEID", 1)
        // Defaults to true when the caller does not say otherwise.
        mGetLatestProgress = intent.getBooleanExtra("EXTRA_IS_TO_LATEST", true)
    }
}
