/*
 * Shows the mine tab from MineViewModel's MineTabData and turns the tab's clicks into login, VIP
 * pay, refund, welfare H5 and player calls, each click tracked with its position. The view model
 * is refreshed on every resume and on every login or pay callback, and each new value it posts
 * reaches render through the LiveData observer. The binding and the bubble-tip view live only
 * between onCreateView and onDestroyView, so the code that touches them returns early when the
 * binding is null. The flows collected in onViewCreated run in the view lifecycle's scope and stop
 * when the view is destroyed.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.shortplay.login.fee.ZYPayListener
import com.torbedor.app.shortplay.login.fee.ZYPayUtil
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.OnLifeChangeListener
import com.torbedor.eva.main.api.provider.IMainProvider
import com.torbedor.eva.mine.impl.R
import com.torbedor.eva.mine.impl.databinding.MineLayoutFragmentMineTabBinding
import com.torbedor.eva.mine.repository.WatchHistoryItem
import com.torbedor.eva.mine.ui.fragment.history.WatchHistoryAdapter
import com.torbedor.eva.mine.util.dipToPixel
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.shortplay.mine.api.provider.IMine
import com.torbedor.shortplay.push.api.provider.IPushCfgProvider
import com.torbedor.utils.event.SensorEventUtil
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The "Mine" tab: the user (avatar, nick, id), the VIP block, the watch history, the refund entry
 * and the services with the welfare center's bubble tip and red point.
 */
class MineFragment : Fragment(), OnLifeChangeListener {

    /**
     * Created on first use and kept for the fragment, not the view, so the last MineTabData
     * survives a view rebuild and the observer gets it again at once.
     */
    internal val mineViewModel: MineViewModel by lazy { ViewModelProvider(this).get(MineViewModel::class.java) }

    /**
     * Non-null only while the view exists.
     */
    private var binding: MineLayoutFragmentMineTabBinding? = null

    /**
     * Points into the current binding and is nulled with it in onDestroyView; it is internal so
     * code outside this class in the module can set the tip's text.
     */
    internal var welfareCenterBubbleTip: TextView? = null

    /** Shown to the user: resumed (the current tab) and not hidden. */
    internal val isFragmentVisible: Boolean
        get() = isResumed && !isHidden

    /**
     * The adapter belongs to the fragment, not the view, so each new view reuses it and render
     * sets its data again.
     */
    private val historyAdapter = WatchHistoryAdapter(dipToPixel(96f)) { openDrama(it) }

    /**
     * Login, cancel and logout all refresh, so the user block always follows the login state; the
     * callback is registered per view and unregistered in onDestroyView.
     */
    private val loginCallback = object : ZYLoginUtil.Callback {
        override fun onCancel() {
            mineViewModel.refresh()
        }

        override fun onLogin(userInfo: ZYUserInfo?) {
            mineViewModel.refresh()
        }

        override fun onLoginOut() {
            mineViewModel.refresh()
        }
    }

