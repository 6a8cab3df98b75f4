/*
 * Shows a non-cancelable privacy agreement dialog whose text has tappable privacy-policy and
 * user-agreement links that open in H5Activity. showAgreementDialog inflates the layout, wires the
 * scroll shadows and calls setAgreementLinks on the bottom text. It keeps the dialog in the static
 * field, which isDialogShowing and later calls read, and the dismiss listener clears that field
 * and removes the scroll callbacks. The agree and reject buttons dismiss the dialog and then
 * report events 11 and 12 to the IDefaultFooterListener. When APPUtil.IS_TOUFANG is set, the
 * dialog is built but not shown and agreement is reported at once.
 */
package app.startup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.torbedor.app.shortplay.login.view.ZYClickableSpan;
import com.torbedor.base.web.H5Activity;
import com.torbedor.shortplay.R;
import com.torbedor.ui.dialog.IDefaultFooterListener;
import com.torbedor.ui.dialog.ZYDialog;
import com.torbedor.ui.scroll.SmartScrollView;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.Util;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.config.CommonConfig;
import com.torbedor.utils.db.SPHelperTemp;

import java.lang.ref.WeakReference;

public class PrivacyDialog {
    public static final String CLIPBOARD_KEY = "PERSONAL_CLIPBOARD";
    /**
     * Holds the dialog while it exists; it is set to null on dismiss or in the IS_TOUFANG path, so
     * the next call builds a fresh one.
     */
    public static Dialog dialog;

    public interface PrivacyDialogListener {
        void onAgree();

