/*
 * Watches network-status updates and shows a centered toast warning about data use when the status
 * is 4G.
 */
package com.torbedor.shortplay.player.ui

import androidx.lifecycle.Observer

import com.torbedor.network.NetworkChangeReceiver.NetworkStatus
import com.torbedor.utils.ToastUtil

class NetworkStatusObserver internal constructor() :
    Observer<NetworkStatus> {
    override fun onChanged(net: NetworkStatus?) {
        if (null != net) {
            // Only CONNECTED_4G triggers the toast, and null and every other status are ignored.
            if (net == NetworkStatus.CONNECTED_4G) {
                ToastUtil.centerShow("当前为非wifi网络，请注意流量消耗")
            }
        }
    }
}
