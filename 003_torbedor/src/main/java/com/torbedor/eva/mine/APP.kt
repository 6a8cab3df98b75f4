package com.torbedor.eva.mine

import android.app.Application
import android.content.Context
import com.torbedor.utils.ContextUtils

/**
 * The application as the mine module sees it.
 */
object APP {

    /** Null before the application has started. */
    val applicationContext: Application?
        get() = ContextUtils.getContext()

    val context: Context
        get() = checkNotNull(applicationContext) { "application not started" }
}
