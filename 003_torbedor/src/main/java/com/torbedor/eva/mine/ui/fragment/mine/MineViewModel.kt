package com.torbedor.eva.mine.ui.fragment.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.eva.main.api.provider.IComplianceProvider
import com.torbedor.eva.mine.repository.MineRepository
import com.torbedor.eva.mine.util.MineLog
import com.torbedor.eva.task.impl.repository.AdTaskRepository
import com.torbedor.shortplay.operation.api.data.Material
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The mine tab's data: the user (login module), privilege and watch history (server), and the
 * welfare center's state.
 */
class MineViewModel : ViewModel() {

    private val mineData = MutableLiveData<MineTabData>()

    val mineDataLiveData: LiveData<MineTabData> = mineData

    /** The welfare center's bubble material; operation data is published into it. */
    val welfareCenterBubble = MutableSharedFlow<Material>(replay = 1)

    /** When the app left the local compliance procedure (ms); 0 until it is seen to. */
    val complianceUpdate = MutableStateFlow(0L)

    private var lastLocalCompliance: Boolean? = null
    private var welfareLoaded = false

    /**
     * Reloads the tab. Leaving the local compliance procedure is published on complianceUpdate
     * once the data is there; otherwise the welfare tasks are loaded on the first refresh outside
     * that procedure.
     */
    fun refresh() {
        val localCompliance = IComplianceProvider.getOrNull()?.isLocalComplianceProcedureOrNull()
        val leftLocalCompliance = lastLocalCompliance == true && localCompliance == false
        lastLocalCompliance = localCompliance
        val usr = ZYLoginUtil.getUserName()
        if (usr.isNullOrEmpty()) {
            mineData.value = MineTabData.NoAccount
            return
        }
        viewModelScope.launch {
            val history = async { runCatching { MineRepository.watchHistory(usr, 0) } }
            val privilege = async { runCatching { MineRepository.privilege(usr) } }
            val historyPage = history.await().onFailure { MineLog.i(TAG, "watch history: $it") }.getOrNull()
            val privilegeData = privilege.await().onFailure { MineLog.i(TAG, "privilege: $it") }.getOrNull()
            val userInfo = ZYLoginUtil.getUserInfo()
            mineData.value = MineTabData.UI(
                refundUrl = privilegeData?.refundUrl,
                userId = usr,
                nick = userInfo?.nick.orEmpty(),
                avatar = userInfo?.avatar,
                isLogin = ZYLoginUtil.isLogin(),
                privilege = privilegeData,
                // A failed request keeps the history shown for the same account.
                history = historyPage?.items ?: (mineData.value as? MineTabData.UI)?.takeIf { it.userId == usr }?.history,
            )
            if (leftLocalCompliance) {
                complianceUpdate.value = System.currentTimeMillis()
            } else if (localCompliance != true && !welfareLoaded) {
                loadWelfareTasks()
            }
        }
    }

    /**
     * Loads the welfare center's tasks again for data's account (the red point follows them).
     */
    fun updateWelfareCenterBubbleConfig(data: MineTabData.UI) {
        MineLog.i(TAG, "updateWelfareCenterBubbleConfig ${data.userId}")
        loadWelfareTasks()
    }

    private fun loadWelfareTasks() {
        val startup = !welfareLoaded
        welfareLoaded = true
        viewModelScope.launch {
            val tasks = AdTaskRepository.get(startup)
            MineLog.i(TAG, "welfare tasks: ${tasks?.size}")
        }
    }

    companion object {
        const val TAG = "MineViewModel"
    }
}
