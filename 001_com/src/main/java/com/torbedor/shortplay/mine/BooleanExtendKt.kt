/*
 * trueLet and falseLet run their block when the receiver matches, then return a com.torbedor.utils
 * NotDoElse so a chained elseLet is skipped; otherwise they return a DoElse, whose elseLet runs.
 */
@file:JvmName("BooleanExtendKt")

package com.torbedor.shortplay.mine

import com.torbedor.utils.DoElse
import com.torbedor.utils.Else
import com.torbedor.utils.NotDoElse

fun Boolean.trueLet(trueBlock: (Boolean) -> (Unit)): Else {
    return if (this) {
        trueBlock(this)
        NotDoElse(this)
    } else {
        DoElse(this)
    }
}

fun Boolean.falseLet(falseBlock: (Boolean) -> (Unit)): Else {
    return if (!this) {
        falseBlock(this)
        NotDoElse(this)
    } else {
        DoElse(this)
    }
}
