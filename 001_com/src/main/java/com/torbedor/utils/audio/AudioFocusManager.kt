/*
 * Keeps one shared manager that requests and releases media audio focus from the system
 * AudioManager and passes focus changes on to registered listeners. A single platform listener,
 * built in init, is given to both the request and the abandon calls. Each change it receives is
 * posted to the UI thread and delivered to a snapshot of the observer list. hasAudioFocus records
 * whether the last request was granted, and abandonAudioFocus only acts when it is true, so
 * requestAudioFocus has to come first.
 */
package com.torbedor.utils.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG

class AudioFocusManager {

    /**
     * Holder object: the manager is built on the first read of instance, and JVM class
     * initialization constructs it only once.
     */
    private object Helper {
        val instance = AudioFocusManager()
    }

    companion object {
        val TAG = "AudioFocusManager"
        val instance: AudioFocusManager
            get() = Helper.instance
    }

    /**
     * Changed by registerObserver and unregisterObserver and read during UI-thread dispatch; the
     * list has no locking of its own.
     */
    private val observers = mutableListOf<AudioFocusChangeListener>()
    private var hasAudioFocus = false

    private val audioManager: AudioManager

    private val focusChangeListener: AudioManager.OnAudioFocusChangeListener

    init {
        val audioService = ContextUtils.getContext().getSystemService(Context.AUDIO_SERVICE)
        audioManager = audioService as AudioManager
        focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            HandlerUtil.runOnUiThread {
                // Iterates over a copy, so an observer can register or unregister during dispatch
                // without a ConcurrentModificationException.
                observers.toList().forEach {
                    it.onAudioFocusChanged(focusChange)
                }
            }
        }
    }

    fun abandonAudioFocus() {
        // If no request was granted, the call does nothing, so calling it twice is harmless.
        if (hasAudioFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Builds a new request with the same gain type and listener instead of keeping the
                // one that was granted.
                val frequest =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(focusChangeListener).build()
                audioManager.abandonAudioFocusRequest(frequest)//释放焦点
            } else {
                audioManager.abandonAudioFocus(focusChangeListener)
            }
            hasAudioFocus = false
        }
    }

    fun registerObserver(observer: AudioFocusChangeListener) {
        observers.add(observer)
    }

    fun requestAudioFocus(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) requestAudioFocusWithAudioAttributes() else requestAudioFocusWithoutAudioAttributes()
    }

    fun unregisterObserver(observer: AudioFocusChangeListener) {
        observers.remove(observer)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusWithAudioAttributes(): Boolean {
        return try {
            val mPlaybackAttributes =
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            val focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()
            // Only AUDIOFOCUS_REQUEST_GRANTED counts as holding focus; any other result stores
            // false.
            hasAudioFocus =
                audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            hasAudioFocus
        } catch (e: Exception) {
            LOG.e(e)
            false
        }
    }

    /**
     * Path for versions before O, using the stream-based overload with STREAM_MUSIC and no
     * exception handling.
     */
    private fun requestAudioFocusWithoutAudioAttributes(): Boolean {
        hasAudioFocus =
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return hasAudioFocus
    }

}
