package com.torbedor.utils.imageloader.strategy;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Result of loading an image into a view; onFail gets the url that failed.
 */
public interface OnImageListener {
    void onSuccess(@NonNull Drawable drawable);

    void onFail(@NonNull String url);
}
