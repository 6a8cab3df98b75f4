/*
 * For each positive value emitted, refreshes the welfare center bubble config from the current UI
 * tab data, but only when the compliance check returns exactly false.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import com.torbedor.eva.main.api.provider.IComplianceProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * 合规过程更新Collector
 */
internal class ComplianceUpdateCollector(private val owner: MineFragment) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        if (value > 0) {
            // 仅在明确不是本地合规过程时更新
            if (IComplianceProvider.getOrNull()?.isLocalComplianceProcedureOrNull() == false) {
                // 没有数据时不用更新
                val data = owner.mineViewModel.mineDataLiveData.value as? MineTabData.UI ?: return
                owner.mineViewModel.updateWelfareCenterBubbleConfig(data)
            }
        }
    }
}
