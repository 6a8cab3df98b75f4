package com.torbedor.app.did.provider

import app.antifraud.AntiFraudManager

/**
 * The Shumei device id (AntiFraudManager's box id) once the SDK has made it.
 */
object ShumeiIdProvider {

    fun getIdOrNull(): String? = AntiFraudManager.getBoxId()?.takeIf { it.isNotEmpty() }
}
