/*
 * Collects the mine provider's red-dot visibility stream, or returns at once if the provider or
 * stream is null.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import com.torbedor.shortplay.mine.api.provider.IMine

/**
 * true/false 有无小红点
 *
 * 订阅小红点状态，收到的值不做处理
 */
internal suspend fun observeRedPointVisibility() {
    val mine = IMine.insOrNull() ?: return
    val redPointVisibleStatusFlow = mine.redPointVisibleStatus ?: return
    // Suspends the caller for as long as collection runs.
    redPointVisibleStatusFlow.collect { visible ->
    }
}
