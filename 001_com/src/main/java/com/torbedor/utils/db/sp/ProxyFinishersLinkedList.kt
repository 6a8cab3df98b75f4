package com.torbedor.utils.db.sp

import java.util.concurrent.ConcurrentLinkedQueue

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
 * add 和 remove 转发到私有队列 sPendingWorkFinishers，isEmpty 恒为 true，poll 恒为 null
 */
internal class ProxyFinishersLinkedList<E>(private val sPendingWorkFinishers: ConcurrentLinkedQueue<E>) :
    ConcurrentLinkedQueue<E>() {
    /**
     * Elements go only to sPendingWorkFinishers, so this queue's own storage stays empty.
     */
    override fun add(e: E): Boolean {
        //在主线程中执行
        return sPendingWorkFinishers.add(e)
    }

    override fun remove(element: E): Boolean {
        //在主线程中执行
        return sPendingWorkFinishers.remove(element)
    }

    /**
     * Counts this object's own storage, which add never fills.
     */
    override val size: Int
        //永不调用
        get() = super.size

    /**
     * Always true, and poll always returns null. A reader that drains this queue therefore finds
     * nothing to wait for, while the finishers stay in sPendingWorkFinishers.
     */
    override fun isEmpty(): Boolean {
        //在工作线程中执行
        return true
    }

    override fun poll(): E? {
        //在工作线程中执行
        return null
    }
}
