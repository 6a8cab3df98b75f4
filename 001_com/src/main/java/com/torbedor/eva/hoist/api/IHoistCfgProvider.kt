package com.torbedor.eva.hoist.api

import com.torbedor.router.api.IProvider

/**
 * Host settings the delivery module reads: plugin names, alias key and H5 paths (paths only).
 */
interface IHoistCfgProvider : IProvider {

    fun getMainPluginNames(): List<String>

    fun getAliasAPPKey(): String

    fun getVipPath(): String

    fun getWelfarePath(): String
}
