package com.torbedor.eva.hoist.api

/**
 * Why the ad-delivery (hoist) jump is held back.
 */
enum class HoistBlockType {
    /** A deep link already opens a drama. */
    SHORT_PLAY_BLOCK
}
