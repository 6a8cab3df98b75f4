package com.torbedor.app.shortvideo.init

import android.app.Application

/**
 * A start-up step that runs once per process.
 */
abstract class Initializer {

    private var done = false

    fun init(app: Application) {
        synchronized(this) {
            if (done) return
            done = true
        }
        onInit(app)
    }

    protected abstract fun onInit(app: Application)
}
