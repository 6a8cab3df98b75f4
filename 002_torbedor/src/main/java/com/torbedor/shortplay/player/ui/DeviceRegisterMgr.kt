package com.torbedor.shortplay.player.ui

import com.torbedor.utils.ZYUrlParamUtil

/**
 * Whether this device is registered with the server as a user (has its account number).
 */
object DeviceRegisterMgr {
    @JvmStatic
    fun isRealAuthor(): Boolean = ZYUrlParamUtil.hasUsrAccount()
}
