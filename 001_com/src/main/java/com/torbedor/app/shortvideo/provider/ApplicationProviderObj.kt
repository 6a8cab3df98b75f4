/*
 * Serves app-level state to other modules: a clipboard word held in a state flow and saved to
 * key-value storage, start source and type mapped from initAppData, a delayed relaunch, and plugin
 * names by alias. updateClipboardData publishes and saves a word as unconsumed,
 * consumeClipboardData marks the matching word consumed and empties the system clipboard, and
 * clearClipboardData wipes only the saved copy.
 */
package com.torbedor.app.shortvideo.provider

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.torbedor.app.shortvideo.event.initAppData
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.base.bean.ClipboardData
import com.torbedor.base.provider.AppStartSource
import com.torbedor.base.provider.AppStartType
import com.torbedor.base.provider.IApplicationProvider
import com.torbedor.shortplay.ShortPlayApplication
import com.torbedor.utils.mmkv.KVStorage
import com.torbedor.utils.LOG
import kotlinx.coroutines.flow.MutableStateFlow

object ApplicationProviderObj : KVStorage(),
    IApplicationProvider {

    const val TAG = "IApplicationProvider"

    /**
     * Restores the last saved word, or an empty string if none was saved; consumed = true keeps it
     * from being handled as new. The key constants are compile-time constants, so using them
     * before their declaration below is fine.
     */
    private val clipboardData = MutableStateFlow(
        ClipboardData(
            obtainSP(KV_CONFIG_NAME).getString(KEY_LAST_CLIPBOARD_WORD, "") ?: "",
            consumed = true
        )
    )

    override var hasMainStarted = false

    override fun updateClipboardData(content: String) {
        LOG.D(TAG, "clipboard updateClipboardData, content:$content")
        // Empty input is ignored, so neither the flow nor the saved word changes.
        if (content.isNotEmpty()) {
            clipboardData.value = ClipboardData(content, consumed = false)
            save(KEY_LAST_CLIPBOARD_WORD, content)
        }
    }

    @SuppressLint("隐私-剪切板-写入")
    override fun consumeClipboardData(context: Context, content: String) {
        LOG.D(TAG, "clipboard consumeClipboardData, content:$content")
        clipboardData.value?.run {
            // Only the word currently held is consumed; any other content leaves both the flow and
            // the system clipboard untouched.
            if (this.content == content) {
                clipboardData.value = this.copy(consumed = true)
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE)
                (cm as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        }
    }

    override fun clearClipboardData() {
        LOG.D(TAG, "clipboard clearClipboardData")
        // The in-memory flow keeps its value, so getClipboardData still returns the last word
        // until the object is recreated.
        save(KEY_LAST_CLIPBOARD_WORD, "")
    }

    override fun getAppStartSource(): AppStartSource {
        // Null or unrecognised sources, like anything other than cold in getAppStartType, fall
        // back to a default: ICON here and HOT there.
        return when (initAppData.startSource) {
            "icon" -> AppStartSource.ICON
            "push" -> AppStartSource.PUSH
            "notification" -> AppStartSource.NOTIFICATION
            "deeplink" -> AppStartSource.DEEPLINK
            else -> AppStartSource.ICON
        }
    }

    override fun getAppStartType(): AppStartType {
        return when (initAppData.startType) {
            "cold" -> AppStartType.COLD
            "hot" -> AppStartType.HOT
            else -> AppStartType.HOT
        }
    }

    override fun relaunch(context: Context) {
        // The flag is set before the delayed post, so it stays set even when no launch intent is
        // found and nothing restarts.
        ShortPlayApplication.coldLaunch = true
        Handler(Looper.getMainLooper()).postDelayed({
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                // The restart intent clears the task so the launcher starts fresh; a calling
                // Activity then finishes its whole affinity.
                Intent.makeRestartActivityTask(it.component)?.let { intent ->
                    context.startActivity(intent)
                    if (context is Activity) {
                        ActivityCompat.finishAffinity(context)
                    }
                }
            }
        }, 300)
    }

    override fun getClipboardData(): ClipboardData? {
        return clipboardData.value
    }

    override fun getLauncherActivity(): Class<*> {
        return MainActivity::class.java
    }

    override fun getPluginNameByAlias(alias: String): String {
        // Unknown aliases pass through unchanged, so a full plugin name can be given directly.
        return when (alias) {
            "MAIN" -> "pluginwebdiff_main_yimi_eva"
            "AD" -> "pluginwebdiff_ad_yimi_eva"
            else -> alias
        }
    }

    private fun save(key: String, value: String) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        editor.putString(key, value)
        doCommit(editor)
    }

    const val KEY_LAST_CLIPBOARD_WORD = "key_last_clipboard_word"
    const val KV_CONFIG_NAME = "application_cache_config"
}
