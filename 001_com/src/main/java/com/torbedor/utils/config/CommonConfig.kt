/*
 * Offers typed static getters and setters over named key-value stores from KVStorage, using the
 * "common_config" store by default. Reads go through obtainSP(name) and return the caller's
 * default when a key is missing. Writes take obtainEditor(name), apply one change and pass the
 * editor to doCommit. Only the two string overloads that take configName can reach another store.
 * @JvmStatic lets Java call each method directly on the class.
 */
package com.torbedor.utils.config

import com.torbedor.utils.LOG
import com.torbedor.utils.mmkv.KVStorage

object CommonConfig : KVStorage() {
    const val KEY_PRIVACY_REJECT_TIME = "key_privacy_reject_time"
    const val MMKV_CONFIG_NAME = "common_config"
    const val KEY_DELIVERY_DATA = "key_delivery_data"
    const val MMKV_PLUGIN_PAGE_CONFIG_NAME = "plugin_page_config"

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // The store is looked up by name on every call; nothing is cached in this object.
        return obtainSP(MMKV_CONFIG_NAME).getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun getDeliveryDataConfig(
        key: String,
        defaultValue: String = ""
    ): String? {
        return obtainSP(MMKV_CONFIG_NAME).getString(key, defaultValue)
    }

    @JvmStatic
    fun getFloat(key: String, defaultValue: Float): Float {
        return obtainSP(MMKV_CONFIG_NAME).getFloat(key, defaultValue)
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        return obtainSP(MMKV_CONFIG_NAME).getInt(key, defaultValue)
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long {
        return obtainSP(MMKV_CONFIG_NAME).getLong(key, defaultValue)
    }

    @JvmStatic
    fun getPrivacyRejectTime(key: String, defaultValue: Long = 0L): Long {
        // Reads the value twice, once for the log and once to return. When the key is missing,
        // both reads give defaultValue, which is 0 unless the caller passes another.
        LOG.d("getPrivacyRejectTime ${obtainSP(MMKV_CONFIG_NAME).getLong(key, defaultValue)}")
        return obtainSP(MMKV_CONFIG_NAME).getLong(key, defaultValue)
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? {
        return obtainSP(MMKV_CONFIG_NAME).getString(key, defaultValue)
    }

    @JvmStatic
    fun remove(key: String) {
        // Goes through the same editor-and-doCommit path as the setters.
        doCommit(obtainEditor(MMKV_CONFIG_NAME).remove(key))
    }

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putBoolean(key, value))
    }

    @JvmStatic
    fun setDeliveryDataConfig(
        key: String,
        value: String
    ) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    @JvmStatic
    fun setFloat(key: String, value: Float) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putFloat(key, value))
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putInt(key, value))
    }

    @JvmStatic
    fun setLong(key: String, value: Long) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    @JvmStatic
    fun setPrivacyRejectTime(key: String, value: Long) {
        LOG.d("setPrivacyRejectTime $value")
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    @JvmStatic
    fun setString(key: String, value: String?) {
        // value may be null and is passed to putString unchanged.
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    /**
     * Selects the store by configName, so the same key can hold separate values in different
     * stores.
     */
    @JvmStatic
    fun getString(configName: String, key: String, defaultValue: String?): String? {
        return obtainSP(configName).getString(key, defaultValue)
    }

    @JvmStatic
    fun setString(configName: String, key: String, value: String?) {
        doCommit(obtainEditor(configName).putString(key, value))
    }
}
