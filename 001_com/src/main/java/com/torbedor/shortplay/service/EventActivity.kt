package com.torbedor.shortplay.service

import android.app.Activity
import android.os.Bundle

/**
 * Opened by a tap on the continue-watching notification, above the page the app was on: hands
 * the notification's drama (EXTRA_PLAYID, EXTRA_PLAYNAME, EXTRA_EPISODEID) to the click handling,
 * which opens the player, and closes.
 */
class EventActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackgroundService.NotifyReceiver.onClickNotify(this, intent)
        finish()
    }
}
