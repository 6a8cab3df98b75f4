/*
 * Fixed-width two-button dialog showing a video title, inflated from the plugin's layout. Either
 * button reports the choice to the listener, true for sure and false for cancel, and then closes
 * the dialog. setInfo fills the title view that init looked up in the constructor.
 */
package com.torbedor.shortplay.player.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.shortplay.player.R;
import com.torbedor.utils.Util;

public class ToufangDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvVideoName;
    private View dialogToufangView;
    private String title;
    private String img;

    private OnButtonClickListener onButtonClick;

    public ToufangDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Always applies AppDialogTheme, whatever themeResId is passed.
     */
    public ToufangDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.AppDialogTheme);
        init();
    }

    private void init() {
        // Inflated with the plugin context so the layout and ids resolve from the plugin's
        // resources.
        dialogToufangView = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.dialog_toufang, null, false);
        setContentView(dialogToufangView);
        tvCancel = dialogToufangView.findViewById(R.id.tv_cancel);
        tvSure = dialogToufangView.findViewById(R.id.tv_sure);
        tvVideoName = dialogToufangView.findViewById(R.id.tv_video_name);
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
        // Every click that is not on the sure button, which here is the cancel button, is reported
        // as false.
        if (v == tvSure) {
            if (onButtonClick != null) {
                onButtonClick.onClick(true);
            }
            dismiss();
        } else {
            if (onButtonClick != null) {
                onButtonClick.onClick(false);
            }
            dismiss();
        }
    }

    /**
     * An empty or null title leaves whatever text the view already shows, so a later call with an
     * empty title does not clear an earlier one.
     */
    public void setInfo(String title, String img) {
        this.title = title;
        this.img = img;
        if (!TextUtils.isEmpty(title)) {
            tvVideoName.setText(title);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClick = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClick(boolean isSure);
    }
}
