/*
 * Stores short-play dramas and collection entries in two SQLite tables, dramalist and
 * collectiondramalist, through one shared adapter instance. getInstance builds the adapter, and
 * its constructor opens a writable database through the DBHelper singleton. Reads turn each cursor
 * row into a DramaItem or CollectionDramaItem with buildByCursor, and writes turn items back into
 * ContentValues with toContentValue, so those mappings must use the same column names as the two
 * schema builders at the end. Most failures are caught and logged, and the caller gets null, an
 * empty list, false or -1 instead of an exception. close() releases the database and drops the
 * shared instance.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.utils.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names live both in the KEY constants and as string literals in the queries and schema
 * builders, for example "dramalist" and "dramaid", so renaming a constant alone leaves the SQL
 * unchanged.
 */
public class ShortPlayDbAdapter extends AbsDBAdapter {
    public static final String DATABASE_NAME = "shortplay.db";
    public static final int DATABASE_VER = 1;
    public static final String KEY_COLLECTION_DRAMA_COVER_PATH = "collectiondcoverpath";
    public static final String KEY_COLLECTION_DRAMA_CURRENT_WATCH_INDEX = "collectionwatchdramaindex";
    public static final String KEY_COLLECTION_DRAMA_ID = "collectiondramaid";
    public static final String KEY_COLLECTION_DRAMA_LAST_WATCH_TIME = "collectionlastwatchtime";
    public static final String KEY_COLLECTION_DRAMA_NAME = "collectiondramaname";
    public static final String KEY_COLLECTION_DRAMA_STATE = "collectionddramastate";
    public static final String KEY_COLLECTION_DRAMA_TOTAL = "collectionddramatotal";
    public static final String KEY_COLLECTION_DRAMA_UPDATE_INDEX = "collectionddramaupdateindex";
    public static final String KEY_DRAMA_ID = "dramaid";
    public static final String KEY_DRAMA_NAME = "dramaname";
    public static final String KEY_DRAMA_TOTAL = "dramatotal";
    public static final String KEY_DRAMA_WATCH_INDEX = "dramawatchindex";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT1 = "ext_collection_drama_int1";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT10 = "ext_collection_drama_int10";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT2 = "ext_collection_drama_int2";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT3 = "ext_collection_drama_int3";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT4 = "ext_collection_drama_int4";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT5 = "ext_collection_drama_int5";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT6 = "ext_collection_drama_int6";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT7 = "ext_collection_drama_int7";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT8 = "ext_collection_drama_int8";
    public static final String KEY_EXT_COLLECTION_DRAMA_INT9 = "ext_collection_drama_int9";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT1 = "ext_collection_drama_txt1";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT10 = "ext_collection_drama_txt10";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT2 = "ext_collection_drama_txt2";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT3 = "ext_collection_drama_txt3";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT4 = "ext_collection_drama_txt4";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT5 = "ext_collection_drama_txt5";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT6 = "ext_collection_drama_txt6";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT7 = "ext_collection_drama_txt7";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT8 = "ext_collection_drama_txt8";
    public static final String KEY_EXT_COLLECTION_DRAMA_TXT9 = "ext_collection_drama_txt9";
    public static final String KEY_EXT_DRAMA_LIST_INT1 = "ext_drama_int1";
    public static final String KEY_EXT_DRAMA_LIST_INT10 = "ext_drama_int10";
    public static final String KEY_EXT_DRAMA_LIST_INT2 = "ext_drama_int2";
    public static final String KEY_EXT_DRAMA_LIST_INT3 = "ext_drama_int3";
    public static final String KEY_EXT_DRAMA_LIST_INT4 = "ext_drama_int4";
    public static final String KEY_EXT_DRAMA_LIST_INT5 = "ext_drama_int5";
    public static final String KEY_EXT_DRAMA_LIST_INT6 = "ext_drama_int6";
    public static final String KEY_EXT_DRAMA_LIST_INT7 = "ext_drama_int7";
    public static final String KEY_EXT_DRAMA_LIST_INT8 = "ext_drama_int8";
    public static final String KEY_EXT_DRAMA_LIST_INT9 = "ext_drama_int9";
    public static final String KEY_EXT_DRAMA_LIST_TXT1 = "ext_drama_txt1";
    public static final String KEY_EXT_DRAMA_LIST_TXT10 = "ext_drama_txt10";
    public static final String KEY_EXT_DRAMA_LIST_TXT2 = "ext_drama_txt2";
    public static final String KEY_EXT_DRAMA_LIST_TXT3 = "ext_drama_txt3";
    public static final String KEY_EXT_DRAMA_LIST_TXT4 = "ext_drama_txt4";
    public static final String KEY_EXT_DRAMA_LIST_TXT5 = "ext_drama_txt5";
    public static final String KEY_EXT_DRAMA_LIST_TXT6 = "ext_drama_txt6";
    public static final String KEY_EXT_DRAMA_LIST_TXT7 = "ext_drama_txt7";
    public static final String KEY_EXT_DRAMA_LIST_TXT8 = "ext_drama_txt8";
    public static final String KEY_EXT_DRAMA_LIST_TXT9 = "ext_drama_txt9";
    /**
     * Stored in a text column of dramalist, even though the constant's name says EXT and the other
     * position-like values are integers.
     */
    public static final String KEY_EXT_DRAMA_WATCH_POSITION = "dramawatchposition";
    public static final String KEY_ID = "id";
    public static final String TABLENAME_COLLECTLIST = "collectiondramalist";
    public static final String TABLENAME_DRAMALIST = "dramalist";
    public static final String TAG = "ShortPlayDbAdapter";
    /**
     * Shared instance for getInstance; volatile so the double-checked locking there publishes a
     * fully constructed adapter to other threads. It is reset to null by close().
     */
    public static volatile ShortPlayDbAdapter mAdapter;
    /**
     * Filled lazily by init() from DBHelper.getInstance() and kept for later reopens of mDB.
     */
    public DBHelper mDBHelper;

