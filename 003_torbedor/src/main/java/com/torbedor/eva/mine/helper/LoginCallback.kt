package com.torbedor.eva.mine.helper

import com.torbedor.eva.mine.constant.LoginType

/**
 * What the one-click login page (UmengVerifyHelper) reports to the page that opened it.
 */
interface LoginCallback {
    /** The user chose a way to log in. */
    fun onClick(type: LoginType)

    /** The agreement check box changed. */
    fun agreementClick(checked: Boolean)

    /** code 0: the user cancelled; 1: the login failed. */
    fun onLoginFail(code: Int, msg: String)

    /** The privacy dialog over the login page is shown. */
    fun oneKeyLoginAuthDialogShow()

    /** The privacy dialog's agree button was tapped. */
    fun oneKeyLoginDialogClickConfirm()

    /** The privacy dialog closed; cancelClick when by its cancel button. */
    fun oneKeyLoginDialogClose(cancelClick: Boolean)

    /** The one-click token, to be exchanged for a login. */
    fun onLoginSuccess(token: String?)

    /** The login page is shown. */
    fun oneKeyShow()
}
