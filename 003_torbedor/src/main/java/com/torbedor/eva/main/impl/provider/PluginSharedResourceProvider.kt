package com.torbedor.eva.main.impl.provider

import android.content.res.Resources
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * The host's resources, shared with the plugin pages.
 */
class PluginSharedResourceProvider : IProvider {

    fun getSharedResources(): Resources? = Router.getInstance().application?.resources
}
