/*
 * Routed host configuration: every HostCfgProvider instance delegates to the HostProviderObjImp
 * singleton, which returns fixed values. Its single main plugin name matches the name
 * ApplicationProviderObj resolves for the MAIN alias.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.eva.hoist.api.IHoistCfgProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("main")
@Route(path = "/main/main/HoistCfgProvider")
class HostCfgProvider : IHoistCfgProvider by HostCfgProvider.HostProviderObjImp {

    object HostProviderObjImp : IHoistCfgProvider {

        override fun getMainPluginNames(): List<String> {
            return listOf("pluginwebdiff_main_yimi_eva")
        }

        override fun getAliasAPPKey(): String {
            return "newyimi"
        }

        override fun getVipPath(): String {
            return "/paid-playlet/newyimi/vip.html"
        }

        override fun getWelfarePath(): String {
            return "/paid-playlet/newyimi/welfare.html"
        }
    }
}
