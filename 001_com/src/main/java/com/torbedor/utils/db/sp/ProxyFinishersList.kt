package com.torbedor.utils.db.sp

import java.util.LinkedList

/**
 * 在以下三种情况下 SharedPreferences 会将修改写入硬盘
 * 1. EditorImpl.enqueueDiskWrite(MemoryCommitResult mcr, Runnable postWriteRunnable) isFromSyncCommit = true
 * 通常只有调用 EditorImpl.commit() 才会导致此情况发生，工作线程
 * 2. QueuedWork.addFinisher(Runnable finisher) 向外部指定的队列添加元素，主线程
 * 3. QueuedWork.post(Runnable runnable, boolean shouldDelay)
 * 当 QueuedWork.sHandler 被初始化为非 null 的 Handler 时，该方法的调用会导致 EditorImpl.commit() 或者 EditorImpl.apply() 被执行
 *
 * 这个类主要是解决 QueuedWork 的 sFinisher 在主线程中被读写时所有读写方法均需要同步的问题
 *
 * add 和 remove 转发到私有列表 sFinishers，isEmpty 恒为 true，poll 恒为 null
 */
internal class ProxyFinishersList<E>(private val sFinishers: LinkedList<E>) : LinkedList<E>() {
    override fun add(element: E): Boolean {
        // Null is rejected with false instead of being stored.
        return element != null && sFinishers.add(element)
    }

    /**
     * Works on this list's own storage, which stays empty, so any index throws
     * IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): E {
        //永不调用
        return super.removeAt(index)
    }

    override val size: Int
        //永不调用
        get() = super.size

    override fun remove(element: E): Boolean {
        //在工作线程中执行
        return sFinishers.remove(element)
    }

    /**
     * Always true, because the elements live in sFinishers and not here.
     */
    override fun isEmpty(): Boolean {
        //主线程中执行
        return true
    }

    override fun poll(): E? {
        //永不调用
        return null
    }
}
