/*
 * Returned by trueLet and falseLet after their block has run; elseLet here does nothing.
 */
package com.torbedor.utils

class NotDoElse(val boolean: Boolean) : Else {

    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        // 不用做了
    }

}
