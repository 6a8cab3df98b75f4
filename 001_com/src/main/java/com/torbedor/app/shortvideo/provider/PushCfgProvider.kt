/*
 * Answers the push module's welfare-page request with the path from HostCfgProvider's host object;
 * this class stores nothing itself.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.push.api.provider.IPushCfgProvider

/**
 * Host settings of the push module.
 */
@Module("main")
@Route(path = "/main/main/PushCfgProvider")
class PushCfgProvider : IPushCfgProvider {

    override fun getWelfareUrl(): String = HostCfgProvider.HostProviderObjImp.getWelfarePath()
}
