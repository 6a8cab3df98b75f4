/*
 * String keys and values for a LiveData-based event bus, covering tab changes, first-visitor info
 * results, delivery start and preference events, and Wi-Fi/4G network changes.
 */
package com.torbedor.utils.livedatabus

/**
 * The first-visitor success and failure entries are "1" and "2", unlike the key_ prefixed names.
 */
object LiveDataBusCommonConstant {

    /**
     * App改变了选中的tab
     */
    const val KEY_MAIN_CHANGE_TAB     = "key_main_change_tab"

    /**
     * App启动页获取首次访问信息成功
     */
    const val KEY_GET_FIRST_VISITOR_INFO_SUCCESS     = "1"

    /**
     * App启动页获取首次访问信息失败
     */
    const val KEY_GET_FIRST_VISITOR_INFO_FATAL     = "2"

    /**
     * App启动页获取首次访问信息完成
     */
    const val KEY_GET_FIRST_VISITOR_INFO = "key_get_first_visitor_info"

    /**
     * 开始投放处理
     */
    const val KEY_TOUFANG_START = "key_toufang_start"

    /**
     * 投放偏好设置
     */
    const val KEY_TOUFANG_PREFERENCE = "key_toufang_preference"

    /**
     * 网络环境发生变化---监听Wifi状态、4G状态
     */
    const val KEY_NETWORK_CHANGE_WIFI_4G = "key_network_change_wifi_4G"
}
