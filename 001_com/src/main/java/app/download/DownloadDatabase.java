/*
 * Persists download tasks in one SQLite table, keyed by a unique file path, and rebuilds them from
 * it. DownloadDao owns the database handle through OpenHelper and runs the row queries, inserts,
 * updates and deletes. The outer class adds synchronized entry points, an in-memory status cache
 * used to skip redundant writes, and readTask, which turns a cursor row back into a DownloadTask2.
 * Every DAO write does nothing while the handle is closed, and within this class only loadAll
 * opens it, so it has to run before putTask or updateTask can persist anything.
 */
package app.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;

import download.task.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 负责下载任务数据库持久化与恢复：
 * - OpenHelper: 创建表。
 * - DownloadDao: 增删改查。
 * - 从游标恢复任务。
 */
public class DownloadDatabase {
    /**
     * Column names shared by createTableSql, the DAO writes and readTask; the DAO's SQL strings
     * also spell several of them out literally, so changing a constant alone does not rename the
     * column everywhere.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ROW_ID = "_id";
    public static final String COLUMN_FILE_PATH = "FilePath";
    public static final String COLUMN_BASE = "Base";
    public static final String COLUMN_EXT = "Ext";
    public static final String COLUMN_DOWNLOAD_STATUS = "DownloadStatus";
    public static final String COLUMN_DOWNLOAD_FILE_NAME = "DownloadFileName";
    public static final String COLUMN_DOWNLOAD_FILE_SIZE = "DownloadFileSize";
    public static final String COLUMN_DOWNLOAD_URL = "DownloadURL";
    public static final String COLUMN_AUTO_STATUS = "AutoStatus";
    public static final String COLUMN_EXT2 = "Ext2";
    public static final String COLUMN_EXT3 = "Ext3";
    public static final String COLUMN_EXT4 = "Ext4";
    public static final String COLUMN_EXT5 = "Ext5";
    public static final String COLUMN_EXT6 = "Ext6";
    public static final String TABLE_NAME = "TBFileDownload";
    /**
     * Passed to OpenHelper as the schema version; onUpgrade and onDowngrade have empty bodies, so
     * changing it leaves an existing table as it is.
     */
    public static final int DB_VERSION = 1;
    /**
     * Name and SQL type pair used only to assemble the create statement.
     */
    public static final class Column {
        public String name;
        public String sqlType;

