/*
 * Builds a dialog without a title whose window is transparent, so only the root view shows, and
 * sizes it from the Builder's fields. The Builder gathers gravity, cancel flags, width and root
 * view. create reads them once, so changing the Builder after create does not reach a dialog
 * already made.
 */
package com.torbedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Dialog with no title and a transparent window, built around a root view by {@link Builder}.
 */
public class ZYDialog extends Dialog {

    public ZYDialog(@NonNull Context context) {
        super(context);
        // The feature is requested in the constructor, before any content is set, because window
        // features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public final Context context;
        public int gravity = Gravity.CENTER;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        /**
         * -1 fills the screen width, a positive value is a width in pixels, 0 wraps the root view.
         */
        public int windowWidth;
        public View rootView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setWindowWidth(int windowWidth) {
            this.windowWidth = windowWidth;
            return this;
        }

        public Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }

        public ZYDialog create() {
            ZYDialog dialog = new ZYDialog(context);
            // Without a root view the dialog is created with no content.
            if (rootView != null) {
                dialog.setContentView(rootView);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent background removes the default dialog frame, so the root view's
                // own shape and corners show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = gravity;
                // windowWidth -1 gives MATCH_PARENT, and a value such as 600 gives 600 px. Zero
                // and any other negative value, such as -2, fall through to WRAP_CONTENT.
                if (windowWidth == -1) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (windowWidth > 0) {
                    params.width = windowWidth;
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Height always wraps the content, whatever the width.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The attributes are written back so that the gravity and size take effect.
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
