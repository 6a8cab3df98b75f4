package com.torbedor.app.account.api

import com.torbedor.app.shortvideo.provider.AccountProviderObj

/**
 * The signed-in (or visitor) account.
 */
interface IAccount {

    /** The user name, empty before a visitor id or login exists. */
    val name: String?

    fun getExtra(key: String): Any?

    fun addAccountStatusListener(listener: IAccountStatusListener)

    fun removeAccountStatusListener(listener: IAccountStatusListener)
}

/** Told when the account changes: visitor registered, login, logout. */
fun interface IAccountStatusListener {
    fun onAccountStatusChanged(account: IAccount)
}

fun account(): IAccount = AccountProviderObj
