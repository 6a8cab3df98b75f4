/*
 * Builds its whole view in code: a FrameLayout holding a centred, wrap-size ProgressBar, set as
 * content with no title bar.
 */
package com.torbedor.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * A spinner on a transparent window that dims the screen; back press closes it, an outside touch
 * does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Only outside touches are blocked. Cancelable keeps the Dialog default, so the back key
        // still dismisses it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The transparent background leaves the spinner floating over the dimmed screen, with
            // no dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
