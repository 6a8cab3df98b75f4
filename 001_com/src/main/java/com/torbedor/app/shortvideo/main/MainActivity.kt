/*
 * Hosts the app's main screen and gates startup on privacy consent: onCreate either shows a
 * consent dialog, whose result starts SDK setup or finishes the activity, or sets up directly and
 * calls showMain. showMain mounts the routed main or teenager fragment, then processes the launch
 * intent (shortcut dispatch, yimi deep links, tab and push extras) and sends launch events.
 * onNewIntent repeats that intent processing for later intents once network use is allowed.
 * Account listeners preload the welfare web page and reload the ad strategy; they are added in
 * onCreate and onStart and removed in onDestroy, and lifecycle callbacks report launch timing
 * milestones.
 */
package com.torbedor.app.shortvideo.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ImmersionBar
import com.qihoo360.replugin.RePlugin
import com.torbedor.app.account.api.IAccountStatusListener
import com.torbedor.app.account.api.account
import com.torbedor.app.host.api.host
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.shortvideo.event.DeepLinkData
import com.torbedor.app.shortvideo.event.DeepLinkErrorTechTrace
import com.torbedor.app.shortvideo.event.TFReporter
import com.torbedor.app.shortvideo.event.initAppData
import com.torbedor.app.shortvideo.event.initBDConvertAndSendLaunchEvent
import com.torbedor.app.shortvideo.event.sendLaunchEvent
import com.torbedor.app.shortvideo.event.updateInitAppData
import com.torbedor.app.shortvideo.init.privacy.NetworkAgreedInit
import com.torbedor.app.shortvideo.init.privacy.PrivacyAgreedInit
import com.torbedor.app.shortvideo.init.privacy.PrivacyDisAgreedInit
import com.torbedor.app.shortvideo.init.umeng.startLaunchUserTag
import com.torbedor.app.shortvideo.init.umeng.destroyUserTag
import com.torbedor.app.shortvideo.init.utils.UtilsInit
import com.torbedor.app.shortvideo.provider.ApplicationProviderObj
import com.torbedor.app.shortvideo.shortcut.ShortCutManager
import com.torbedor.base.ActivityBase
import com.torbedor.base.AppStartTracker
import com.torbedor.base.EventName
import com.torbedor.base.notify.NotifyPermission
import com.torbedor.base.web.PreloadWebview
import com.torbedor.eva.main.impl.page.MainFragment
import com.torbedor.eva.hoist.api.HoistBlockType
import com.torbedor.eva.hoist.api.IHoistProvider
import com.torbedor.eva.main.api.provider.IMainProvider
import com.torbedor.eva.main.api.provider.IPrivacyProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.shortplay.ad.api.IAdProvider
import com.torbedor.shortplay.mine.api.provider.IMine
import com.torbedor.shortplay.push.api.provider.IPushCfgProvider
import com.torbedor.shortplay.ShortPlayApplication
import com.torbedor.shortplay.push.impl.Push
import com.torbedor.shortplay.push.util.PushUtil
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.livedatabus.LiveDataBus
import com.torbedor.utils.livedatabus.LiveDataBusCommonConstant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Route(path = "/main/main/MainActivity")
@Module("main")
class MainActivity : ActivityBase() {

    companion object {
        const val TAG = "MainActivity"
        /**
         * This key and SP_KEY_SHOW_PRIVACY_DIALOG are both set to true when onCreate grants
         * consent automatically after repeated refusals.
         */
        const val SP_KEY_SHOW_PRIVACY_YES: String = "SP_KEY_SHOW_PRIVACY_YES"
        const val SP_KEY_SHOW_PRIVACY_DIALOG: String = "SP_KEY_SHOW_PRIVACY_DIALOG"
        const val SP_KEY_SHOW_PRIVACY_CANCEL: String = "SP_KEY_SHOW_PRIVACY_CANCEL"
        /**
         * Also used as the fragment tag, so showMain and switchTab find the mounted fragment by
         * this path.
         */
        const val FRAGMENT_PATH_MAIN = "/plugin/MAIN/main/MainFragment"
        /**
         * switchTab only looks up FRAGMENT_PATH_MAIN, so while this teenager fragment is shown,
         * tab switching does nothing.
         */
        const val FRAGMENT_PATH_TEENAGER = "/plugin/MAIN/feed/TeenagerFeedFragment"

        /** 两次返回的最大间隔（3秒），在此间隔内再次返回则退出应用 */
        const val BACK_PRESSED_INTERVAL = 3000

        /** 首次启动标记位Key */
        const val SP_KEY_IS_FIRST_INSTALL = "is_first_install"

        /** 来源页面 */
        const val FROM_PAGE = "from_page"

        /** 来源场景 */
        const val FROM_SCENE = "from_scene"

        /** Tab to show, and the mark of a push click. */
        const val EXTRA_TAB = "tab"
        /**
         * A boolean extra that handleTabIntent checks only when EXTRA_TAB is absent.
         */
        const val EXTRA_FROM_PUSH = "fromPush"
    }

