package com.torbedor.base.view

/** AI mark state of a cover. */
enum class CoverAiState {
    /** No AI mark. */
    NONE,

    /** AI mark drawn over the cover image. */
    OVERLAY,

    /**
     * The production resolver never returns this, and shouldOverlay treats it as false.
     */
    EMBEDDED,
}
