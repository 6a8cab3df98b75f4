/*
 * Contract for one exempt step: nullable Context in, success Boolean out.
 */
package com.torbedor.utils.db.sp

import android.content.Context

interface HiddenApiExempter {
    fun exempt(context: Context?): Boolean
}
