/*
 * Supplies ad configuration through the router: every instance of the routed class delegates to
 * the AdCfgProviderImpl singleton, which returns a fixed Wx app id and asks RePlugin for the main
 * plugin's version as a string.
 */
package com.torbedor.app.shortvideo.provider

import com.qihoo360.replugin.RePlugin
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.shortplay.ad.api.IAdCfgProvider

@Module("main")
@Route(path = "/plugin/plugin/ADCfgProvider")
class AdCfgProvider : IAdCfgProvider by AdCfgProvider.AdCfgProviderImpl {

    object AdCfgProviderImpl : IAdCfgProvider {

        override fun getWxAppId(): String {
            return "your_wx_app_id"
        }

        override fun getPluginVersion(): String {
            return RePlugin.getPluginVersion("pluginwebdiff_main_yimi_eva").toString()
        }
    }
}
