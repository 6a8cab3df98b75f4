package com.torbedor.app.shortvideo.provider

import com.torbedor.base.web.H5Activity
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.utils.ActivityStack

/**
 * H5 pages of the eva modules, shown in the host's H5Activity over the top activity; the
 * default of IWebProvider.insOrNull.
 */
class WebProvider : IWebProvider {

    override fun startToH5(url: String, qxRelated: Boolean) {
        val activity = ActivityStack.getInstance().topActivity ?: return
        H5Activity.startToH5(activity, url, "", true)
    }
}
