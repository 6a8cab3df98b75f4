package com.torbedor.base

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * What the host app gives the business library: the logo its notifications show.
 */
interface LibBusinessBase : IProvider {
    val logoResId: Int

    companion object {
        /** The implementation registered with Router, or null when the host registered none. */
        @JvmStatic
        fun impl(): LibBusinessBase? = Router.getInstance().getProvider(LibBusinessBase::class.java)
    }
}
