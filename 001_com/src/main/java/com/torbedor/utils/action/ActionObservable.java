/*
 * Sends Intents straight to registered ActionReceiver objects without the system broadcast
 * mechanism. Each receiver is stored as a weak reference keyed to its IntentFilter, so registering
 * does not keep a receiver alive. Every public method locks the map, and onReceive runs on the
 * sender's thread while the lock is held, with a null Context. Matching looks only at the intent's
 * action. Ordered delivery sorts matches by filter priority and stops at the first abort.
 */
package com.torbedor.utils.action;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActionObservable {
    /**
     * WeakReference uses identity equality, so a receiver cannot be found with get(); containsKey
     * and the unregister loop scan every key instead.
     */
    public final ConcurrentHashMap<WeakReference<ActionReceiver>, IntentFilter> mObservers = new ConcurrentHashMap<>();

    public void registerBroadcastReceiver(ActionReceiver observer,
                                          IntentFilter filter) {
        if (observer == null || filter == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // Checked inside the lock so that two threads cannot both register the same receiver.
            if (containsKey(observer)) {
                throw new IllegalStateException("Observer " + observer
                        + " is already registered.");
            }
            mObservers.put(new WeakReference<>(observer), filter);
        }
    }

    public void unregisterBroadcastReceiver(ActionReceiver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> reference = iterator.next();
                // Cleared references are removed during this scan too; no other method prunes
                // them.
                if (reference == null || reference.get() == null || reference.get() == observer) {
                    iterator.remove();
                }
            }
        }
    }

    public void sendBroadcast(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> reference = iterator.next();
                if (reference != null && reference.get() != null) {
                    IntentFilter intentFilter = mObservers.get(reference);
                    // Only the action is compared; categories and data in the filter are not
                    // checked.
                    if(null != intentFilter && intentFilter.hasAction(intent.getAction())){
                        // The lock is reentrant and ConcurrentHashMap iterators do not throw on
                        // change, so a receiver may register or unregister from inside onReceive.
                        reference.get().onReceive(null,intent);
                    }
                }
            }
        }
    }

    public boolean sendOrderedBroadcast(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            // 按优先级排序，同优先级的接收者都保留
            List<ActionReceiver> sets = new ArrayList<>();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> reference = iterator.next();
                if (reference != null && reference.get() != null) {
                    IntentFilter intentFilter = mObservers.get(reference);
                    if(null != intentFilter && intentFilter.hasAction(intent.getAction())){
                        // The priority is copied from the filter on each ordered send, so
                        // mPriority reflects the latest filter used.
                        reference.get().mPriority = intentFilter.getPriority();
                        sets.add(reference.get());
                    }
                }
            }
            // Sorts from high priority to low via compareTo. The sort is stable, so receivers with
            // equal priority keep the map's order; for example 5, 10, 5 runs as 10, 5, 5.
            Collections.sort(sets);

            for (ActionReceiver receiver : sets) {
                // An abort holds for this broadcast only.
                receiver.mIsAbort = false;
                receiver.onReceive(null, intent);
                if (receiver.getAbortBroadcastImp()) {
                    // Receivers after the aborting one are not called.
                    return true;
                }
            }
            return false;
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * Compares receivers by identity and takes no lock itself; its caller already holds the map
     * lock.
     */
    private boolean containsKey(ActionReceiver receiver) {
        Set<WeakReference<ActionReceiver>> sets = mObservers.keySet();
        Iterator<WeakReference<ActionReceiver>> iterator = sets.iterator();
        while (iterator.hasNext()) {
            WeakReference<ActionReceiver> reference = iterator.next();
            if (reference != null && reference.get() == receiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses provide onReceive. mPriority and mIsAbort are set by ActionObservable and matter
     * only for sendOrderedBroadcast.
     */
    public static abstract class ActionReceiver extends BroadcastReceiver implements Comparable<ActionReceiver> {
        public int mPriority;//有序广播
        public boolean mIsAbort = false; // 是否拦截

        public ActionReceiver(){

        }

        /**
         * Only sendOrderedBroadcast reads this flag and resets it before each delivery;
         * sendBroadcast ignores it.
         */
        public void abortBroadcastImp(){
            mIsAbort = true;
        }

        public boolean getAbortBroadcastImp(){
            return mIsAbort;
        }

        @Override
        public int compareTo(ActionReceiver another) {
            // Reversed order, so a larger priority sorts first. For example, priority 10 against 5
            // returns -1.
            if (mPriority > another.mPriority) {
                return -1;
            }else if(mPriority == another.mPriority){
                return 0;
            }else{
                return 1;
            }
        }
    }


}
