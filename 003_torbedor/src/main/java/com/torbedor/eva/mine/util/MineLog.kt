package com.torbedor.eva.mine.util

import com.torbedor.utils.LOG
import com.torbedor.utils.extension.dp

/** The mine module's log. */
object MineLog {
    fun i(tag: String, msg: String) {
        LOG.I(tag, msg)
    }
}

/** dp in whole pixels, rounded. */
fun dipToPixel(dp: Float): Int = (dp.dp + 0.5f).toInt()
