package com.torbedor.utils.audio

/**
 * Delivered by AudioFocusManager through HandlerUtil.runOnUiThread, with the raw AUDIOFOCUS_*
 * code.
 */
interface AudioFocusChangeListener {

    //audio focus change listener
    fun onAudioFocusChanged(focusChange: Int)
}
