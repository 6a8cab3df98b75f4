/*
 * Maps one saved collection row between its SQLite columns and public fields. buildByCursor reads
 * the cursor's current row, toContentValue produces the values for an insert or update, and update
 * applies a partial set of changed values to an in-memory copy. All three methods use the same
 * column name strings, which must stay in step with each other.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Keep;

@Keep
public class CollectionDramaItem {
    public String collectionId;
    public String coverPath;
    public String collectionName;
    public int totalNum;
    public int currentWatchIndex;
    public int updateState;
    public int updateWatchIndex;
    public int isHotPlay;
    /**
     * Stays zero until a row or an update supplies a watch time.
     */
    public long lastWatchTime = 0;


    /**
     * Reads whichever row the cursor currently points at, so the caller must move it onto a row
     * first. getColumnIndex returns -1 for a name missing from the result set, so the query must
     * select every column named here.
     */
    public static CollectionDramaItem buildByCursor(Cursor cursor) {
        CollectionDramaItem item = new CollectionDramaItem();
        item.collectionId = cursor.getString(cursor.getColumnIndex("collectiondramaid"));
        item.collectionName = cursor.getString(cursor.getColumnIndex("collectiondramaname"));
        item.coverPath = cursor.getString(cursor.getColumnIndex("collectiondcoverpath"));
        item.totalNum = cursor.getInt(cursor.getColumnIndex("collectionddramatotal"));
        item.updateWatchIndex = cursor.getInt(cursor.getColumnIndex("collectionddramaupdateindex"));
        item.updateState = cursor.getInt(cursor.getColumnIndex("collectionddramastate"));
        item.currentWatchIndex = cursor.getInt(cursor.getColumnIndex("collectionwatchdramaindex"));
        item.lastWatchTime = cursor.getLong(cursor.getColumnIndex("collectionlastwatchtime"));
        // The hot-play flag lives in the generic ext_collection_drama_int1 column rather than one
        // named after it.
        item.isHotPlay = cursor.getInt(cursor.getColumnIndex("ext_collection_drama_int1"));
        return item;
    }


    /**
     * Puts every field, including collectionId, under the same keys buildByCursor reads back. A
     * row written from these values therefore rebuilds into the same field values.
     */
    public static ContentValues toContentValue(CollectionDramaItem item) {
        ContentValues values = new ContentValues();
        values.put("collectiondramaid", item.collectionId);
        values.put("collectiondramaname", item.collectionName);
        values.put("collectiondcoverpath", item.coverPath);
        values.put("collectionddramatotal", item.totalNum);
        values.put("collectionddramaupdateindex", item.updateWatchIndex);
        values.put("collectionddramastate", item.updateState);
        values.put("collectionwatchdramaindex", item.currentWatchIndex);
        values.put("collectionlastwatchtime", item.lastWatchTime);
        values.put("ext_collection_drama_int1", item.isHotPlay);
        return values;
    }

    @Override
    public String toString() {
        return "CollectionDramaItem{" +
                "collectionId='" + collectionId + '\'' +
                ", collectionName='" + collectionName + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", totalNum=" + totalNum +
                ", currentWatchIndex=" + currentWatchIndex +
                ", updateState=" + updateState +
                ", updateWatchIndex=" + updateWatchIndex +
                ", lastWatchTime=" + lastWatchTime +
                '}';
    }

    /**
     * Copies only the keys present in values and leaves the other fields as they are. For example,
     * values holding just collectionwatchdramaindex=5 sets currentWatchIndex to 5 and changes
     * nothing else.
     */
    public void update(ContentValues values) {
        if (values.containsKey("collectiondramaname"))
            collectionName = values.getAsString("collectiondramaname");
        if (values.containsKey("collectiondcoverpath"))
            coverPath = values.getAsString("collectiondcoverpath");
        if (values.containsKey("collectionddramatotal"))
            totalNum = values.getAsInteger("collectionddramatotal");
        if (values.containsKey("collectionddramaupdateindex"))
            updateWatchIndex = values.getAsInteger("collectionddramaupdateindex");
        if (values.containsKey("collectionddramastate"))
            updateState = values.getAsInteger("collectionddramastate");
        if (values.containsKey("collectionwatchdramaindex"))
            currentWatchIndex = values.getAsInteger("collectionwatchdramaindex");
        if (values.containsKey("collectionlastwatchtime"))
            lastWatchTime = values.getAsLong("collectionlastwatchtime");
    }
}
