package com.torbedor.utils

/**
 * Implements the Else type of com.torbedor.utils; the extensions in mine return their own DoElse.
 */
class DoElse(val boolean: Boolean) : Else {

    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        elseBlock(this.boolean)
    }

}