        void onReject();
    }

    
    /**
     * Turns the user_agreement_bottom1 string into spans: the bare phrases 隐私政策 and 用户协议 become
     * click targets, and their bracketed forms 《…》 are tinted. The string must contain all four
     * substrings, because indexOf then returns -1 and setSpan rejects a negative start.
     */
    public static void setAgreementLinks(final Activity context, TextView textView) {
        if (textView == null) {
            return;
        }
        String string = textView.getContext().getResources().getString(R.string.user_agreement_bottom1);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        int privacyIndex = string.indexOf("隐私政策");
        int protocolIndex = string.indexOf("用户协议");
        int privacyTitleIndex = string.indexOf("《隐私政策》");
        int protocolTitleIndex = string.indexOf("《用户协议》");
        // Uses the #AARRGGBB form, so cc is the alpha byte; both the link spans and the tint spans
        // share this color.
        final int highlightColor = Color.parseColor("#cc60a6f8");
        // Clickable span over the four characters of 隐私政策; flag 17 is
        // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        spannableStringBuilder.setSpan(new ZYClickableSpan(context) {
            @Override
            public void onClick(View view, WeakReference<Activity> activityWeakReference) {
                // Taps that Util.inQuickClick reports as too close together are dropped, so one
                // tap opens at most one page.
                if (Util.inQuickClick()) {
                    return;
                }
                // The span holds the activity through a weak reference, so the page opens only
                // while that activity is still reachable.
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    H5Activity.startToH5(activityWeakReference.get(), ZYPlatformUtil.getPrivacy(), "隐私政策", true);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // linkColor is set before the super call so that ClickableSpan's default styling
                // draws the link in the highlight color instead of the theme link color.
                textPaint.linkColor = highlightColor;
                super.updateDrawState(textPaint);
            }
        }, privacyIndex, privacyIndex + 4, 17);
        // Tints all six characters of 《隐私政策》, so the brackets match the link inside them; flag 34
        // is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), privacyTitleIndex, privacyTitleIndex + 6, 34);
        spannableStringBuilder.setSpan(new ZYClickableSpan(context) {
            @Override
            public void onClick(View view, WeakReference<Activity> activityWeakReference) {
                if (Util.inQuickClick()) {
                    return;
                }
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    H5Activity.startToH5(activityWeakReference.get(), ZYPlatformUtil.getProtocol(), "用户协议", true);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.linkColor = highlightColor;
                super.updateDrawState(textPaint);
            }
        }, protocolIndex, protocolIndex + 4, 17);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), protocolTitleIndex, protocolTitleIndex + 6, 34);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick methods.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }


    /**
     * Returns the dialog in use; in the IS_TOUFANG path it returns the built but unshown dialog,
     * and the static field is already cleared.
     */
    public static Dialog showAgreementDialog(final Activity activity, final IDefaultFooterListener listener) {

        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

        ViewGroup tempView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.alert_user_agreement, null);
        final TextView textView = tempView.findViewById(R.id.tv_bottom);
        final SmartScrollView scrollView = tempView.findViewById(R.id.privacy_scroll_view);
        final View top = tempView.findViewById(R.id.privacy_shadow_top);
        final View bottom = tempView.findViewById(R.id.privacy_shadow_bottom);
        // The text starts scrolled to the top, so the top shadow is hidden and the bottom shadow
        // is shown.
        top.setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);

        // Show the top shadow once scrolled, hide the bottom one at the end of the text.
        onScrollChangedListener = () -> {

            if (scrollView.getScrollY() == 0) {
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }

            // The bottom shadow hides only when scrollY equals exactly the text bottom minus
            // Util.dipToPixel2(288); any other offset shows it again. For example, with a text
            // bottom of 1200 and a helper result of 864, it hides only at scrollY 336.
            if (scrollView.getScrollY() !=
                    (textView.getBottom() - Util.dipToPixel2(288))) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);

            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);


        // The SmartScrollView edge callbacks also set both shadows, but they use INVISIBLE, so a
        // hidden shadow keeps its layout space there.
        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                bottom.setVisibility(View.INVISIBLE);
                top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToTop() {
                top.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }
        });

        setAgreementLinks(activity, textView);
        // Only a call that finds no held dialog builds one from the view inflated here; later
        // calls reuse the held dialog.
        if (dialog == null) {
            dialog = ZYDialog.newDialog(activity).setGravity(Gravity.CENTER).setWindowWidth(-1).setRootView(tempView).create();
        }
        // A dialog that is already visible is returned at once, without setting listeners or
        // showing it again.
        if (dialog.isShowing()) {
            return dialog;
        }
        // Neither the back key nor a tap outside can close the dialog; only the two buttons
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Removes the scroll callbacks and clears the static reference, so isDialogShowing turns
        // false and the next call starts fresh.
        dialog.setOnDismissListener(dialogInterface -> {
            if (scrollView.getViewTreeObserver() != null) {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            }
            scrollView.setScanScrollChangedListener(null);
            dialog = null;
        });

        TextView tv_agree = tempView.findViewById(R.id.tv_agreement_agree);
        TextView tv_cancel = tempView.findViewById(R.id.tv_agreement_cancel);

        tv_agree.setOnClickListener(v -> {
            NetwarnConfirm.clickPrivacyDialog();
            NetwarnConfirm.confirmNetConnect();
            // Dismissing first means the dismiss listener has cleared the static field before the
            // caller handles event 11.
            dialog.dismiss();
            if (listener != null)
                listener.onEvent(11, null);
        });

        tv_cancel.setOnClickListener(v -> {
            NetwarnConfirm.clickPrivacyDialog();
            // A rejection stores the current time under key_privacy_reject_time and then, after
            // the event, sets the clipboard flag to false.
            CommonConfig.setPrivacyRejectTime("key_privacy_reject_time", System.currentTimeMillis());
            dialog.dismiss();
            if (listener != null)
                listener.onEvent(12, null);
            SPHelperTemp.getInstance().setBoolean(CLIPBOARD_KEY, false);
        });


        // With IS_TOUFANG the dialog is never shown: the field is cleared so isDialogShowing stays
        // false, and agreement (11) is reported without the NetwarnConfirm calls that the agree
        // button makes.
        if (APPUtil.IS_TOUFANG) {
            Dialog unshown = dialog;
            dialog = null;
            if (listener != null)
                listener.onEvent(11, null);
            return unshown;
        } else {
            dialog.show();
        }

        return dialog;

    }
}
