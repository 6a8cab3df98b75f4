/*
 * Shows short centered toasts with a custom layout. Resource-id overloads resolve their text
 * through ContextUtils and do nothing when no context is set; CharSequence overloads pass the text
 * straight on. Both paths end in showMessageWithIcon or showMessageWithoutIcon, which check the
 * context again and then post the toast's construction to the UI thread through HandlerUtil, so
 * they can be called from any thread.
 */
package com.torbedor.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.torbedor.utils.view.CompatToast;

public class ToastUtil {
    public static void centerShow(@StringRes final int id) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        final String string = ContextUtils.getContext().getResources().getString(id);
        showMessageWithoutIcon(string);
    }

    public static void centerShow(final CharSequence charSequence) {
        showMessageWithoutIcon(charSequence);
    }

    public static void showFailure(@StringRes final int id) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        final String string = ContextUtils.getContext().getResources().getString(id);
        showMessageWithIcon(false, string);
    }

    public static void showFailure(final CharSequence charSequence) {
        showMessageWithIcon(false, charSequence);
    }

    /**
     * Same as centerShow: text only, with no icon.
     */
    public static void showShort(@StringRes final int id) {
        centerShow(id);
    }

    public static void showShort(final String str) {
        centerShow(str);
    }

    public static void showSucceed(@StringRes final int id) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        final String string = ContextUtils.getContext().getResources().getString(id);
        showMessageWithIcon(true, string);
    }

    public static void showSucceed(final CharSequence charSequence) {
        showMessageWithIcon(true, charSequence);
    }

    public static void showMessageWithIcon(boolean isSucceed, final CharSequence message) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        // The context is read again inside the posted task, so the null check above covers only
        // the moment of posting.
        HandlerUtil.runOnUiThread(() -> {
            // A fresh Toast and inflated view are made for each call, so nothing is shared between
            // messages, and each toast goes to CompatToast.INSTANCE.capture before it is shown.
            Toast toast = new Toast(ContextUtils.getContext());
            CompatToast.INSTANCE.capture(toast);
            View customView = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.toast_ui_layout, null, false);
            TextView textView = (TextView) customView.findViewById(R.id.toast_text_message);
            textView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) customView.findViewById(R.id.toast_ui_img);
            imageView.setVisibility(View.VISIBLE);
            // isSucceed picks the drawable: true shows icon_toast_success, false shows
            // icon_toast_failure.
            imageView.setImageResource(isSucceed ? R.drawable.icon_toast_success : R.drawable.icon_toast_failure);
            textView.setText(message);
            toast.setView(customView);
            // 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16), with no x or y
            // offset.
            toast.setGravity(17, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static void showMessageWithoutIcon(final CharSequence message) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        HandlerUtil.runOnUiThread(() -> {
            Toast toast = new Toast(ContextUtils.getContext());
            CompatToast.INSTANCE.capture(toast);
            View customView = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.toast_ui_layout, null, false);
            // Unlike showMessageWithIcon, this leaves the image view untouched, so its visibility
            // comes from toast_ui_layout.
            TextView textView = (TextView) customView.findViewById(R.id.toast_text_message);
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
            toast.setView(customView);
            toast.setGravity(17, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }
}
