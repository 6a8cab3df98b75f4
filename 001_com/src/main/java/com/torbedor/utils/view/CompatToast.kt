/*
 * Shows a Toast after wrapping parts of its internal mTN object so RuntimeExceptions raised while
 * it is displayed are logged rather than thrown. show() skips the wrapping above API 25. On API
 * 25, capture() first tries to replace the mTN handler's callback, then falls back to wrapping the
 * mShow Runnable.
 */
package com.torbedor.utils.view

import android.os.Build
import android.os.Handler
import android.widget.Toast

import com.torbedor.utils.Util
import com.torbedor.utils.view.api.CaptureCallBack
import com.torbedor.utils.view.api.CaptureRunnable

/**
 *
 * 兼容异常Toast
 */
object CompatToast {
    const val KEY_HANDLER = "mHandler"

    const val KEY_CALLBACK = "mCallback"

    const val KEY_TN = "mTN"

    const val KEY_SHOW = "mShow"

    fun capture(toast: Toast): Toast {
        // capture TN
        val mTN = Util.getField(toast, KEY_TN)
            ?: return toast;

        // capture Handler
        if (25 == Build.VERSION.SDK_INT) {
            val mHandler = Util.getField(mTN, KEY_HANDLER)
            if (mHandler is Handler) {
                val setField = Util.setField2(
                    mHandler,
                    KEY_CALLBACK,
                    CaptureCallBack(mHandler)
                )
                // A successful callback install returns early; if it fails, API 25 falls through
                // to the Runnable wrap below.
                if (setField) { // find it ! success
                    return toast;
                }
            }
        }

        // capture show Runnable
        when (Build.VERSION.SDK_INT) {
            // Other levels, such as 21, leave mTN untouched.
            19, 22, 23, 24, 25 -> (Util.getField(mTN, KEY_SHOW) as? Runnable)?.let {
                Util.setField2(
                    mTN,
                    KEY_SHOW,
                    CaptureRunnable(it)
                )
            }
        }
        return toast
    }

    fun show(toast: Toast) {
        // N_MR1 is API 25, so a device on API 28, for example, shows the toast directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            toast.show()
        } else {
            capture(toast).show()
        }
    }
}
