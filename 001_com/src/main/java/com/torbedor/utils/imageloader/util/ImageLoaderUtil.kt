package com.torbedor.utils.imageloader.util

import android.content.Context

/**
 * dp to whole pixels for the given context's screen, rounded.
 */
fun dip2px(dp: Int, context: Context): Int {
    return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
