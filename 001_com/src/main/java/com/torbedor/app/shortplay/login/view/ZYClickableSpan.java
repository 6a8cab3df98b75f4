package com.torbedor.app.shortplay.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A link span that hands its click the activity it was made in, held weakly so a span kept in a
 * text does not keep the screen alive. The reference is empty when the context is no activity.
 */
public abstract class ZYClickableSpan extends ClickableSpan {

    public WeakReference<Activity> mActivityWeakReference;

    public ZYClickableSpan(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        mActivityWeakReference = new WeakReference<>(c instanceof Activity ? (Activity) c : null);
    }

    @Override
    public void onClick(@NonNull View widget) {
        onClick(widget, mActivityWeakReference);
    }

    public abstract void onClick(View view, WeakReference<Activity> activityWeakReference);
}
