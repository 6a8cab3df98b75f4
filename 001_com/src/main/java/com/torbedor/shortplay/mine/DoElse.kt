/*
 * An Else whose elseLet runs its block with the stored boolean.
 */
package com.torbedor.shortplay.mine

class DoElse(val boolean: Boolean) : Else {

    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        elseBlock(this.boolean)
    }

}
