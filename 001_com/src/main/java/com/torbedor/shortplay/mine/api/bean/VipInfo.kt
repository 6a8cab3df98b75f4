/*
 * Holds a user's VIP expiry times and refund options, and defines the account-extra keys plus
 * IAccount readers that return 0 when the extra is absent.
 */
package com.torbedor.shortplay.mine.api.bean

import com.torbedor.app.account.api.IAccount

data class VipInfo(
    val expire_time: Long,
    val vip_expire: Long,
    val refund_switch: Boolean = false,
    val refund_url: String = "",
) {
    companion object {
        const val ACCOUNT_EXTRA_VIP_STATUS = "account_extra_vip_status"
        const val ACCOUNT_EXTRA_VIP_EXPIRE_END_TIME = "account_extra_vip_expire_end_time"
        const val ACCOUNT_EXTRA_VIP_EXPIRE_TIME = "account_extra_vip_expire_time"

        fun IAccount.getVipExpireEndTime(): Long {
            // A null extra gives 0, but a non-null value that is not a Long throws
            // ClassCastException.
            return (getExtra(ACCOUNT_EXTRA_VIP_EXPIRE_END_TIME) as Long?) ?: 0
        }

        fun IAccount.getVipExpireTime(): Long {
            return (getExtra(ACCOUNT_EXTRA_VIP_EXPIRE_TIME) as Long?) ?: 0
        }
    }
}
