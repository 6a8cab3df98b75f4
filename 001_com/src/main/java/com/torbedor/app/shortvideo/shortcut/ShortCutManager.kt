/*
 * Registers one dynamic launcher shortcut and handles the intent it sends. initShortCuts gives the
 * shortcut an intent that reopens the calling activity's own class with the extra EXTRA_SHORTCUT
 * set to SHORTCUT_CONTINUE. That activity then passes the intent it received to performDispatch,
 * which takes the last drama in the local list and asks the main module to open it at its saved
 * episode. performDispatch removes the extra before it starts, so a second call with the same
 * intent returns early.
 */
package com.torbedor.app.shortvideo.shortcut

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.torbedor.eva.main.api.provider.IMainProvider
import com.torbedor.utils.LOG
import com.torbedor.utils.dao.ShortPlayDbAdapter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The launcher shortcut "继续观看" (continue watching): opens the main page, which then opens the
 * drama watched last (from the local drama list).
 */
object ShortCutManager {

    const val TAG = "ShortCutManager"
    const val EXTRA_SHORTCUT = "shortcut"
    const val SHORTCUT_CONTINUE = "continue_watching"

    fun initShortCuts(activity: Activity) {
        // Dynamic shortcuts exist only from API 25, so older systems get no shortcut.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val manager = activity.getSystemService(ShortcutManager::class.java) ?: return
        // Shortcut intents must carry an action, so ACTION_VIEW is set even though the activity
        // only reads the extra.
        val intent = Intent(activity, activity.javaClass)
            .setAction(Intent.ACTION_VIEW)
            .putExtra(EXTRA_SHORTCUT, SHORTCUT_CONTINUE)
        // Failures from the shortcut service are logged and ignored, so the caller never sees
        // them.
        runCatching {
            val builder = ShortcutInfo.Builder(activity, SHORTCUT_CONTINUE)
                .setShortLabel("继续观看")
                .setIntent(intent)
            val icon = activity.applicationInfo.icon
            // An applicationInfo.icon of 0 means there is no icon resource, so the shortcut keeps
            // the launcher's default icon.
            if (icon != 0) builder.setIcon(Icon.createWithResource(activity, icon))
            // Assigning the list replaces all dynamic shortcuts with this single one.
            manager.dynamicShortcuts = listOf(builder.build())
        }.onFailure { LOG.E(TAG, "initShortCuts: ${it.message}") }
    }

    /**
     * Handles an intent coming from a shortcut; others are left alone.
     */
    fun performDispatch(activity: Activity, intent: Intent?) {
        if (intent?.getStringExtra(EXTRA_SHORTCUT) != SHORTCUT_CONTINUE) return
        intent.removeExtra(EXTRA_SHORTCUT)
        // The database query and the suspend call to jumpToShortPlay run in a coroutine on the
        // default dispatcher, not on the caller's thread.
        GlobalScope.launch {
            // An empty drama list or a missing main module means nothing is opened.
            val last = ShortPlayDbAdapter.getInstance().queryALLDramas().lastOrNull() ?: return@launch
            IMainProvider.insOrNull()?.jumpToShortPlay(last.mDramaID.toString(), last.mWatchIndex.toString())
        }
    }
}
