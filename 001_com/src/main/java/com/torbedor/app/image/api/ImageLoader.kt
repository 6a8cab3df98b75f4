package com.torbedor.app.image.api

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Load options for [loadImage]. */
class Options {
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    /** Loads the image at width x height pixels. */
    fun size(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}

/** Loads url into this view with Glide; a null or empty url clears it. */
fun ImageView.loadImage(url: String?, block: Options.() -> Unit = {}) {
    if (url.isNullOrEmpty()) {
        Glide.with(this).clear(this)
        return
    }
    val options = Options().apply(block)
    var request = Glide.with(this).load(url)
    if (options.width > 0 && options.height > 0) {
        request = request.override(options.width, options.height)
    }
    request.into(this)
}
