package com.torbedor.utils

/**
 * The else half of a Boolean branch: DoElse runs the block, NotDoElse skips it.
 */
interface Else {
    fun elseLet(elseBlock: (Boolean) -> Unit)
}
