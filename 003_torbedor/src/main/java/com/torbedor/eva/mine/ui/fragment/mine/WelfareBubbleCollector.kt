/*
 * Each emitted Material is handed to a new main-dispatcher coroutine that sets the bubble tip text
 * and may record an exposure; emit returns without waiting for that UI work.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import androidx.core.view.isVisible
import com.torbedor.shortplay.operation.api.data.Material
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 福利中心Bubble数据流Collector
 */
internal class WelfareBubbleCollector(private val scope: CoroutineScope, private val owner: MineFragment) : FlowCollector<Material> {

    override suspend fun emit(value: Material) {
        scope.launch(Dispatchers.Main) {
            owner.welfareCenterBubbleTip?.text = value.text_content
            // Exposure is tracked only when the tip view exists and is visible and the fragment is
            // visible.
            if (owner.welfareCenterBubbleTip?.isVisible == true && owner.isFragmentVisible) {
                owner.trackExposure(MineFragment.MineFragmentExposureEvent.WELFARE_CENTER_BUBBLE_OR_RED_DOT)
            }
        }
    }
}
