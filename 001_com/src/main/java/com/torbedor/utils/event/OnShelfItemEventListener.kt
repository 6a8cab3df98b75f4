package com.torbedor.utils.event

import androidx.annotation.Keep

/**
 * 监听书架中的条目删除和插入
 *
 */
@Keep
interface OnShelfItemEventListener : OnShelfItemInsertListener, OnShelfItemDeleteListener
