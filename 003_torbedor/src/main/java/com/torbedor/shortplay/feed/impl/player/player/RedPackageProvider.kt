package com.torbedor.shortplay.feed.impl.player.player

import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.eva.hoist.api.IHoistCfgProvider
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * The red packet (welfare) entry of the feed: opens the welfare H5 page.
 */
class RedPackageProvider : IProvider {

    fun openRedPackage() {
        val path = Router.getInstance().getService(IHoistCfgProvider::class.java)?.getWelfarePath() ?: return
        IWebProvider.insOrNull()?.startToH5(http().getHostPath(IHttp.Host.WELFARE) + path)
    }
}
