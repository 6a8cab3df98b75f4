package com.torbedor.base.view

import com.torbedor.base.bean.ExternalVideoModel
import com.torbedor.base.bean.ShortPlayComplianceInfo
import com.torbedor.base.bean.ShortPlayComplianceSource

/**
 * Entry point for resolving the AI mark of a cover.
 *
 * Defaults to the production rule (`ai_short_play_tag == true`).
 */
object CoverAiBinding {
    /** Production rule: the AI mark is shown only when the AI short play tag is true. */
    private val productionResolver: (Any, CoverImageUsage) -> CoverAiState = { source, _ ->
        val hit =
            when (source) {
                is ExternalVideoModel ->
                    !source.isVideoMockShortPlay && source.complianceInfo.aiShortPlayTag == true
                is ShortPlayComplianceInfo ->
                    source.aiShortPlayTag == true
                is ShortPlayComplianceSource ->
                    source.ai_short_play_tag == true
                else -> false
            }
        if (hit) CoverAiState.OVERLAY else CoverAiState.NONE
    }

    /**
     * Volatile, so a resolver swapped on one thread is seen by readers on others.
     * installProductionResolver restores the default.
     */
    @Volatile
    var resolver: (Any, CoverImageUsage) -> CoverAiState = productionResolver

    /** Restores the production resolver. */
    fun installProductionResolver() {
        resolver = productionResolver
    }

    /**
     * Only OVERLAY counts, so EMBEDDED yields false.
     */
    fun shouldOverlay(source: Any?, usage: CoverImageUsage = CoverImageUsage.COVER): Boolean {
        return stateOf(source, usage) == CoverAiState.OVERLAY
    }

    fun stateOf(source: Any?, usage: CoverImageUsage = CoverImageUsage.COVER): CoverAiState {
        // A null source yields NONE without calling the resolver.
        return source?.let { resolver(it, usage) } ?: CoverAiState.NONE
    }
}
