package com.torbedor.utils.event

import androidx.annotation.Keep

/**
 * 监听书架中的条目插入
 *
 */
@Keep
interface OnShelfItemInsertListener {

    /**
     * 书架插入了书籍
     * */
    fun onShelfItemInsert(vararg ids: String)

}