    /** 是否处于未成年人模式 */
    private val isInTeenagerMode: Boolean by lazy { IMainProvider.insOrNull()?.isTeenagerMode() ?: false }

    /**
     * Starts at 0, so the first back press is always far more than BACK_PRESSED_INTERVAL from it
     * and only shows the toast.
     */
    private var lastBackPressedTime: Long = 0

    /**
     * Holds the coroutine started by startPolling so that onDestroy can cancel it.
     */
    private var updateOperationJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Two durations are logged from this one timestamp: one measured against
        // ShortPlayApplication.launchTime and one against applicationOnCreateTime.
        val onAttachedToWindowTime = System.currentTimeMillis()
        LOG.D(
            "Main",
            "【冷启动】耗时：" + (onAttachedToWindowTime - ShortPlayApplication.launchTime) + "  " + (onAttachedToWindowTime - ShortPlayApplication.applicationOnCreateTime)
        )
        AppStartTracker.reportLaunchTime(EventName.MainActivity_ONATTACHEDTOWINDOW)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppStartTracker.reportLaunchTime(EventName.MainActivity_ONCREATE)
        super.onCreate(savedInstanceState)

        // 标记 MainActivity 已启动
        ApplicationProviderObj.hasMainStarted = true

        // Draws edge to edge with transparent status and navigation bars and dark icons, so the
        // fragment placed in android.R.id.content fills the screen.
        ImmersionBar.with(this)
            .fullScreen(true)
            .statusBarColorInt(Color.TRANSPARENT)
            .statusBarDarkFont(true)
            .navigationBarColorInt(Color.TRANSPARENT)
            .navigationBarDarkIcon(true)
            .init()

