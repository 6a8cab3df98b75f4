/*
 * Groups push settings by vendor: each object gives the channel name an agent reports plus the
 * credentials that vendor's SDK expects. Because the interface is sealed, these five objects are
 * the only vendors.
 */
package com.torbedor.shortplay.push.impl

sealed interface Constants {
    object Oppo : Constants {
        const val PUSH_CHANNEL = "oppo"

        const val SECRET = "YOUR_OPPO_SECRET"

        const val KEY = "YOUR_OPPO_KEY"
    }

    object Vivo : Constants {
        const val PUSH_CHANNEL = "vivo"

        const val APP_KEY = "YOUR_VIVO_APP_KEY"
    }

    object XiaoMi : Constants {
        const val PUSH_CHANNEL = "xiaomi"

        const val ID = "YOUR_XIAOMI_APP_ID"

        const val KEY = "YOUR_XIAOMI_APP_KEY"
    }

    object Honor : Constants {
        const val PUSH_CHANNEL = "honor"

        const val TOKEN_SCOPE = "HONOR"

        const val APP_ID = "YOUR_HONOR_APP_ID"

        const val APP_KEY = "YOUR_HONOR_APP_SECRET"

        const val CLIENT_ID = "YOUR_HONOR_CLIENT_ID"

        const val CLIENT_SECRET = "YOUR_HONOR_CLIENT_SECRET"

        const val APP_SECRET = "YOUR_HONOR_APP_SECRET"
    }

    object HuaWei : Constants {
        const val PUSH_CHANNEL = "huawei"

        const val TOKEN_SCOPE = "HCM"

        const val APP_ID = "YOUR_HUAWEI_APP_ID"

        const val APP_KEY = "YOUR_HUAWEI_APP_KEY"
    }
}
