/*
 * Collects the red point visible status flow with a no-op collector, suspending until it ends;
 * returns at once without a provider.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import com.torbedor.shortplay.mine.api.provider.IMine

internal suspend fun collectRedPointStatus() {
    IMine.insOrNull()?.getRedPointVisibleStatus()?.collect(RedPointVisibleCollector)
}
