package com.torbedor.utils.extension

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

/**
 * This dp value in pixels on the current screen.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/**
 * This dp value in pixels on the current screen.
 */
fun Int.dpToPx(): Float = this.toFloat().dp

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}
