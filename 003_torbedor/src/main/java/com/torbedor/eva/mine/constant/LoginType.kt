package com.torbedor.eva.mine.constant

/** How the user chose to log in on the one-click login page. */
enum class LoginType {
    /** Phone number with an SMS code. */
    VERIFY_CODE_LOGIN,

    /** The phone's own number (one-click). */
    ONE_KEY_LOGIN,
}