        //处理隐私合规
        val iPrivacyProvider = IPrivacyProvider.insOrNull() ?: run {
            // Without the privacy provider no consent decision can be made. The plugin's running
            // state, its info and the process name are logged, and onCreate stops here. By this
            // point hasMainStarted is already true, and no fragment has been shown.
            val pluginRunning = RePlugin.isPluginRunning("pluginwebdiff_main_yimi_eva")
            val pluginInfo = RePlugin.getPluginInfo("pluginwebdiff_main_yimi_eva").toString()
            LOG.E(
                TAG,
                "【隐私合规】IPrivacyProvider 为 null，退出 onCreate。 插件运行状态=$pluginRunning 插件信息=$pluginInfo 进程=${
                    UtilsInit.getCurrentProcessName(
                        application
                    )
                }"
            )
            return
        }
        // After more than two refusals, consent is granted automatically. For example, a count of
        // 3 with no consent sets the network and privacy flags to true, so the dialog below is
        // skipped.
        if (iPrivacyProvider.getPrivacyDisagreedCount() > 2 && !iPrivacyProvider.isPrivacyAgreed) {
            iPrivacyProvider.isNetworkAllowed = true
            iPrivacyProvider.isPrivacyAgreed = true
            //缓存
            SPHelperTemp.getInstance().setBoolean(SP_KEY_SHOW_PRIVACY_YES, true)
            SPHelperTemp.getInstance().setBoolean(SP_KEY_SHOW_PRIVACY_DIALOG, true)
        }
        if (!iPrivacyProvider.isPrivacyAgreed) {
            AppStartTracker.showPrivacy = true
            // The callback runs NetworkAgreedInit for every dialog result. Type 1 takes the agree
            // path and type 2 finishes the activity; any other value gets only the network init.
            iPrivacyProvider.showPrivacyDialog(this) { dialogType ->
                // 无论如何都初始化网络
                NetworkAgreedInit.init(application)
                when (dialogType) {
                    //同意隐私服务条约
                    1 -> {
                        AppStartTracker.reportLaunchTime(EventName.PrivacyDialog_ONCLICK)
                        PrivacyAgreedInit.init(application)
                        // supplementPrivacyEvent is requested only when an account name is already
                        // known.
                        if (!TextUtils.isEmpty(account().name)) {
                            IMainProvider.insOrNull()?.supplementPrivacyEvent()
                        }
                        // Resetting the count to 0 means later refusals must again exceed two
                        // before consent is granted automatically.
                        iPrivacyProvider.setPrivacyDisagreedCount(0)
                        showMain()

                        // 推送
                        Push.init(applicationContext)
                    }
                    2 -> {
                        // 退出应用
                        exitApp()
                    }
                }
            }
        } else {
            //初始化不需要用户同意的sdk
            PrivacyDisAgreedInit.init(application)
            // Consent already exists on this path, so the same showMain and Push.init steps run as
            // after agreeing, plus ad SDK setup, without waiting for a dialog.
            AppStartTracker.showPrivacy = false

            // 初始化广告 SDK
            IAdProvider.insOrNull()?.initSdk(application)

            showMain()

            // 推送
            Push.init(applicationContext)
        }

        // These registrations run in both branches, even while the privacy dialog is still open.
        ShortCutManager.initShortCuts(this)
        // A web page's navigateTo of the collect page selects its tab.
        LiveDataBus.get().with(LiveDataBusCommonConstant.KEY_MAIN_CHANGE_TAB, String::class.java).observe(this) {
            // Only the value collect is acted on; any other string posted on this key is ignored.
            if (it == "collect") switchTab(com.torbedor.base.router.IMainProvider.TAB_COLLECT, null)
        }
        observeLoginState()
        startPolling()

        setLocalData()
        LOG.E(TAG, "主页启动")
    }

    private fun startPolling() {
        // The job runs in lifecycleScope on its main dispatcher and is also stored in
        // updateOperationJob.
        updateOperationJob = lifecycleScope.launch {
            IMainProvider.insOrNull()?.updateOperation()
        }
    }
    /**
     * Added in onStart only when no account name is known yet, so the welfare page is preloaded
     * when an account status change arrives.
     */
    private val preloadListener = IAccountStatusListener { preloadWelfare() }
    /**
     * Added by observeLoginState. On each account status change it reports 2 and reloads the ad
     * strategy for the current account name.
     */
    private val accountChangeListener = IAccountStatusListener {
            TFReporter.report(2)
            IAdProvider.insOrNull()?.loadAdStrategy(account().name)
        }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            AppStartTracker.reportLaunchTime(EventName.MainActivity_ONWINDOWFOCUSCHANGE)
        }
    }

    override fun onResume() {
        AppStartTracker.reportLaunchTime(EventName.MainActivity_ONRESUME)
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops an updateOperation call that is still running.
        updateOperationJob?.cancel()
        ApplicationProviderObj.hasMainStarted = false
        LOG.D("MainActivity", "主页销毁")
        account().removeAccountStatusListener(preloadListener)
        account().removeAccountStatusListener(accountChangeListener)

        destroyUserTag()
    }

    override fun onStart() {
        AppStartTracker.reportLaunchTime(EventName.MainActivity_ONSTART)
        super.onStart()

        //预加载福利页
        if (!TextUtils.isEmpty(account().name)) {
            preloadWelfare()
        } else {
            // With no account name yet, preloading waits for the listener. onStart can run many
            // times, so this add can be called again before onDestroy removes the listener.
            account().addAccountStatusListener(preloadListener)
        }

        // 非 DeepLink 启动时清除投放拦截
        if (initAppData.startSource != "deeplink") {
            // Passing null clears any block set by handleDeepLink, so only a launch whose start
            // source is deeplink keeps hoist jumps blocked.
            IHoistProvider.insOrNull()?.setIsBlockHoistFromDeepLink(null)
        }

        // 记录 MainActivity 类名
        IHoistProvider.insOrNull()?.setMainActivityClassName(javaClass.name)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // setIntent makes getIntent return the new intent for any later reads, such as a later
        // showMain.
        setIntent(intent)

        // Until network use is allowed, all intent handling is skipped, although the intent has
        // still been stored above.
        if (IPrivacyProvider.insOrNull()?.isNetworkAllowed == true) {
            ShortCutManager.performDispatch(this, intent)
            handleIntent(intent, true)
            handleTabIntent(intent)
            // Unlike showMain's cached-fragment path, this path runs while a fragment is already
            // mounted, so launch events are sent for every accepted new intent.
            sendLaunchEvent()
            initBDConvertAndSendLaunchEvent()
        }
    }

    /**
     * 处理 Intent 参数，提取并解析 DeepLink 参数
     *
     * @param intent 启动 Intent
     * @param isNewIntent 是否是 onNewIntent 调用（true: 应用已启动, false: 冷启动）
     */
    private fun handleIntent(intent: Intent?, isNewIntent: Boolean) {
        // Only links with scheme yimi and host yimi.client pass. Intents without data, and other
        // URIs, return before anything is recorded.
        val uri = intent?.data
        // 只处理 yimi://yimi.client 链接
        if (uri == null || !(uri.scheme == "yimi" && uri.host == "yimi.client")) {
            return
        }
        LOG.D(TAG, "DeepLink: 处理 DeepLink 跳转, link: $uri")
        // startSource becomes deeplink after handleDeepLink returns, whichever branch it took,
        // including the unknown-type report.
        handleDeepLink(uri)
        // 标记启动来源为 DeepLink
        updateInitAppData { startSource = "deeplink" }
    }


    /**
     * 处理 DeepLink 跳转逻辑
     */
    private fun handleDeepLink(uri: Uri) {
        // The checks run in order: a web target with a URL, then a short play id, then the error
        // report. A target of web with an empty url falls through to the short play check.
        val target = uri.getQueryParameter("target")
        val url = uri.getQueryParameter("url")

        // 跳转到 H5 页面
        if (target == "web" && !url.isNullOrEmpty()) {
            LOG.D(TAG, "DeepLink: 跳转到 H5 页面, url: $url")
            // 更新 appData
            updateInitAppData { deepLinkUrl = url }
            IHoistProvider.insOrNull()?.jumpToPage(this, url)
            return
        }

        // 跳转到短剧
        val duanjuId = uri.getQueryParameter("short_play_id")
        val duanjuName = uri.getQueryParameter("short_play_name")
        // 集数，缺省为 "0"
        val order = uri.getQueryParameter("order") ?: "0"
        // For example, a short_play_id with no order parameter opens order 0, because order
        // defaults to 0.
        if (!duanjuId.isNullOrEmpty()) {
            // 更新全局 appData
            updateInitAppData {
                shortPlayId = duanjuId
                shortPlayName = duanjuName
            }
            LOG.D(TAG, "DeepLink: 跳剧, duanju_id: $duanjuId, order: $order}")

            // 标记从 DeepLink 跳剧，拦截投放跳转
            IHoistProvider.insOrNull()?.setIsBlockHoistFromDeepLink(HoistBlockType.SHORT_PLAY_BLOCK)

            // 在 IO 协程中跳转短剧
            lifecycleScope.launch(Dispatchers.IO) {
                // jumpToShortPlay runs on Dispatchers.IO inside lifecycleScope, so the coroutine
                // is cancelled if the activity is destroyed first.
                IMainProvider.insOrNull()?.jumpToShortPlay(duanjuId, order)
            }
            return
        }

        // 未识别的 DeepLink 类型，上报异常事件
        val deepLinkData = DeepLinkData(
            duanjuId ?: "",
            target ?: "",
            uri.toString()
        )

        // Reached only when neither branch matched. A missing id or target is sent as an empty
        // string, alongside the full URI.
        DeepLinkErrorTechTrace(
            deepLinkData,
            "DeepLink: 未知的 DeepLink 类型"
        ).report(true)
    }


    fun exitApp() {
        finish()
    }

    /**
     * Shows tab (0 featured, 1 theater, 2 mine) of the main page; extra goes to the page.
     */
    fun switchTab(tab: Int, extra: Bundle?) {
        // Flushing pending transactions lets findFragmentByTag see a fragment just committed by
        // showMain. If the tagged fragment is absent or is not a MainFragment, the call returns
        // without switching.
        supportFragmentManager.executePendingTransactions()
        val mainFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_PATH_MAIN) as? MainFragment ?: return
        mainFragment.switchTab(tab, extra)
    }

    /**
     * The tab extras (goFeatured, push channel messages) select a tab; any other push message
     * is routed from its body.
     */
    private fun handleTabIntent(intent: Intent?) {
        intent ?: return
        if (intent.hasExtra(EXTRA_TAB)) {
            // EXTRA_TAB takes precedence over EXTRA_FROM_PUSH. A missing int value falls back to
            // tab 0, and all extras are passed on to the tab.
            switchTab(intent.getIntExtra(EXTRA_TAB, 0), intent.extras)
        } else if (intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
            PushUtil.handlePushIntent(this, intent)
        }
    }

    /**
     * 本地埋点数据初始化更新
     */
    fun setLocalData() {
        // Reads -1 only when the key was never written; after the first launch the stored value
        // stays 1.
        val isFirstInitData = SPHelperTemp.getInstance().getInt(SP_KEY_IS_FIRST_INSTALL, -1)
        // On the first launch isFirstInstall becomes 1. On every later launch the stored 1 gives
        // 0, because the comparison uses the value read before the write.
        if (isFirstInitData==-1) {
            SPHelperTemp.getInstance().setInt(SP_KEY_IS_FIRST_INSTALL, 1)
            LOG.D(TAG, "首次安装，设置 is_first_install 标志位为 1")
        }
        // The flag is read before it is set, so -1 means this is the first launch.
        updateInitAppData { isFirstInstall = if (isFirstInitData == -1) 1 else 0 }
    }


    override fun onBackPressed() {
        // 优先交给我的页面处理返回，消费后不再继续
        val consumed = IMine.insOrNull()?.onBackPressed() ?: false
        if (consumed) {
            return
        }
        // For example, a press at 10000 ms after a stored 0 shows the toast and stores 10000. A
        // press at 12000 differs by 2000, which is not above 3000, so the activity goes back and
        // the exit event is sent. A gap of exactly 3000 also exits.
        val currentTime = System.currentTimeMillis()
        // 检查是否在 3 秒内连续点击返回按钮
        if (currentTime - lastBackPressedTime > BACK_PRESSED_INTERVAL) {
            // 第一次按下返回，显示提示
            ToastUtil.showShort("再次返回退出${host().getAppName()}")
            lastBackPressedTime = currentTime
        } else {
            // 第二次按下返回，退出 app
            super.onBackPressed()
            IHoistProvider.insOrNull()?.sendEvent("task_toufang_exit", "", "")
        }
    }


    /**
     * 登录检测
     */
    private fun observeLoginState() {
        account().addAccountStatusListener(accountChangeListener)
    }

    private fun preloadWelfare() {
        // Posted through HandlerUtil.runOnUiThread, so the WebView preload happens on the UI
        // thread whichever thread calls it. A null welfare URL skips the preload.
        HandlerUtil.runOnUiThread {
            val welfareUrl = IPushCfgProvider.insOrNull()?.getWelfareUrl() ?: return@runOnUiThread
            // The full path is the H5 host path with the welfare path appended by plain string
            // concatenation.
            val hostWelfarePath =
                http().getHostPath(IHttp.Host.H5) + welfareUrl
            PreloadWebview.preload(
                ShortPlayApplication.instance,
                hostWelfarePath,
                PreloadWebview.PreloadTag.WELFARE.value
            )
        }
    }


    @SuppressLint("CommitTransaction")
    private fun showMain() {
        TFReporter.report(5)

        // isInTeenagerMode is lazy, so the mode is read once per activity instance, and later
        // changes do not affect this choice.
        val fragmentPath = if (isInTeenagerMode) FRAGMENT_PATH_TEENAGER else FRAGMENT_PATH_MAIN
        val cached = supportFragmentManager.findFragmentByTag(fragmentPath)
        // A fragment already in the manager is only reattached, and the method returns. On that
        // path, intent handling, launch events, hoist data, the notification request and the user
        // tag start are all skipped.
        if (cached != null) {
            supportFragmentManager.beginTransaction().attach(cached).commit()
            return
        }
        val fragment =
            Router.getInstance().getFragment(fragmentPath) ?: return
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment, fragmentPath)
            .commitAllowingStateLoss()
        // Cold-start intent handling happens only after the fragment commit, so switchTab can find
        // the fragment once it flushes pending transactions.
        ShortCutManager.performDispatch(this, intent)
        handleIntent(intent, false)
        handleTabIntent(intent)
        sendLaunchEvent()
        LOG.D("hoist", "[投放]进入主页，请求投放信息")
        IHoistProvider.insOrNull()?.getHoistData(this)

        NotifyPermission.tryRequestNotifyPermission()
        initBDConvertAndSendLaunchEvent()
        // 启动用户标签
        startLaunchUserTag()
    }
}
