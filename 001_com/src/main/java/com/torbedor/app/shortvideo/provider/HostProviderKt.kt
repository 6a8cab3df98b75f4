/*
 * Chooses the platform app id by HostProviderObj's sandbox mode.
 */
package com.torbedor.app.shortvideo.provider

internal val HostProviderObj.platformAppId: String
    get() {
        return if (isSandbox()) {
            "your_sandbox_platform_app_id"
        } else {
            "your_platform_app_id"
        }
    }
