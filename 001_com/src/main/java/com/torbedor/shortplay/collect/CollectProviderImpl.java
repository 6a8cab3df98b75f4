/*
 * Keeps shelf dramas in the shared ShortPlayDbAdapter instance and sends change notices to three
 * listener lists. Writes go through upsertCollectToShelf and deleteCollectInShelf, which notify
 * only when a row was really inserted or removed. Updates, including updateCollectInfoById, notify
 * no one. The copy-on-write lists let a listener add or remove itself during a callback without
 * disturbing the loop in progress.
 */
package com.torbedor.shortplay.collect;

import android.content.ContentValues;
import android.text.TextUtils;

import com.torbedor.base.router.ICollectProvider;
import com.torbedor.utils.dao.CollectionDramaItem;
import com.torbedor.utils.dao.ShortPlayDbAdapter;
import com.torbedor.utils.event.OnShelfItemDeleteListener;
import com.torbedor.utils.event.OnShelfItemEventListener;
import com.torbedor.utils.event.OnShelfItemInsertListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shelf (collect) provider at ICollectProvider.PATH: keeps the collected dramas in the app's
 * short-play database (ShortPlayDbAdapter) and tells the shelf listeners of each insert and delete.
 */
public class CollectProviderImpl implements ICollectProvider {
    /**
     * Iteration in the notify loops works on a snapshot, so changes made during a callback take
     * effect from the next event. The add methods skip null and duplicates, so each listener is
     * called at most once per event.
     */
    private final List<OnShelfItemDeleteListener> mDeleteListeners = new CopyOnWriteArrayList<>();
    private final List<OnShelfItemEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<OnShelfItemInsertListener> mInsertListeners = new CopyOnWriteArrayList<>();

    /**
     * The adapter is looked up on every call, not held in a field, so the provider always uses
     * whatever instance getInstance returns at that moment.
     */
    private ShortPlayDbAdapter db() {
        return ShortPlayDbAdapter.getInstance();
    }

    /**
     * Updates the drama's row when it is on the shelf, else adds it; returns the row count
     * changed or the new row id, -1 on failure.
     */
    @Override
    public long upsertCollectToShelf(CollectionDramaItem item) {
        // Without a collection id there is no key to look up, so the call fails with -1 before
        // touching the database.
        if (item == null || TextUtils.isEmpty(item.collectionId)) {
            return -1;
        }
        // An existing row is updated and the update's result is returned as is; no insert listener
        // fires, since the shelf gained no item.
        if (db().queryCollection(item.collectionId) != null) {
            return db().updateCollection(item);
        }
        long id = db().insertCollection(item);
        // Listeners hear of the insert only when insertCollection returns a non-negative id, and
        // insert listeners are called before event listeners.
        if (id >= 0) {
            for (OnShelfItemInsertListener l : mInsertListeners) l.onShelfItemInsert(item.collectionId);
            for (OnShelfItemEventListener l : mEventListeners) l.onShelfItemInsert(item.collectionId);
        }
        return id;
    }

    @Override
    public boolean inShelf(String id) {
        // A null or empty id is answered false without a query.
        return !TextUtils.isEmpty(id) && db().queryCollection(id) != null;
    }

    @Override
    public int deleteCollectInShelf(String id) {
        // The id is passed on unchecked; listeners are told only when at least one row was
        // removed, so deleting an id that is not on the shelf just returns 0.
        int count = db().deleteCollection(id);
        if (count > 0) {
            for (OnShelfItemDeleteListener l : mDeleteListeners) l.onShelfItemDelete(id);
            for (OnShelfItemEventListener l : mEventListeners) l.onShelfItemDelete(id);
        }
        return count;
    }

    @Override
    public int updateCollectInfoById(String id, ContentValues values) {
        // Changes the stored row without telling any listener.
        return db().updateCollection(id, values);
    }

    @Override
    public CollectionDramaItem queryShelfCollect(String id) {
        return TextUtils.isEmpty(id) ? null : db().queryCollection(id);
    }

    @Override
    public Collection<CollectionDramaItem> queryAllShelfCollect() {
        return queryAllShelfCollectList();
    }

    @Override
    public List<CollectionDramaItem> queryAllShelfCollectList() {
        List<CollectionDramaItem> all = db().queryALLDramaCollections();
        // A null result from the database becomes a new empty list, so callers can iterate without
        // a null check.
        return all == null ? new ArrayList<>() : all;
    }

    @Override
    public void addOnShelfDeleteListener(OnShelfItemDeleteListener listener) {
        if (listener != null && !mDeleteListeners.contains(listener)) mDeleteListeners.add(listener);
    }

    @Override
    public void removeOnShelfDeleteListener(OnShelfItemDeleteListener listener) {
        mDeleteListeners.remove(listener);
    }

    @Override
    public void addOnShelfEventListener(OnShelfItemEventListener listener) {
        if (listener != null && !mEventListeners.contains(listener)) mEventListeners.add(listener);
    }

    @Override
    public void removeOnShelfEventListener(OnShelfItemEventListener listener) {
        mEventListeners.remove(listener);
    }

    @Override
    public void addOnShelfInsertListener(OnShelfItemInsertListener listener) {
        if (listener != null && !mInsertListeners.contains(listener)) mInsertListeners.add(listener);
    }

    @Override
    public void removeOnShelfInsertListener(OnShelfItemInsertListener listener) {
        mInsertListeners.remove(listener);
    }

    /**
     * The provider has no page of its own, so it never takes the back key.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean queryFunction(String tag) {
        // No extra functions are offered: every tag is answered false, and every transact call
        // returns null.
        return false;
    }

    @Override
    public Object transact(String functionId, Object... args) {
        return null;
    }
}
