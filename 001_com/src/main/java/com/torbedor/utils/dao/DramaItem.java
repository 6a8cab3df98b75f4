/*
 * Holds one row of the drama table and converts it both ways. buildByCursor reads the cursor's
 * current row by column name, and toContentValue writes the same five columns back, so the two key
 * lists must match.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;

public class DramaItem{
    public long mDramaID;
    public String mName;
    public int mTotal;
    public int mWatchIndex;
    public long mWatchPosition;


    /**
     * The cursor must already sit on a row, and the query must select every column named below,
     * since a missing name yields index -1.
     */
    public static DramaItem buildByCursor(Cursor cursor){
        DramaItem dramaItem = new DramaItem();
        dramaItem.mDramaID = cursor.getLong(cursor.getColumnIndex("dramaid"));
        dramaItem.mName = cursor.getString(cursor.getColumnIndex("dramaname"));
        dramaItem.mTotal = cursor.getInt(cursor.getColumnIndex("dramatotal"));
        dramaItem.mWatchIndex = cursor.getInt(cursor.getColumnIndex("dramawatchindex"));
        dramaItem.mWatchPosition = cursor.getLong(cursor.getColumnIndex("dramawatchposition"));
        return dramaItem;
    }


    /**
     * The dramaid, dramatotal and other numeric fields are boxed into ContentValues under the keys
     * buildByCursor reads.
     */
    public static ContentValues toContentValue(DramaItem item) {
        ContentValues values = new ContentValues();
        values.put("dramaid", item.mDramaID);
        values.put("dramaname", item.mName);
        values.put("dramatotal", item.mTotal);
        values.put("dramawatchindex", item.mWatchIndex);
        values.put("dramawatchposition", item.mWatchPosition);
        return values;
    }

}
