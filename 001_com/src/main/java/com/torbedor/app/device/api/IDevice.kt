package com.torbedor.app.device.api

/**
 * Device identity as sent in requests. plaintext false gives the encoded form.
 */
interface IDevice {

    val displayWidth: Int

    val displayHeight: Int

    fun getDeviceId(plaintext: Boolean): String

    fun getAndroidId(plaintext: Boolean): String

    fun getOaId(plaintext: Boolean): String

    fun updateUrlParams(params: MutableMap<String, String?>)
}
