/*
 * Shows a centered progress dialog with a line of text through ZYDialog and keeps it in mDialog
 * for isShowing and dismiss. Each show builds a new dialog and replaces mDialog, so dismiss
 * reaches only the latest one. isShowing returns null before the first show.
 */
package com.torbedor.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.torbedor.ui.R
import com.torbedor.utils.DeviceInfor

class ProgressDialog {
    var mDialog: ZYDialog? = null


    fun show(activity: Activity) {
        val des: String = activity.getString(R.string.advertising_slogan)
        // Uses the advertising_slogan text and a dialog the user cannot cancel.
        show(activity, des, false)
    }

    fun isShowing(): Boolean? {
        return mDialog?.isShowing
    }

    fun dismiss() {
        mDialog?.dismiss()
    }


    /**
     * Show progress dialog.
     *
     * @param activity     the activity
     * @param content      the content
     * @param isCancelable the is cancelable
     */
    fun show(activity: Activity, content: String, isCancelable: Boolean) {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.sh_progressbar_dialog, null)
        val tv_content: TextView = view.findViewById<TextView>(R.id.dialog_content)!!
        // Empty content keeps the layout's own text.
        if (content.isNotEmpty()) {
            tv_content.text = content
        }
        // The width is 55% of the display width, so 1080 gives 594; one flag drives both back-key
        // and outside-touch cancelling.
        mDialog = ZYDialog.newDialog(activity).setGravity(Gravity.CENTER)
            .setCancelable(isCancelable).setCanceledOnTouchOutside(isCancelable)
            .setWindowWidth((DeviceInfor.DisplayWidth() * 0.55f).toInt())
            .setRootView(view).create()
        mDialog?.show()
    }
}
