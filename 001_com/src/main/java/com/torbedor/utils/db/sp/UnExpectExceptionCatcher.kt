/*
 * Single-method callback contract that hands an implementer a Throwable, which may be null.
 */
package com.torbedor.utils.db.sp

interface UnExpectExceptionCatcher {
    fun onException(ex: Throwable?)
}
