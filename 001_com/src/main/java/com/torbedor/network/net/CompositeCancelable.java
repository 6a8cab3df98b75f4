/*
 * Collects cancelables so they can be cancelled together, once, from any thread. Each mutator
 * reads the volatile canceled flag without locking as a fast path, then re-checks it under the
 * object's monitor before touching resources. The set is swapped out under the lock and its
 * members are cancelled after the lock is released. After cancel() the group stays cancelled, so
 * later additions are cancelled on arrival and return false.
 */
package com.torbedor.network.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;

public final class CompositeCancelable {

    public volatile boolean canceled;
    public HashSet<Cancelable> resources;

    /**
     * Does nothing when either argument is null.
     */
    public static void addCancelable(@Nullable CompositeCancelable compositeCancelable, @Nullable Cancelable cancelable) {
        if (compositeCancelable != null && cancelable != null) {
            compositeCancelable.add(cancelable);
        }
    }

    public CompositeCancelable() {
    }

    /**
     * If the group is already cancelled, every element is cancelled at once; otherwise all are
     * added. The set drops duplicates, but the call still returns true.
     */
    public boolean addAll(@NonNull Cancelable... cancelables) {
        if (canceled) {
            for (Cancelable cancelable : cancelables) {
                cancelable.cancel();
            }
            return false;
        }
        synchronized (this) {
            if (canceled) {
                for (Cancelable cancelable : cancelables) {
                    cancelable.cancel();
                }
                return false;
            }
            HashSet<Cancelable> s = resources;
            if (s == null) {
                s = new HashSet<>(cancelables.length + 1);
                resources = s;
            }
            s.addAll(Arrays.asList(cancelables));
        }
        return true;
    }

    public boolean add(@NonNull Cancelable cancelable) {
        if (canceled) {
            cancelable.cancel();
            return false;
        }
        synchronized (this) {
            if (canceled) {
                cancelable.cancel();
                return false;
            }
            HashSet<Cancelable> s = resources;
            if (s == null) {
                resources = s = new HashSet<>();
            }
            s.add(cancelable);
            return true;
        }
    }

    /**
     * Unlike delete, this cancels the item, but only when it was present, so an unknown item or a
     * cancelled group leaves it untouched.
     */
    public boolean remove(@NonNull Cancelable cancelable) {
        if (delete(cancelable)) {
            cancelable.cancel();
            return true;
        }
        return false;
    }

    public boolean delete(@NonNull Cancelable cancelable) {
        if (canceled) {
            return false;
        }
        synchronized (this) {
            if (canceled) {
                return false;
            }
            HashSet<Cancelable> s = resources;
            return s != null && s.remove(cancelable);
        }
    }

    /**
     * Cancels and drops the current members but, unlike cancel(), leaves the group usable for new
     * additions.
     */
    public void clear() {
        if (canceled) return;
        HashSet<Cancelable> s;
        synchronized (this) {
            if (canceled) return;
            s = resources;
            resources = null;
        }
        // Runs outside the lock, so member cancel() code does not run while this monitor is held.
        cancel(s);
    }

    public void cancel() {
        if (canceled) {
            return;
        }
        HashSet<Cancelable> s;
        synchronized (this) {
            if (canceled) {
                return;
            }
            // Set inside the lock so exactly one caller takes the resources and cancels them;
            // later calls return at the first check.
            canceled = true;
            s = resources;
            resources = null;
        }
        cancel(s);
    }

    /**
     * A null set is ignored, which covers a group that never had members.
     */
    public void cancel(HashSet<Cancelable> s) {
        if (s == null) {
            return;
        }
        for (Cancelable res : s) {
            res.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Reports 0 both for an empty group and after cancellation.
     */
    public int size() {
        if (canceled) {
            return 0;
        }
        synchronized (this) {
            if (canceled) {
                return 0;
            }
            HashSet<Cancelable> s = resources;
            return s != null ? s.size() : 0;
        }
    }
}
