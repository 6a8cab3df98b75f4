/*
 * Attaches a SafeClickListener with its default 500 ms interval to this view.
 */
package com.torbedor.utils.view

import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
