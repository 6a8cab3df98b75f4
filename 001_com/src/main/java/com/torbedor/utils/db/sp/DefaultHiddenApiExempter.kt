/*
 * From API 28, returns i_2.b applied to the QueuedWork type descriptor; earlier versions just
 * return true.
 */
package com.torbedor.utils.db.sp

import android.content.Context
import android.os.Build
import k8.i_2

class DefaultHiddenApiExempter : HiddenApiExempter {
    override fun exempt(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= 28) {
            i_2.b("Landroid/app/QueuedWork;")
        } else true
    }
}
