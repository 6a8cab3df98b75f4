package com.torbedor.app.shortvideo.provider

import android.app.Application
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.ad.api.IAdProvider
import com.torbedor.shortplay.ad.init.SdkManager

/**
 * The host's ad SDKs (SdkManager) for the eva main page.
 */
@Module("main")
@Route(path = "/main/main/AdProvider")
class AdProvider : IAdProvider {

    override fun initSdk(app: Application) {
        SdkManager.initSdk(app)
    }

    /**
     * The ad strategy is per account; the ad SDK stand-ins of this build offer no ads, so there is
     * nothing to load.
     */
    override fun loadAdStrategy(userName: String?) {
    }
}
