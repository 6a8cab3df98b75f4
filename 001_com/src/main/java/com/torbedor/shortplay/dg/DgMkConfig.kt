/*
 * A singleton of typed get and set helpers over one named key-value store, dg_config, built on the
 * KVStorage base. Getters read through obtainSP, passing the caller's second argument as the
 * fallback value. Setters, remove and clear build their change on obtainEditor and pass it to
 * doCommit.
 */
package com.torbedor.shortplay.dg

import com.torbedor.utils.mmkv.KVStorage

object DgMkConfig : KVStorage() {


    /** SP名称 */
    const val MMKV_CONFIG_NAME = "dg_config"

    @JvmStatic
    fun getInt(key: String, value: Int) = obtainSP(MMKV_CONFIG_NAME).getInt(key, value)

    @JvmStatic
    fun setInt(key: String, value: Int) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putInt(key, value))
    }

    @JvmStatic
    fun getLong(key: String, value: Long) = obtainSP(MMKV_CONFIG_NAME).getLong(key, value)

    @JvmStatic
    fun setLong(key: String, value: Long) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    @JvmStatic
    fun getFloat(key: String, value: Float) = obtainSP(MMKV_CONFIG_NAME).getFloat(key, value)

    @JvmStatic
    fun setFloat(key: String, value: Float) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putFloat(key, value))
    }

    @JvmStatic
    fun getBoolean(key: String, value: Boolean) = obtainSP(MMKV_CONFIG_NAME).getBoolean(key, value)

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putBoolean(key, value))
    }

    @JvmStatic
    fun getString(key: String, value: String?): String? = obtainSP(MMKV_CONFIG_NAME).getString(key, value)

    @JvmStatic
    fun setString(key: String, value: String?) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    @JvmStatic
    fun remove(key: String) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).remove(key))
    }

    @JvmStatic
    fun clear() {
        // Drops every key in the dg_config store, not just a single entry.
        doCommit(obtainEditor(MMKV_CONFIG_NAME).clear())
    }


}
