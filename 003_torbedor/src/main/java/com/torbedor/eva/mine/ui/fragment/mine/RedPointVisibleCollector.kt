/*
 * Discards every Boolean it receives, so collecting with it only runs the upstream flow.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import kotlinx.coroutines.flow.FlowCollector

/**
 * 红点可见状态数据流 Collector
 */
internal object RedPointVisibleCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // 空实现，不处理收到的数据
    }
}
