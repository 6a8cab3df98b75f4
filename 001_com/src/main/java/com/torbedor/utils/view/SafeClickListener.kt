/*
 * Drops clicks that arrive less than defaultInterval ms after the last accepted one.
 */
package com.torbedor.utils.view

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    var defaultInterval: Int = 500,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // With the default 500 ms, a click accepted at 1000 makes one at 1300 drop, and rejected
        // clicks leave 1000 in place.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }

}
