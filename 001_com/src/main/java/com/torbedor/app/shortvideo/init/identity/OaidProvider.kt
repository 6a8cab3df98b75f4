package com.torbedor.app.shortvideo.init.identity

import com.torbedor.iReader.app.identity.oaid.OAIDHelper

/**
 * The device's OAID once it is known.
 */
object OaidProvider {

    fun getIdOrNull(): String? = OAIDHelper.getOAID()?.takeIf { it.isNotEmpty() }
}
