/*
 * Maps keys to values with two parallel arrays. mHashes holds key hash codes in ascending order,
 * and mArray holds the key and value of entry i at 2i and 2i+1, so a lookup is a binary search on
 * the hash and then a scan of equal hashes. put and removeAt shift entries to keep that order, and
 * they grow or shrink the storage. allocArrays and freeArrays reuse storage of capacity 4 and 8
 * through two static pools that all instances share under ArrayCacheLock. Null keys are stored
 * with hash 0, and only the pool access is synchronized.
 */
package s4;

import java.util.Map;

public class ArrayMap<K, V>  {
    public static final boolean DEBUG = false;
    public static final String TAG = "ArrayMap";

    /**
     * Only capacities BASE_SIZE and BASE_SIZE * 2 are pooled, and CACHE_SIZE caps each pool at ten
     * arrays.
     */
    public static final int BASE_SIZE = 4;
    public static final int CACHE_SIZE = 10;

    // Recycled arrays of BASE_SIZE and BASE_SIZE * 2, chained through slot 0.
    public static Object[] mBaseCache;
    /**
     * Number of arrays in each pool, compared with CACHE_SIZE before a push.
     */
    public static int mBaseCacheSize;
    public static Object[] mTwiceBaseCache;
    public static int mTwiceBaseCacheSize;
    /**
     * Its length is the capacity, but only the first mSize hashes are live.
     */
    public int[] mHashes;
    /**
     * Twice the capacity long; slots from 2 * mSize on are kept null.
     */
    public Object[] mArray;
    public int mSize;

 
    public ArrayMap() {
        mHashes = ArrayHelpers.EMPTY_INTS;
        mArray = ArrayHelpers.EMPTY_OBJECTS;
        mSize = 0;
    }


    /**
     * For size 4 or 8, takes the head of the matching pool: that array's slot 0 points to the next
     * pool entry and slot 1 holds its hashes, and both slots are nulled before reuse. Any other
     * size, or an empty pool, gets new arrays of size and 2 * size.
     */
    private void allocArrays(int size) {
        Object[] cached;
        if (size == (BASE_SIZE * 2)) {
            synchronized (ArrayCacheLock.class) {
                if (mTwiceBaseCache != null) {
                    cached = mTwiceBaseCache;
                    mArray = cached;
                    mTwiceBaseCache = (Object[]) cached[0];
                    mHashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    mTwiceBaseCacheSize--;
                    return;
                }
            }
        } else if (size == BASE_SIZE) {
            synchronized (ArrayCacheLock.class) {
                if (mBaseCache != null) {
                    cached = mBaseCache;
                    mArray = cached;
                    mBaseCache = (Object[]) cached[0];
                    mHashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    mBaseCacheSize--;
                    return;
                }
            }
        }
        mHashes = new int[size];
        mArray = new Object[(size << 1)];
    }

    /**
     * Pushes a pair with 4 or 8 hashes onto its pool unless that pool already holds ten; other
     * lengths are left to the garbage collector. Only slots below 2 * size are cleared, because
     * higher slots are already null. For example, 8 hashes with size 3: slots 0 and 1 get the link
     * and the hashes, and slots 2 to 5 are nulled.
     */
    public static void freeArrays(int[] hashes, Object[] array, int size) {
        int index;
        if (hashes.length == (BASE_SIZE * 2)) {
            synchronized (ArrayCacheLock.class) {
                if (mTwiceBaseCacheSize < CACHE_SIZE) {
                    array[0] = mTwiceBaseCache;
                    array[1] = hashes;
                    index = (size << 1) - 1;
                    while (index >= 2) {
                        array[index] = null;
                        index--;
                    }
                    mTwiceBaseCache = array;
                    mTwiceBaseCacheSize++;
                }
            }
        } else if (hashes.length == BASE_SIZE) {
            synchronized (ArrayCacheLock.class) {
                if (mBaseCacheSize < CACHE_SIZE) {
                    array[0] = mBaseCache;
                    array[1] = hashes;
                    index = (size << 1) - 1;
                    while (index >= 2) {
                        array[index] = null;
                        index--;
                    }
                    mBaseCache = array;
                    mBaseCacheSize++;
                }
            }
        }
    }