        public Column(String name, String sqlType) {
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    /**
     * Joins each column's name and type with commas, giving "create table if not exists
     * TBFileDownload (id integer primary key autoincrement,FilePath text UNIQUE,Base text,...,Ext6
     * text);". The UNIQUE constraint on FilePath is what lets the DAO treat the path as the row
     * key.
     */
    public static final String createTableSql() {
        List<DownloadDatabase.Column> columns = new ArrayList<DownloadDatabase.Column>();
        columns.add(new DownloadDatabase.Column(COLUMN_ID, "integer primary key autoincrement"));
        columns.add(new DownloadDatabase.Column(COLUMN_FILE_PATH, "text UNIQUE"));
        columns.add(new DownloadDatabase.Column(COLUMN_BASE, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_EXT, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_DOWNLOAD_STATUS, "integer"));
        columns.add(new DownloadDatabase.Column(COLUMN_DOWNLOAD_FILE_NAME, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_DOWNLOAD_FILE_SIZE, "integer"));
        columns.add(new DownloadDatabase.Column(COLUMN_DOWNLOAD_URL, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_AUTO_STATUS, "integer"));
        columns.add(new DownloadDatabase.Column(COLUMN_EXT2, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_EXT3, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_EXT4, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_EXT5, "text"));
        columns.add(new DownloadDatabase.Column(COLUMN_EXT6, "text"));
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(TABLE_NAME).append(" (");
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            DownloadDatabase.Column column = columns.get(i);
            if (column == null) {
                continue;
            }
            sb.append(column.name).append(" ").append(column.sqlType);
            // A comma follows every column except the one at the last index.
            if (i != size - 1) {
                sb.append(",");
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Non-static inner helper that names the database file after the table and takes the
     * application context from ContextUtils; onCreate runs only when that database does not yet
     * exist.
     */
    public class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper() {
            super(ContextUtils.getContext(), TABLE_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * An empty override replaces SQLiteOpenHelper's default, which throws when the stored
         * version is newer than DB_VERSION.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DownloadDao dao;
    /**
     * Last status that putTask wrote for each file path, used to skip writes whose status has not
     * changed; updateTask does not touch it.
     */
    public LinkedHashMap<String, Integer> statusByPath = new LinkedHashMap<String, Integer>();

    public DownloadDatabase() {
        dao = new DownloadDao();
    }

    /**
     * Holds the single database handle. The open and close methods synchronize on the DAO, while
     * the private query and write helpers are reached only through the outer class's synchronized
     * methods.
     */
    public class DownloadDao {
        public SQLiteDatabase db;
        public OpenHelper helper;

        public DownloadDao() {
        }

        /**
         * Lazily creates the helper, then asks for a writable handle only when none is open, so
         * repeated calls reuse one connection. Any failure, including one from
         * getWritableDatabase, is logged and swallowed, so callers must check isOpen rather than
         * expect an exception.
         */
        public synchronized void openDb() {
            if (this.helper == null) {
                this.helper = new OpenHelper();
            }
            try {
                if (this.db == null || !this.db.isOpen()) {
                    this.db = this.helper.getWritableDatabase();
                }
                this.ensureOpen();
            } catch (Throwable ex) {
                LOG.e(ex);
            }
        }

        public synchronized void closeDb() {
            if (this.isOpen()) {
                this.db.close();
            }
        }

        public synchronized boolean isOpen() {
            return this.db != null && this.db.isOpen();
        }

        public synchronized void ensureOpen() {
            if (!this.isOpen()) {
                this.openDb();
            }
        }

        /**
         * Returns the first row whose FilePath matches, parsed through readTask. It returns null
         * when the database is closed, no row matches, the query throws SQLException or readTask
         * cannot parse the row, and the finally block closes the cursor in every case.
         */
        private DownloadTask2 queryByPath(String path) {
            if (!this.isOpen()) {
                return null;
            }
            Cursor cursor = null;
            try {
                cursor = this.db.query(TABLE_NAME, null, "FilePath=?", new String[]{path}, null, null, null);
                if (cursor.moveToFirst()) {
                    DownloadTask2 result = readTask(cursor);
                    return result;
                }
                return null;
            } catch (SQLException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Existence is judged by a full parse of the row, so a row that readTask rejects counts as
         * absent.
         */
        private boolean exists(String path) {
            DownloadTask2 task = queryByPath(path);
            return task != null;
        }

        /**
         * Returns a cursor over every row, or null when the database is closed; the caller owns
         * the cursor and must close it, as loadAll does.
         */
        private Cursor rawQueryAll() {
            return this.isOpen() ? this.db.rawQuery("select * from TBFileDownload", null) : null;
        }

        /**
         * Returns true only when at least one row with exactly this path was removed; a closed
         * handle or an SQLiteException yields false.
         */
        private boolean deleteByPath(String filePathName) {
            boolean result = false;
            try {
                if (db != null && db.isOpen() && this.db.delete("TBFileDownload", "FilePath =?", new String[]{filePathName}) > 0) {
                    result = true;
                }
            } catch (SQLiteException e) {
            }
            return result;
        }

        /**
         * Inserts a full row the first time a path is seen. Afterwards it updates only Ext,
         * AutoStatus, DownloadStatus and DownloadFileSize, so Base, DownloadFileName, DownloadURL
         * and Ext2 (the create time) keep their first-written values. Any exception, including one
         * from a null nested field, is logged and dropped.
         */
        private void upsert(DownloadTask2 info) {
            try {
                if (!this.isOpen()) {
                    return;
                } else {
                    if (info != null) {
                        ContentValues values = new ContentValues();
                        // Ext holds the extra object serialized as JSON, or an empty string when
                        // there is none.
                        String ext = info.info.extra == null ? "" : info.info.extra.toJson().toString();
                        if (!this.exists(info.downloadInfo.filePathName)) {
                            values.put("FilePath", info.downloadInfo.filePathName);
                            values.put("Base", info.info.toJsonString());
                            values.put("Ext", ext);
                            // AutoStatus stores isCompleted as 1 or 0, and readTask restores
                            // isCompleted only when the value is exactly 1.
                            values.put("AutoStatus", info.info.isCompleted ? 1 : 0);
                            values.put("Ext2", info.info.createTime);
                            values.put("DownloadFileName", info.info.fileName);
                            values.put("DownloadStatus", info.info.task.status);
                            values.put("DownloadFileSize", info.info.task.totalSize);
                            values.put("DownloadURL", info.info.url);
                            this.db.insert("TBFileDownload", null, values);
                        } else {
                            values.put("Ext", ext);
                            values.put("AutoStatus", info.info.isCompleted ? 1 : 0);
                            values.put("DownloadStatus", info.info.task.status);
                            values.put("DownloadFileSize", info.info.task.totalSize);
                            this.db.update("TBFileDownload", values, "FilePath= ?", new String[]{info.downloadInfo.filePathName});
                        }
                    }
                }
            } catch (Exception ex) {
                LOG.e(ex);
            }
        }
    }

    /**
     * Writes the task only when its status differs from the one last cached for that path; two
     * calls with status 2 for the same path give one upsert. The cache is updated before the
     * write, even when the handle is closed and upsert returns early, so a later call with the
     * same status will not write it.
     */
    public synchronized void putTask(DownloadTask2 i) {
        if (i != null) {
            String key = i.info.task.filePathName;
            if (statusByPath.containsKey(key) && statusByPath.get(key).intValue() == i.info.task.status) {
                return;
            }
            statusByPath.put(key, i.info.task.status);
            dao.upsert(i);
        }
    }

    public final synchronized boolean hasTask(String apkfilePath) {
        // Deletes the stored row for the path and returns whether a row was removed; an empty path
        // or a null DAO returns false without touching the database.
        return !STR.isEmpty(apkfilePath) && dao != null && dao.deleteByPath(apkfilePath);
    }

    @SuppressLint("Range")
    private DownloadTask2 readTask(Cursor cursor) {
        try {
            String baseStr = cursor.getString(cursor.getColumnIndex(COLUMN_BASE));
            String extStr = cursor.getString(cursor.getColumnIndex(COLUMN_EXT));
            int autoStatusInt = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_STATUS));
            boolean isAutoDownload = autoStatusInt == 1;
            String ext2 = cursor.getString(cursor.getColumnIndex(COLUMN_EXT2));
            PluginInfo2 info = PluginInfo2.fromJson(new JSONObject(baseStr));
            info.isCompleted = isAutoDownload;
            JSONObject object = STR.isEmptyNull(extStr) ? new JSONObject() : new JSONObject(extStr);
            info.fileName = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME));
            info.url = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL));
            int downloadFileSize = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_SIZE));
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS));
            String filePathName = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH));
            String skin = DownloadPaths.skinPath(info.name) + File.separator + "zy.skin";
            // A blank stored path is rebuilt from the file name through downloadPathFor. An
            // unreadable path that does not contain the application ID has its status reset to 0,
            // unless the task is type 2 and its zy.skin file under the skin directory is readable.
            if (STR.isEmptyNull(filePathName)) {
                filePathName = DownloadPaths.downloadPathFor(info.fileName);
            } else if (!filePathName.contains(APPUtil.APPLICATION_ID)) {
                if (!new File(filePathName).canRead()) {
                    if (info.type == 2 && new File(skin).canRead()) {
                        // 皮肤文件可读，保留状态
                    } else {
                        downloadStatus = 0;
                    }
                }
            }
            PluginExtra ext = PluginExtra.parse(object);
            info.task = new DownloadInfo(filePathName, info.url, downloadFileSize, info.isRange, true);
            // A stored status of 1 is restored as 2, and any other value is kept: 1 becomes 2,
            // while 3 stays 3.
            info.task.status = (downloadStatus == 1) ? 2 : downloadStatus;
            info.extra = ext;
            long createTime = System.currentTimeMillis();
            // Ext2 holds the create time as a decimal millisecond count; a null or empty value
            // falls back to the current time.
            info.createTime = ext2 == null || ext2.equals("") ? createTime : Long.parseLong(ext2);
            DownloadTask2 instance = new DownloadTask2(info);
            return instance;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Opens the database, then adds each parsable row to the caller's map, keyed by getFilePath().
     * Unparsable rows are skipped, a later row with the same key replaces the earlier value, and
     * entries already in the map can be overwritten. Errors are logged, and the cursor is closed
     * in finally.
     */
    public synchronized void loadAll(LinkedHashMap<String, DownloadTask2> result) {
        Cursor cursor = null;
        try {
            dao.openDb();
            cursor = dao.rawQueryAll();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DownloadTask2 info = readTask(cursor);
                    if (info != null) {
                        result.put(info.info.getFilePath(), info);
                    }
                }
            }
        } catch (Throwable ex) {
            LOG.e(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public synchronized void close() {
        if (dao != null && dao.isOpen()) {
            dao.closeDb();
        }
    }

    /**
     * Unlike putTask, writes whatever the status and leaves statusByPath unchanged, so a later
     * putTask may still compare against an older cached status.
     */
    public synchronized void updateTask(DownloadTask2 info) {
        if (info == null) {
            return;
        }
        if (dao == null) {
            return;
        }
        dao.upsert(info);
    }
}