    /** The pay page's answer, paid or not: the VIP block shows the server's privilege again. */
    private val vipPayListener = object : ZYPayListener {
        override fun onSucceed(media: ZYPlatformMedia?, chargeType: String?) {
            mineViewModel.refresh()
        }

        override fun onError(media: ZYPlatformMedia?, code: String?, msg: String?) {
            mineViewModel.refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = MineLayoutFragmentMineTabBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view without a binding has nothing to wire up.
        val binding = binding ?: return
        welfareCenterBubbleTip = binding.mineServiceWelfareBubbleTip
        // The tip hides itself whenever its text becomes empty, so whatever sets the text also
        // decides whether it is shown.
        binding.mineServiceWelfareBubbleTip.doAfterTextChanged { binding.mineServiceWelfareBubbleTip.isVisible = !it.isNullOrEmpty() }
        binding.mineWatchHistoryList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding.mineWatchHistoryList.adapter = historyAdapter
        // The privilege names come from a string array, one entry per column in the concise view.
        binding.mineVipBenefitsConcise.setPrivileges(resources.getStringArray(R.array.mine_vip_privileges).toList())
        binding.mineVipBenefitsDetailContainer.isVisible = false

        // Avatar and nick share this listener; every click is tracked, but only a visitor gets the
        // login page.
        val userClick = View.OnClickListener {
            trackClick(MineFragmentClickEvent.USER_INFO)
            if (!ZYLoginUtil.isLogin()) {
                ZYLoginUtil.login(activity, null)
            }
        }
        binding.mineUserInfoAvatar.setOnClickListener(userClick)
        binding.mineUserInfoNick.setOnClickListener(userClick)
        val watchHistoryMoreClick = WatchHistoryMoreClick(this)
        binding.mineWatchHistoryTitle.setOnClickListener { watchHistoryMoreClick() }
        val refundUrlOpener = RefundUrlOpener(this)
        binding.mineRefundBlock.setOnClickListener {
            trackClick(MineFragmentClickEvent.REFUND)
            refundUrlOpener()
        }
        binding.mineVipOpenBtn.setOnClickListener {
            trackClick(MineFragmentClickEvent.VIP)
            ZYPayUtil.payVIP(activity, PAGE_TYPE, null, vipPayListener)
        }
        binding.mineServiceWelfare.setOnClickListener {
            trackClick(MineFragmentClickEvent.WELFARE_CENTER)
            // Without a welfare URL the click is still tracked but nothing opens.
            val path = IPushCfgProvider.insOrNull()?.getWelfareUrl() ?: return@setOnClickListener
            // The welfare page on the H5 host, as the main screen preloads it.
            IWebProvider.insOrNull()?.startToH5(http().getHostPath(IHttp.Host.H5) + path)
        }

        // Observing with viewLifecycleOwner keeps render from running after the view is destroyed.
        mineViewModel.mineDataLiveData.observe(viewLifecycleOwner) { render(it) }
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch { mineViewModel.welfareCenterBubble.collect(WelfareBubbleCollector(scope, this@MineFragment)) }
        scope.launch { mineViewModel.complianceUpdate.collect(ComplianceUpdateCollector(this@MineFragment)) }
        scope.launch { collectRedPointStatus() }
        scope.launch {
            // When no IMine provider is present, the red point is never updated from here.
            IMine.insOrNull()?.redPointVisibleStatus?.collect { visible -> showWelfareRedDot(visible) }
        }
        // Paired with the unregister in onDestroyView, so a rebuilt view never leaves a second
        // callback behind.
        ZYLoginUtil.register(loginCallback)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the pay, login or H5 page reloads the tab.
        SensorEventUtil.setPageInfo(PAGE, PAGE_TYPE)
        mineViewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered before the binding is dropped, so a late login callback only refreshes the
        // view model and never reaches a dead view.
        ZYLoginUtil.unregister(loginCallback)
        welfareCenterBubbleTip = null
        binding = null
    }

    override fun onTabClick(selected: Boolean, bundle: Bundle?) {
        // A click on the tab already shown goes back to the top.
        if (selected) {
            binding?.sc?.smoothScrollTo(0, 0)
        }
    }

    override fun onHide(bundle: Bundle?) {
    }

    override fun onShow(bundle: Bundle?) {
    }

    /**
     * NoAccount casts to a null ui, which shows the visitor nick, the login tip, the placeholder
     * avatar, the non-VIP block, the "none" history text and no refund entry.
     */
    private fun render(data: MineTabData) {
        val binding = binding ?: return
        val ui = data as? MineTabData.UI
        // A nick is shown only for a logged-in user; a visitor with a stored nick still gets the
        // visitor name.
        binding.mineUserInfoNick.text = ui?.nick?.takeIf { it.isNotEmpty() && ui.isLogin }
            ?: getString(R.string.mine_visitor_nick)
        binding.mineUserInfoUsr.text = if (ui == null) getString(R.string.mine_login_tip) else getString(R.string.mine_user_id, ui.userId)
        if (ui?.avatar.isNullOrEmpty()) {
            binding.mineUserInfoAvatar.setImageResource(R.drawable.vest_shape_cover_place_holder)
        } else {
            binding.mineUserInfoAvatar.loadImage(ui?.avatar)
        }

        val privilege = ui?.privilege
        if (privilege?.isVip == true) {
            binding.mineVipTitle.setText(R.string.mine_vip_title_vip)
            // expireTime is taken as seconds and multiplied by 1000 because DateFormat.format
            // expects milliseconds.
            binding.mineVipDesc.text = getString(R.string.mine_vip_desc_expire,
                DateFormat.format("yyyy-MM-dd", privilege.expireTime * 1000).toString())
            binding.mineVipOpenBtn.setText(R.string.mine_vip_renew)
        } else {
            binding.mineVipTitle.setText(R.string.mine_vip_title_open)
            binding.mineVipDesc.setText(R.string.mine_vip_desc_open)
            binding.mineVipOpenBtn.setText(R.string.mine_vip_open)
        }

        // Example: with history null, the list is hidden and so is the "none" text; with an empty
        // list only "none" shows; with two items only the list shows.
        val history = ui?.history.orEmpty()
        historyAdapter.setData(history)
        binding.mineWatchHistoryList.isVisible = history.isNotEmpty()
        // A history that could not be loaded is not shown as an empty one.
        binding.mineWatchHistoryNone.isVisible = ui == null || ui.history?.isEmpty() == true

        // The refund entry needs a loaded privilege whose refundSwitch is true; a failed privilege
        // load hides it.
        binding.mineRefundBlock.isVisible = privilege?.refundSwitch == true
    }

    /**
     * Exposure is tracked only when the dot turns from hidden to shown while the tab is visible,
     * so repeated true values, or a dot shown on a hidden tab, are not counted again.
     */
    private fun showWelfareRedDot(visible: Boolean) {
        val redDot = binding?.mineServiceWelfareRedDot ?: return
        val wasVisible = redDot.isVisible
        redDot.isVisible = visible
        if (visible && !wasVisible && isFragmentVisible) {
            trackExposure(MineFragmentExposureEvent.WELFARE_CENTER_BUBBLE_OR_RED_DOT)
        }
    }

    private fun openDrama(item: WatchHistoryItem) {
        // The drama's name goes out as the content field next to the position.
        trackClick(MineFragmentClickEvent.WATCH_HISTORY, JSONObject().apply { putIfAbsent("content", item.name) })
        // Launched in the fragment's scope, not the view's, so the jump is not cancelled when the
        // view is torn down.
        lifecycleScope.launch {
            IMainProvider.insOrNull()?.jumpToShortPlay(item.bookId.toString(), item.progress.toString())
        }
    }

    /**
     * Kotlin evaluates the default JSONObject() anew on each call, so the events never share one
     * object.
     */
    internal fun trackClick(event: MineFragmentClickEvent, json: JSONObject = JSONObject()) {
        json.putIfAbsent("position", event.position)
        SensorEventUtil.trackEvent(EVENT_CLICK, json)
    }

    internal fun trackExposure(event: MineFragmentExposureEvent) {
        SensorEventUtil.trackEvent(EVENT_EXPOSURE, JSONObject().putIfAbsent("position", event.position))
    }

    /** The clickable parts of the tab, by their tracked position. */
    enum class MineFragmentClickEvent(val position: String) {
        USER_INFO("用户信息"),
        VIP("会员"),
        WATCH_HISTORY("观看历史"),
        REFUND("会员退款"),
        WELFARE_CENTER("福利中心"),
    }

    /** The parts of the tab whose showing is tracked. */
    enum class MineFragmentExposureEvent(val position: String) {
        WELFARE_CENTER_BUBBLE_OR_RED_DOT("福利中心气泡或红点"),
    }

    /**
     * PAGE and PAGE_TYPE are set as the page info on every resume; PAGE_TYPE is also passed to
     * payVIP.
     */
    companion object {
        const val PAGE = "我的"
        const val PAGE_TYPE = "mine"
        const val EVENT_CLICK = "click_content"
        const val EVENT_EXPOSURE = "show_content"
    }
}
