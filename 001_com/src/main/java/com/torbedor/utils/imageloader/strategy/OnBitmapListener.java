/*
 * Callback for a bitmap load: onSuccess gets the bitmap, which may be null, and onFail an optional
 * message.
 */
package com.torbedor.utils.imageloader.strategy;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Result of a bitmap load.
 */
public interface OnBitmapListener {
    void onSuccess(@Nullable Bitmap data);

    void onFail(@Nullable String errorMsg);
}
