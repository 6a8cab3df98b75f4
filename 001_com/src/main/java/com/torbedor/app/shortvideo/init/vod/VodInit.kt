/*
 * Initializes VodSDK with the application, fixed identifiers, the host's channel ID, its version
 * code as a string, a region and a license asset path.
 */
package com.torbedor.app.shortvideo.init.vod

import android.app.Application
import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.init.Initializer
import com.torbedor.shortplay.player.player.VodSDK

object VodInit : Initializer() {
    override fun onInit(app: Application) {
        val host = host()
        VodSDK.init(app, "YOUR_VOD_APP_ID","duanju_app_yimi",host.channelId,host.getVersionCode().toString(),"china","assets:///license2/YOUR_VOD_LICENSE.lic")
    }
}
