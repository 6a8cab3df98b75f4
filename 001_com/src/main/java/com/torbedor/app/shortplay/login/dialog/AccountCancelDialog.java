/*
 * Builds the confirmation as a plain AlertDialog with a fixed title and message, whose two buttons
 * each call one method of the caller's OnClickListener.
 */
package com.torbedor.app.shortplay.login.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Last confirmation before the account is deleted: "继续使用" keeps it, "确认注销" goes on to
 * verification.
 */
public class AccountCancelDialog extends AlertDialog {

    public interface OnClickListener {
        void onCancelClick();

        void onConfirmClick();
    }

    /**
     * listener may be null; each button then only closes the dialog, as AlertDialog buttons do
     * after their handler.
     */
    public AccountCancelDialog(Activity activity, final OnClickListener listener) {
        super(activity);
        setTitle("确认注销账号？");
        setMessage("注销后，账号的全部数据将被清除且无法恢复。");
        setButton(BUTTON_NEGATIVE, "继续使用", (dialog, which) -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });
        setButton(BUTTON_POSITIVE, "确认注销", (dialog, which) -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
        });
    }
}
