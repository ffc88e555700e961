/*
 * Keeps one row per game download task in a single SQLite table and maps those rows to
 * DownloadTaskData objects. The one-argument constructor opens the fixed database file at version
 * 2. onCreate builds the table, and onUpgrade rebuilds it when the stored version is 1.
 * Single-game lookup, delete and the two updates match on the gameid column, and every query
 * method opens the writable database itself, so callers only need to construct the helper.
 */
package com.eldanor.embedded.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLLiteDatabase帮助类
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "wufunpay_database.db";// 数据库名
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the older stored version when an
     * existing database is opened.
     */
    public static final int DB_VERSION = 2;//数据库版本
    public static final String TABLE_NAME = "downloadGameTable";// 表名
    public static final String GAMEID = "gameid";//游戏ID
    public static final String DOWNLOADURL = "downloadurl";//下载地址
    public static final String DOWNLOADPATH = "downloadpath";//下载后保存地址
    public static final String PACKAGENAME = "packagename";//游戏包名
    public static final String STATUS = "status";//游戏下载状态
    public static final String PROGRESS = "progress";//下载进度

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * These constructors pass name, factory and version straight to SQLiteOpenHelper, so they can
     * open another file or version, while onCreate still builds the same table.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key, and gameid has no unique constraint. The status and
        // progress types contain INT, so SQLite gives those columns integer affinity.
        String sql = "create table " + TABLE_NAME + "(" + "_id integer primary key autoincrement, " + GAMEID + " varchar" + ", " + DOWNLOADURL + " varchar" + "," + DOWNLOADPATH + " varchar" +
                "," + PACKAGENAME + " varchar" + "," + STATUS + " varint" + "," + PROGRESS + " varint" + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version of 1 triggers the drop and recreate, and that drop loses every
        // saved task. Any other old version leaves the table as it is.
        if (oldVersion == 1) {
            db.execSQL("drop table if exists " + TABLE_NAME);
            onCreate(db);
        }
    }


    /**
     * Returns null when no row has this gameid. When several rows match, only the first row the
     * cursor yields is read.
     */
    public DownloadTaskData findDownloadData(String gameid) {
        SQLiteDatabase read = getWritableDatabase();
        Cursor cursor = read.query(TABLE_NAME, new String[]{DOWNLOADURL, DOWNLOADPATH, PACKAGENAME, STATUS, PROGRESS},
                GAMEID + " = ? ", new String[]{gameid}, null, null, null);
        // Column indices are resolved once, before any row is read, and match the projection
        // above.
        int downloadurlIndex = cursor.getColumnIndex(DOWNLOADURL);
        int downloadpathIndex = cursor.getColumnIndex(DOWNLOADPATH);
        int packagenameIndex = cursor.getColumnIndex(PACKAGENAME);
        int statusIndex = cursor.getColumnIndex(STATUS);
        int progressIndex = cursor.getColumnIndex(PROGRESS);
        // On a new cursor moveToNext goes to the first row and returns false for an empty result.
        if (cursor.moveToNext()) {
            //从数据库中读取该游戏
            DownloadTaskData data = new DownloadTaskData();
            data.setDownloadurl(cursor.getString(downloadurlIndex));
            data.setDownloadpath(cursor.getString(downloadpathIndex));
            data.setStatus(cursor.getInt(statusIndex));
            data.setProgress(cursor.getInt(progressIndex));
            data.setPackagename(cursor.getString(packagenameIndex));
            data.setGameid(gameid);
            // The cursor is closed on both return paths.
            cursor.close();
            return data;
        }
        cursor.close();
        return null;
    }

    public List<DownloadTaskData> findAllTask() {
        SQLiteDatabase read = getWritableDatabase();
        // A null projection and a null selection return every column of every row. The list is
        // empty but not null when the table has no rows.
        Cursor cursor = read.query(TABLE_NAME, null, null, null, null, null, null);
        List<DownloadTaskData> list = new ArrayList<>();
        int gameidIndex = cursor.getColumnIndex(GAMEID);
        int downloadurlIndex = cursor.getColumnIndex(DOWNLOADURL);
        int downloadpathIndex = cursor.getColumnIndex(DOWNLOADPATH);
        int packagenameIndex = cursor.getColumnIndex(PACKAGENAME);
        int statusIndex = cursor.getColumnIndex(STATUS);
        int progressIndex = cursor.getColumnIndex(PROGRESS);
        while (cursor.moveToNext()) {
            DownloadTaskData data = new DownloadTaskData();
            data.setDownloadurl(cursor.getString(downloadurlIndex));
            data.setDownloadpath(cursor.getString(downloadpathIndex));
            data.setStatus(cursor.getInt(statusIndex));
            data.setProgress(cursor.getInt(progressIndex));
            data.setGameid(cursor.getString(gameidIndex));
            data.setPackagename(cursor.getString(packagenameIndex));
            list.add(data);
        }

        cursor.close();
        return list;
    }

    /**
     * Returns the number of rows whose status equals 11. Each matching row is read into a
     * DownloadTaskData, and the size of the resulting list is returned.
     */
    public int findStayInstallNumber() {
        SQLiteDatabase read = getWritableDatabase();
        Cursor cursor = read.query(TABLE_NAME, new String[]{GAMEID, DOWNLOADURL, DOWNLOADPATH, PACKAGENAME, STATUS, PROGRESS},
                STATUS + " = ? ", new String[]{"11"}, null, null, null);
        int downloadurlIndex = cursor.getColumnIndex(DOWNLOADURL);
        int downloadpathIndex = cursor.getColumnIndex(DOWNLOADPATH);
        int packagenameIndex = cursor.getColumnIndex(PACKAGENAME);
        int gameidIndex = cursor.getColumnIndex(GAMEID);
        int progressIndex = cursor.getColumnIndex(PROGRESS);
        List<DownloadTaskData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            //从数据库中读取该游戏
            DownloadTaskData data = new DownloadTaskData();
            data.setDownloadurl(cursor.getString(downloadurlIndex));
            data.setDownloadpath(cursor.getString(downloadpathIndex));
            // Set directly because the selection only matches this value, so the status column
            // index is never looked up.
            data.setStatus(11);
            data.setProgress(cursor.getInt(progressIndex));
            data.setPackagename(cursor.getString(packagenameIndex));
            data.setGameid(cursor.getString(gameidIndex));
            list.add(data);
        }

        cursor.close();
        return list.size();
    }

    /**
     * Removes every row with this gameid and does nothing when none match.
     */
    public void deletTask(String gameid) {
        SQLiteDatabase sq = getWritableDatabase();
        sq.delete(TABLE_NAME, GAMEID + " = ? ", new String[]{gameid});
    }

    /**
     * Changes only the progress column of rows with this gameid. If no row matches, nothing is
     * inserted.
     */
    public void updateDownloadTaskProgress(String id, int progress) {
        ContentValues values = new ContentValues();
        values.put(PROGRESS, progress);
        getWritableDatabase().update(TABLE_NAME, values, GAMEID + "= ? ", new String[]{id});
    }

    /**
     * Changes only the status column of rows with this gameid. If no row matches, nothing is
     * inserted.
     */
    public void updateDownloadTaskStatus(String id, int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        getWritableDatabase().update(TABLE_NAME, values, GAMEID + "= ? ", new String[]{id});
    }
}
