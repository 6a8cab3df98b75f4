/*
 * Adapts ZYLoginUtil to IAccount: the name is read live from ZYLoginUtil. The first listener added
 * hooks the login, logout and visitor callbacks once, and each of them tells every listener that
 * the account changed.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.IAccountStatusListener
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The account of the login module (ZYLoginUtil); listeners hear of visitor registration, login
 * and logout.
 */
object AccountProviderObj : IAccount {

    private val listeners = CopyOnWriteArraySet<IAccountStatusListener>()

    private val extras = ConcurrentHashMap<String, Any>()

    private var registered = false

    override val name: String?
        get() = ZYLoginUtil.getUserName()

    override fun getExtra(key: String): Any? = extras[key]

    override fun addAccountStatusListener(listener: IAccountStatusListener) {
        listeners.add(listener)
        // Called on every add, but the registered flag lets only the first call reach ZYLoginUtil;
        // removing all listeners never unregisters.
        registerLogin()
    }

    override fun removeAccountStatusListener(listener: IAccountStatusListener) {
        listeners.remove(listener)
    }

    private fun notifyChanged() {
        // CopyOnWriteArraySet iterates over a snapshot, so a listener may remove itself inside its
        // callback without disturbing the loop.
        listeners.forEach { it.onAccountStatusChanged(this) }
    }

    @Synchronized
    private fun registerLogin() {
        if (registered) return
        registered = true
        ZYLoginUtil.register(object : ZYLoginUtil.Callback {
            override fun onCancel() {
            }

            override fun onLogin(userInfo: ZYUserInfo?) {
                notifyChanged()
            }

            override fun onLoginOut() {
                notifyChanged()
            }
        })
        ZYLoginUtil.registerVisitor { notifyChanged() }
    }
}
