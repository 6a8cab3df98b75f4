package com.torbedor.utils.cache;

import java.io.File;
import java.io.IOException;

/**
 * Bounded on-disk cache of string values, over Glide's DiskLruCache (the Jake Wharton cache with
 * a Value read API), plus the time an entry was written.
 */
public final class DiskLruCache {
    private final com.bumptech.glide.disklrucache.DiskLruCache mCache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        mCache = cache;
    }

    /**
     * Opens the cache in directory, creating it when missing; entries beyond maxSize bytes are
     * evicted least recently used first.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * The entry's values, or null when there is no readable entry for key.
     */
    public Value get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = mCache.get(key);
        return value == null ? null : new Value(value);
    }

    /**
     * An editor for key, or null while another edit of it is in progress.
     */
    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = mCache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return mCache.remove(key);
    }

    public void flush() throws IOException {
        mCache.flush();
    }

    /**
     * When the entry for key was last written (ms since 1970), 0 when there is none.
     */
    public long getCacheTime(String key) {
        try {
            com.bumptech.glide.disklrucache.DiskLruCache.Value value = mCache.get(key);
            return value == null ? 0 : value.getFile(0).lastModified();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The values of one entry.
     */
    public static final class Value {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value mValue;

        Value(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            mValue = value;
        }

        public String getString(int index) throws IOException {
            return mValue.getString(index);
        }
    }

    /**
     * Writes the values of one entry; commit() makes them visible.
     */
    public static final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor mEditor;

        Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        public void set(int index, String value) throws IOException {
            mEditor.set(index, value);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }
    }
}