    /**
     * Grows to exactly minimumCapacity, copies the live entries and returns the old arrays to the
     * pools; nothing happens when the capacity already suffices.
     */
    public void ensureCapacity(int minimumCapacity) {
        if (mHashes.length < minimumCapacity) {
            int[] oldHashes = mHashes;
            Object[] oldArray = mArray;
            allocArrays(minimumCapacity);
            if (mSize > 0) {
                System.arraycopy(oldHashes, 0, mHashes, 0, mSize);
                System.arraycopy(oldArray, 0, mArray, 0, mSize << 1);
            }
            freeArrays(oldHashes, oldArray, mSize);
        }
    }

    public void clear() {
        if (mSize != 0) {
            freeArrays(mHashes, mArray, mSize);
            mHashes = ArrayHelpers.EMPTY_INTS;
            mArray = ArrayHelpers.EMPTY_OBJECTS;
            mSize = 0;
        }
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * Returns the entry index for key, or a negative value whose complement is where an entry with
     * this hash belongs.
     */
    public int indexOf(Object key, int hash) {
        int size = mSize;
        if (size == 0) {
            return -1;
        }
        int index = ArrayHelpers.binarySearch(mHashes, size, hash);
        // The binary search can land anywhere in a run of equal hashes, so the run is scanned in
        // both directions.
        if (index < 0 || key.equals(mArray[index << 1])) {
            return index;
        }
        int end = index + 1;
        while (end < size && mHashes[end] == hash) {
            if (key.equals(mArray[end << 1])) {
                return end;
            }
            end++;
        }
        for (int i = index - 1; i >= 0 && mHashes[i] == hash; i--) {
            if (key.equals(mArray[i << 1])) {
                return i;
            }
        }
        // For a missing key, returns the complement of the slot just past the run, so put places
        // the new key after the colliding ones. For example, hashes [3,5,5,9] and an absent key
        // with hash 5 give ~3, and put inserts at index 3.
        return ~end;
    }

    public int indexOfKey(Object key) {
        return key == null ? indexOfNull() : indexOf(key, key.hashCode());
    }

    /**
     * Equal to another ArrayMap or any java.util.Map with the same entries. A null value matches
     * only when the other map contains the key. An exception from the other map's get or
     * containsKey, such as one raised by a map that refuses null or foreign-type keys, counts as
     * not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ArrayMap) {
            ArrayMap map = (ArrayMap) obj;
            if (size() != map.size()) {
                return false;
            }
            for (int i = 0; i < mSize; i++) {
                Object key = keyAt(i);
                Object value = valueAt(i);
                Object other = map.get(key);
                if (value == null) {
                    if (other != null || !map.containsKey(key)) {
                        return false;
                    }
                } else if (!value.equals(other)) {
                    return false;
                }
            }
            return true;
        }
        if (obj instanceof Map) {
            Map map = (Map) obj;
            if (size() != map.size()) {
                return false;
            }
            int i = 0;
            while (i < mSize) {
                try {
                    Object key = keyAt(i);
                    Object value = valueAt(i);
                    Object other = map.get(key);
                    if (value == null) {
                        if (other != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(other)) {
                        return false;
                    }
                    i++;
                } catch (NullPointerException ignored) {
                    return false;
                } catch (ClassCastException ignored) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Works like indexOf with hash 0, but compares with null by identity instead of calling
     * equals.
     */
    public int indexOfNull() {
        int size = mSize;
        if (size == 0) {
            return -1;
        }
        int index = ArrayHelpers.binarySearch(mHashes, size, 0);
        if (index < 0 || mArray[index << 1] == null) {
            return index;
        }
        int end = index + 1;
        while (end < size && mHashes[end] == 0) {
            if (mArray[end << 1] == null) {
                return end;
            }
            end++;
        }
        for (int i = index - 1; i >= 0 && mHashes[i] == 0; i--) {
            if (mArray[i << 1] == null) {
                return i;
            }
        }
        return ~end;
    }

    /**
     * Scans the value slots in order, and slot i maps to entry i >> 1, so slot 5 is entry 2; the
     * first match wins.
     */
    public int indexOfValue(Object value) {
        int end = mSize * 2;
        Object[] array = mArray;
        int i;
        if (value == null) {
            for (i = 1; i < end; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (i = 1; i < end; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }


    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) mArray[(index << 1) + 1] : null;
    }


    public K keyAt(int index) {
        return (K) mArray[index << 1];
    }

    @Override
    public int hashCode() {
        // Sums value hash XOR stored key hash over all entries, which is the java.util.Map
        // hashCode rule because the stored hash is key.hashCode() or 0 for null; an empty map
        // gives 0.
        int[] hashes = mHashes;
        Object[] array = mArray;
        int size = mSize;
        int valueIndex = 1;
        int i = 0;
        int result = 0;
        while (i < size) {
            Object value = array[valueIndex];
            int hash = hashes[i];
            i++;
            result += (value == null ? 0 : value.hashCode()) ^ hash;
            valueIndex += 2;
        }
        return result;
    }

    /**
     * An empty target copies the source arrays as they are, since they are already sorted;
     * otherwise each entry goes through put, which keeps the order and replaces values of
     * duplicate keys.
     */
    public void putAll(ArrayMap<? extends K, ? extends V> map) {
        int count = map.mSize;
        ensureCapacity(mSize + count);
        if (mSize == 0) {
            if (count > 0) {
                System.arraycopy(map.mHashes, 0, mHashes, 0, count);
                System.arraycopy(map.mArray, 0, mArray, 0, count << 1);
                mSize = count;
                return;
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            put(map.keyAt(i), map.valueAt(i));
        }
    }

    public boolean isEmpty() {
        return mSize <= 0;
    }

    public V removeAt(int index) {
        Object[] array = mArray;
        Object old = array[(index << 1) + 1];
        int size = mSize;
        // Removing the only entry returns the storage to the pools and switches back to the shared
        // empty arrays.
        if (size <= 1) {
            freeArrays(mHashes, array, size);
            mHashes = ArrayHelpers.EMPTY_INTS;
            mArray = ArrayHelpers.EMPTY_OBJECTS;
            mSize = 0;
        } else {
            int count;
            int next;
            int newSize = size - 1;
            // Shrink the storage once it is less than a third full.
            if (mHashes.length > (BASE_SIZE * 2) && size < mHashes.length / 3) {
                int capacity;
                // The new capacity is 1.5 times the current size but at least 8; for example,
                // capacity 36 with 11 entries shrinks to 16 (11 + 5) for the 10 that remain. The
                // old arrays are not pooled, since their length is above 8.
                if (size > (BASE_SIZE * 2)) {
                    capacity = size + (size >> 1);
                } else {
                    capacity = BASE_SIZE * 2;
                }
                int[] oldHashes = mHashes;
                Object[] oldArray = mArray;
                allocArrays(capacity);
                mSize = newSize;
                // Copies the entries before index unchanged and moves the ones after it down by
                // one.
                if (index > 0) {
                    System.arraycopy(oldHashes, 0, mHashes, 0, index);
                    System.arraycopy(oldArray, 0, mArray, 0, index << 1);
                }
                if (index < mSize) {
                    next = index + 1;
                    count = newSize - index;
                    System.arraycopy(oldHashes, next, mHashes, index, count);
                    System.arraycopy(oldArray, next << 1, mArray, index << 1, count << 1);
                }
            } else {
                mSize = newSize;
                if (index < mSize) {
                    next = index + 1;
                    count = newSize - index;
                    System.arraycopy(mHashes, next, mHashes, index, count);
                    System.arraycopy(mArray, next << 1, mArray, index << 1, count << 1);
                }
                array = mArray;
                // Nulls the freed last pair so no stale references stay behind and freeArrays can
                // clear only up to mSize.
                array[mSize << 1] = null;
                array[(mSize << 1) + 1] = null;
            }
        }
        return (V) old;
    }

    public V setValueAt(int index, V value) {
        int valueIndex = (index << 1) + 1;
        Object old = mArray[valueIndex];
        mArray[valueIndex] = value;
        return (V) old;
    }

    public V valueAt(int index) {
        return (V) mArray[(index << 1) + 1];
    }


    /**
     * Replaces the value of an existing key and returns the old value; otherwise inserts at the
     * complement of the search result and returns null.
     */
    public V put(K key, V value) {
        int hashCode;
        int indexOf;
        if (key == null) {
            indexOf = indexOfNull();
            hashCode = 0;
        } else {
            hashCode = key.hashCode();
            indexOf = indexOf(key, hashCode);
        }
        if (indexOf >= 0) {
            indexOf = (indexOf << 1) + 1;
            Object old = mArray[indexOf];
            mArray[indexOf] = value;
            return (V) old;
        }
        indexOf = ~indexOf;
        if (mSize >= mHashes.length) {
            // Growth rule: a capacity below 4 becomes 4, 4 to 7 becomes 8, and from 8 on it
            // becomes 1.5 times the size; for example, a full map of 8 grows to 12, then 18.
            int capacity = BASE_SIZE;
            if (mSize >= (BASE_SIZE * 2)) {
                capacity = mSize + (mSize >> 1);
            } else if (mSize >= BASE_SIZE) {
                capacity = BASE_SIZE * 2;
            }
            int[] oldHashes = mHashes;
            Object[] oldArray = mArray;
            allocArrays(capacity);
            // Copies the whole old arrays, whose lengths equal the live data because the map is
            // full.
            if (mHashes.length > 0) {
                System.arraycopy(oldHashes, 0, mHashes, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, mArray, 0, oldArray.length);
            }
            freeArrays(oldHashes, oldArray, mSize);
        }
        // Moves the hashes and key-value pairs right by one to open the sorted slot.
        if (indexOf < mSize) {
            System.arraycopy(mHashes, indexOf, mHashes, indexOf + 1, mSize - indexOf);
            System.arraycopy(mArray, indexOf << 1, mArray, (indexOf + 1) << 1, (mSize - indexOf) << 1);
        }
        mHashes[indexOf] = hashCode;
        mArray[indexOf << 1] = key;
        mArray[(indexOf << 1) + 1] = value;
        mSize++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public int size() {
        return mSize;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Reserves about 28 characters for each entry.
        StringBuilder stringBuilder = new StringBuilder(mSize * 28);
        stringBuilder.append('{');
        for (int i = 0; i < mSize; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            Object item = keyAt(i);
            // A map that contains itself prints (this Map) instead of recursing.
            if (item != this) {
                stringBuilder.append(item);
            } else {
                stringBuilder.append("(this Map)");
            }
            stringBuilder.append('=');
            item = valueAt(i);
            if (item != this) {
                stringBuilder.append(item);
            } else {
                stringBuilder.append("(this Map)");
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * A capacity of 4 or 8 may be taken from the pools.
     */
    public ArrayMap(int capacity) {
        if (capacity == 0) {
            mHashes = ArrayHelpers.EMPTY_INTS;
            mArray = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            allocArrays(capacity);
        }
        mSize = 0;
    }

    /**
     * A null source gives an empty map.
     */
    public ArrayMap(ArrayMap map) {
        this();
        if (map != null) {
            putAll(map);
        }
    }
}
