package com.torbedor.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.torbedor.utils.imageloader.strategy.OnBitmapListener;
import com.torbedor.utils.imageloader.strategy.OnImageListener;
import com.torbedor.utils.imageloader.strategy.RequestListenerWrapper;

/**
 * Image loading over Glide. Load failures of http images are reported by RequestListenerWrapper.
 */
public class ZYImageLoader {

    /**
     * Loads url into the view, showing placeholder (a drawable id, 0 for none) while loading and
     * on error.
     */
    public static void loadImage(ImageView imageView, String url, int placeholder) {
        if (imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(imageView).load(url).apply(options)
                .listener(new RequestListenerWrapper<Drawable>(null)).into(imageView);
    }

    /**
     * Loads url into the view with the given options (null for none) and tells the listener.
     */
    public static void loadImage(ImageView imageView, final String url, @Nullable RequestOptions options, final OnImageListener listener) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(url).apply(options == null ? new RequestOptions() : options)
                .listener(new RequestListenerWrapper<>(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onFail(url == null ? "" : url);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                        return false;
                    }
                })).into(imageView);
    }

    /**
     * Plays GIF bytes in the view.
     */
    public static void loadGif(Context context, ImageView imageView, byte[] gif) {
        if (imageView == null || gif == null) {
            return;
        }
        Glide.with(context).asGif().load(gif).into(imageView);
    }

    /**
     * Loads the bitmap and waits for it; call off the main thread. Throws when loading fails.
     */
    public static Bitmap getBitmap(Context context, String url) throws Exception {
        return Glide.with(context).asBitmap().load(url)
                .listener(new RequestListenerWrapper<Bitmap>(null)).submit().get();
    }

    /**
     * Loads the bitmap in the background; the listener is called on the main thread.
     */
    public static void getBitmapAsync(Context context, final String url, final OnBitmapListener listener) {
        Glide.with(context).asBitmap().load(url).listener(new RequestListenerWrapper<Bitmap>(null))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onFail("load failed: " + url);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Cancels the view's load and frees its image.
     */
    public static void clear(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).clear(imageView);
    }
}