    @Override
    public synchronized void open() {
        if (!isOpen()) {
            init();
        }
    }

    @Override
    public void init() {
        // The helper is fetched only once; later calls reuse it even after the database has been
        // closed.
        if (this.mDBHelper == null) {
            this.mDBHelper = DBHelper.getInstance();
        }
        // Opens again when mDB was never set or was closed. If getWritableDatabase throws, the
        // error is only logged and mDB keeps its old value, possibly null, so later queries fail
        // inside their own try blocks.
        if (this.mDB == null || !this.mDB.isOpen()) {
            try {
                this.mDB = this.mDBHelper.getWritableDatabase();
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Opens the database at construction, so an adapter from getInstance is ready without a
     * separate open() call.
     */
    public ShortPlayDbAdapter() {
        init();
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two
     * adapters.
     */
    public static ShortPlayDbAdapter getInstance() {
        if (mAdapter == null) {
            synchronized (ShortPlayDbAdapter.class) {
                if (mAdapter == null) {
                    mAdapter = new ShortPlayDbAdapter();
                }
            }
        }
        return mAdapter;
    }

    @Override
    public synchronized void close() {
        // When mDB was never opened, nothing happens and the singleton is kept.
        if (this.mDB != null) {
            this.mDB.close();
            // drop the singleton so the next getInstance() reopens the database
            synchronized (ShortPlayDbAdapter.class) {
                mAdapter = null;
            }
        }
    }

    /**
     * Uses a bound argument for the id. Only the first matching row is read; dramaid is UNIQUE, so
     * at most one row can match. Returns null when nothing matches or the query throws, and the
     * cursor is closed in every case.
     */
    public DramaItem queryDramaById(String id) {
        DramaItem drama = null;
        Cursor cursor = null;
        try {
            cursor = query("dramalist", null, "dramaid=?", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                drama = DramaItem.buildByCursor(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drama;
    }

    /**
     * Returns every dramalist row in cursor order, with no ORDER BY. The list is empty, never
     * null, when the table is empty or the query fails; only the exception message is logged.
     */
    public ArrayList<DramaItem> queryALLDramas() {
        ArrayList<DramaItem> bookItems = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = execRawQuery("select * from dramalist");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    bookItems.add(DramaItem.buildByCursor(cursor));
                }
            }
        } catch (Exception e) {
            LOG.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookItems;
    }

    /**
     * Shorthand that passes true as the second argument.
     */
    public synchronized long insertDrama(DramaItem drama) {
        return insertDrama(drama, true);
    }

    /**
     * Returns -1 for a null item without touching the database; otherwise returns whatever insert
     * gives back. Because dramaid is UNIQUE, a second row with the same dramaid violates the
     * constraint.
     */
    public synchronized long insertDrama(DramaItem drama, boolean updateWordbook) {
        long rowId;
        if (drama == null) {
            rowId = -1;
        } else {
            rowId = insert("dramalist", null, DramaItem.toContentValue(drama));
        }
        return rowId;
    }

    /**
     * The id is joined into the WHERE text as a number, for example 42 gives "dramaid=42". Returns
     * true only when at least one row was removed. Exceptions are swallowed, so a failed delete
     * also reads as false.
     */
    public boolean deleteDramaById(long bookId) {
        boolean deleted = false;
        try {
            if (delete("dramalist", "dramaid=" + bookId, null) > 0) {
                deleted = true;
            }
        } catch (Exception e) {
        }
        return deleted;
    }

    /**
     * item must not be null: the log line dereferences it before the try block. The WHERE text is
     * built by joining, so an id of 7 gives "dramaid=7". Returns the number of updated rows, or -1
     * when update throws.
     */
    public int updateDrama(DramaItem item) {
        int ret = -1;
        LOG.I("LOG", "UpdateBook:" + item.mName + " BookId:" + item.mDramaID);
        try {
            ret = update("dramalist", DramaItem.toContentValue(item), "dramaid=" + item.mDramaID, null);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return ret;
    }

    /**
     * Reads through getInstance() rather than this, so after close() it runs on whichever adapter
     * is current. Like queryALLDramas, it returns an empty list on no rows or on failure.
     */
    public ArrayList<CollectionDramaItem> queryALLDramaCollections() {
        ArrayList<CollectionDramaItem> collections = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getInstance().execRawQuery("select * from collectiondramalist");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    collections.add(CollectionDramaItem.buildByCursor(cursor));
                }
            }
        } catch (Exception e) {
            LOG.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return collections;
    }

    /**
     * Unlike queryDramaById, the cursor is not checked for null; a null cursor throws in
     * moveToFirst, the catch logs it, and the method returns null, the same result as no match.
     */
    public synchronized CollectionDramaItem queryCollection(String id) {
        CollectionDramaItem collection = null;
        Cursor cursor = null;
        try {
            cursor = query("collectiondramalist", null, "collectiondramaid=?", new String[]{id}, null, null, null);
            if (cursor.moveToFirst()) {
                collection = CollectionDramaItem.buildByCursor(cursor);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return collection;
    }

    /**
     * The inner synchronized(this) takes the lock the method already holds; Java monitors are
     * reentrant, so this does not deadlock. A null item gives -1 and no insert.
     */
    public synchronized long insertCollection(CollectionDramaItem drama) {
        long j = -1;
        synchronized (this) {
            if (drama != null) {
                j = insert("collectiondramalist", null, CollectionDramaItem.toContentValue(drama));
            }
        }
        return j;
    }

    /**
     * A null or empty id returns -1 before any database call, which keeps an empty selection
     * argument away from the delete. Otherwise it returns the count of removed rows, 0 when none
     * matched, or -1 on an exception.
     */
    public int deleteCollection(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        int ret = -1;
        try {
            ret = delete("collectiondramalist", "collectiondramaid=?", new String[]{id});
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Matches the row by collectionId turned into text, and writes every column toContentValue
     * produces. collection must not be null, or the NullPointerException is caught and -1 is
     * returned.
     */
    public int updateCollection(CollectionDramaItem collection) {
        int ret = -1;
        try {
            ret = update("collectiondramalist", CollectionDramaItem.toContentValue(collection), "collectiondramaid=?", new String[]{String.valueOf(collection.collectionId)});
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Partial update: only the columns the caller put into cv change. The result is the updated
     * row count or -1 on an exception.
     */
    public int updateCollection(String collectionid, ContentValues cv) {
        int ret = -1;
        try {
            ret = update("collectiondramalist", cv, "collectiondramaid=?", new String[]{collectionid});
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Writes the last watch time and current watch index together. Overload choice matters here: a
     * call such as updateLastTimeByCollectId(id, 5, 2) has an int second argument, so Java picks
     * the more specific (String, int, int) overload and writes total and state instead. The time
     * must be a long to reach this method.
     */
    public int updateLastTimeByCollectId(String collectionid, long time, int watchindex) {
        int ret = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_COLLECTION_DRAMA_LAST_WATCH_TIME, Long.valueOf(time));
            cv.put(KEY_COLLECTION_DRAMA_CURRENT_WATCH_INDEX, Integer.valueOf(watchindex));
            ret = update("collectiondramalist", cv, "collectiondramaid=?", new String[]{collectionid});
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Despite its name, this overload writes the episode total and state, not a watch time. The
     * state column is declared text, so SQLite's text affinity stores an int such as 2 as "2".
     */
    public int updateLastTimeByCollectId(String collectionid, int total, int state) {
        int ret = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_COLLECTION_DRAMA_TOTAL, Integer.valueOf(total));
            cv.put(KEY_COLLECTION_DRAMA_STATE, Integer.valueOf(state));
            ret = update("collectiondramalist", cv, "collectiondramaid=?", new String[]{collectionid});
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Builds the dramalist schema of 26 columns: the autoincrement id, the UNIQUE dramaid, name,
     * total, watch index, watch position, then ten text and ten integer extension columns. "if not
     * exists" makes a second run on an existing table a no-op. It does not add columns to an older
     * table.
     */
    public String getSQLCreateDramaList() {
        List<Field> fields = new ArrayList();
        fields.add(new Field("id", "integer primary key autoincrement"));
        fields.add(new Field("dramaid", "text UNIQUE"));
        fields.add(new Field("dramaname", "text"));
        fields.add(new Field(KEY_DRAMA_TOTAL, "integer"));
        fields.add(new Field(KEY_DRAMA_WATCH_INDEX, "integer"));
        fields.add(new Field(KEY_EXT_DRAMA_WATCH_POSITION, "text"));
        fields.add(new Field("ext_drama_txt1", "text"));
        fields.add(new Field("ext_drama_txt2", "text"));
        fields.add(new Field("ext_drama_txt3", "text"));
        fields.add(new Field("ext_drama_txt4", "text"));
        fields.add(new Field("ext_drama_txt5", "text"));
        fields.add(new Field("ext_drama_txt6", "text"));
        fields.add(new Field("ext_drama_txt7", "text"));
        fields.add(new Field("ext_drama_txt8", "text"));
        fields.add(new Field("ext_drama_txt9", "text"));
        fields.add(new Field("ext_drama_txt10", "text"));
        fields.add(new Field("ext_drama_int1", "integer"));
        fields.add(new Field("ext_drama_int2", "integer"));
        fields.add(new Field("ext_drama_int3", "integer"));
        fields.add(new Field("ext_drama_int4", "integer"));
        fields.add(new Field("ext_drama_int5", "integer"));
        fields.add(new Field("ext_drama_int6", "integer"));
        fields.add(new Field("ext_drama_int7", "integer"));
        fields.add(new Field("ext_drama_int8", "integer"));
        fields.add(new Field("ext_drama_int9", "integer"));
        fields.add(new Field("ext_drama_int10", "integer"));
        String sql = "create table if not exists dramalist (";
        int size = fields.size();
        // A comma follows every field except the last, so the result reads "create table if not
        // exists dramalist (id integer primary key autoincrement,dramaid text
        // UNIQUE,...,ext_drama_int10 integer);".
        for (int i = 0; i < size; i++) {
            Field field = (Field) fields.get(i);
            if (field != null) {
                sql = sql + field.FieldName + " " + field.FieldType;
                if (i != size - 1) {
                    sql = sql + ",";
                }
            }
        }
        return sql + ");";
    }

    /**
     * Builds the collectiondramalist schema of 29 columns: id, the UNIQUE collectiondramaid, name,
     * cover path, total, current watch index, state, update index and last watch time, then ten
     * text and ten integer extension columns. The update methods above rely on these exact names.
     */
    public String getSQLCreateCollectionDramaList() {
        List<Field> fields = new ArrayList();
        fields.add(new Field("id", "integer primary key autoincrement"));
        fields.add(new Field("collectiondramaid", "text UNIQUE"));
        fields.add(new Field("collectiondramaname", "text"));
        fields.add(new Field("collectiondcoverpath", "text"));
        fields.add(new Field(KEY_COLLECTION_DRAMA_TOTAL, "integer"));
        fields.add(new Field(KEY_COLLECTION_DRAMA_CURRENT_WATCH_INDEX, "integer"));
        fields.add(new Field(KEY_COLLECTION_DRAMA_STATE, "text"));
        fields.add(new Field(KEY_COLLECTION_DRAMA_UPDATE_INDEX, "integer"));
        fields.add(new Field(KEY_COLLECTION_DRAMA_LAST_WATCH_TIME, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT1, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT2, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT3, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT4, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT5, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT6, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT7, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT8, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT9, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_TXT10, "text"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT1, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT2, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT3, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT4, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT5, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT6, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT7, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT8, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT9, "integer"));
        fields.add(new Field(KEY_EXT_COLLECTION_DRAMA_INT10, "integer"));
        String sql = "create table if not exists collectiondramalist (";
        int size = fields.size();
        // Same joining rule as the dramalist builder: fields are separated by commas with none
        // after the last, and the string is closed with ");".
        for (int i = 0; i < size; i++) {
            Field field = (Field) fields.get(i);
            if (field != null) {
                sql = sql + field.FieldName + " " + field.FieldType;
                if (i != size - 1) {
                    sql = sql + ",";
                }
            }
        }
        return sql + ");";
    }
}
