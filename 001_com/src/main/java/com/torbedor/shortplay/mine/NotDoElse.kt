/*
 * An Else whose elseLet ignores its block, so nothing chained after it runs.
 */
package com.torbedor.shortplay.mine

class NotDoElse(val boolean: Boolean) : Else {

    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        // 不用做了
    }

}
