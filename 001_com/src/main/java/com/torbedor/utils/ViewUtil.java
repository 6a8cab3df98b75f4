/*
 * Sets a view's visibility only when it differs from the current one, so a null view is skipped
 * and a view already in that state gets no setVisibility call.
 */
package com.torbedor.utils;

import android.view.View;

/**
 * Visibility helpers that accept null views.
 */
public class ViewUtil {

    public static void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        // INVISIBLE keeps the view's layout space, while goneView's GONE gives it up.
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
