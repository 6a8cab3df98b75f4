package com.torbedor.app.shortvideo.init.privacy

import android.app.Application
import com.torbedor.app.shortvideo.init.Initializer
import helper.InitHelper

/**
 * After the privacy dialog, whatever the answer: the network set-up the answer allows (the SDKs
 * start only once consent is stored).
 */
object NetworkAgreedInit : Initializer() {
    override fun onInit(app: Application) {
        InitHelper.initSdk(app, true)
    }
}

/**
 * The user agreed: the post-consent set-up, which every agree path shares.
 */
object PrivacyAgreedInit : Initializer() {
    override fun onInit(app: Application) {
        InitHelper.initAfterAgree()
    }
}

/**
 * Consent was stored on an earlier start: makes sure the SDKs run (the Application's background
 * task usually started them already).
 */
object PrivacyDisAgreedInit : Initializer() {
    override fun onInit(app: Application) {
        InitHelper.initSdk(app, true)
    }
}
