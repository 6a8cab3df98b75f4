/*
 * Fixed-width two-button confirmation dialog inflated from the plugin's layout; the sure button
 * notifies the registered listener and then closes, while cancel just closes.
 */
package com.torbedor.shortplay.player.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.shortplay.player.R;
import com.torbedor.utils.Util;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvSure;
    private View dialogConfirmView;

    private OnButtonClickListener onButtonClick;

    public interface OnButtonClickListener {
        void onSureClick();
    }

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Always applies AppDialogTheme, whatever themeResId is passed.
     */
    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.AppDialogTheme);
        init();
    }

    private void init() {
        // Inflated with the plugin context so the layout and ids resolve from the plugin's
        // resources.
        dialogConfirmView = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.dialog_confirm, null, false);
        setContentView(dialogConfirmView);
        tvCancel = dialogConfirmView.findViewById(R.id.tv_cancel);
        tvSure = dialogConfirmView.findViewById(R.id.tv_sure);
        // A transparent window background lets the layout draw its own background; the width is
        // 272dp converted to pixels and the height wraps the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Util.dipToPixel2(272);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // Touching outside does not dismiss, so the user must pick a button or press back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss and only for the sure button; with no listener
        // set, sure acts like cancel.
        if (v == tvSure) {
            if (onButtonClick != null) {
                onButtonClick.onSureClick();
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClick = onButtonClickListener;
    }
}
