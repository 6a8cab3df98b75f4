package com.torbedor.shortplay.mine.api.provider

import com.torbedor.router.api.Router

/** The mine module; it is registered with the router at start, so its absence is a fault. */
fun mine(): IMine = checkNotNull(IMine.insOrNull()) { "no IMine provider registered" }

fun mineCfgOrNull(): IMineCfgProvider? = Router.getInstance().getService(IMineCfgProvider::class.java)
