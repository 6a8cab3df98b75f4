/*
 * Callback contract, kept by the @Keep annotation, that reports deleted shelf entries by their
 * string ids.
 */
package com.torbedor.utils.event

import androidx.annotation.Keep

/**
 * 监听书架中的条目删除
 *
 */
@Keep
interface OnShelfItemDeleteListener {

   /**
    * ids arrives as an Array<String>, and a call with no arguments passes an empty array.
    */
   fun onShelfItemDelete(vararg ids: String)

}
