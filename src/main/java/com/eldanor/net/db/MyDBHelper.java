/*
 * Keeps download tasks in one SQLite table managed through SQLiteOpenHelper. Status and progress
 * updates, deletion and the single-task lookup all match rows by the gameid column. findAllTask
 * reads every row, and findStayInstallNumber counts the rows whose status is 11. Every method goes
 * through getWritableDatabase, so the table is created by onCreate on first use or rebuilt by
 * onUpgrade after a version change. Read methods build DownloadTaskData objects from cursor rows
 * and close the cursor before returning.
 */
package com.eldanor.net.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldanor.embedded.db.DownloadTaskData;

import java.util.ArrayList;
import java.util.List;

public class MyDBHelper extends SQLiteOpenHelper {

    /**
     * File name used only by the one-argument constructor; the other constructors take a name from
     * the caller.
     */
    public final static String DB_NAME = "wufunpay_database.db";

    public final static String TABLE_NAME = "downloadGameTable"; // 表名

    public final static String PACKAGENAME = "packagename"; // 包名

    public final static String DOWNLOADPATH = "downloadpath"; // 文件地址

    public final static String DOWNLOADURL = "downloadurl"; // 下载地址

    public final static String GAMEID = "gameid"; // 游戏

    public static final String STATUS = "status"; // 状态

    public static final String PROGRESS = "progress"; // 进度

    /**
     * Version passed by the one-argument constructor; raising it makes SQLiteOpenHelper call
     * onUpgrade with the stored old number.
     */
    public static final int DB_VERSION = 2; // 版本



    public MyDBHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

    }



    /**
     * Whatever name and version are given, onCreate and onUpgrade still build the same download
     * table.
     */
    public MyDBHelper(Context context, String name,

                      SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);

    }

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,

                      int version, DatabaseErrorHandler errorHandler) {

        super(context, name, factory, version, errorHandler);

    }



    @Override

    public void onCreate(SQLiteDatabase db) {

        // Column names match the constants above. _id is the autoincrement key, so gameid is not
        // unique, and updates or deletes by gameid touch every row that shares it. SQLite gives
        // the "varint" columns integer affinity because the type name contains INT.
        db.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, gameid varchar, "

                + "downloadurl varchar,downloadpath varchar,packagename varchar,status varint,progress varint)");

    }

    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only an upgrade from version 1 drops and recreates the table, discarding stored tasks;
        // from any other old version the existing table is kept.
        if(oldVersion==1){

            db.execSQL("drop table if exists " + TABLE_NAME);

            onCreate(db);

        }

    }



    /**

     * 更新状态

     * */

    public void updateDownloadTaskStatus(String id, int status){

        ContentValues values = new ContentValues();

        values.put(MyDBHelper.STATUS, status);

        // Sets the status on every row whose gameid equals id; if no row matches, nothing changes
        // and no error is raised.
        getWritableDatabase().update(TABLE_NAME, values, GAMEID + "= ? ", new String[]{id});

    }

    /**

     * 更新进度

     * */

    public void updateDownloadTaskProgress(String id, int progress){

        ContentValues values = new ContentValues();

        values.put(MyDBHelper.PROGRESS, progress);

        getWritableDatabase().update(TABLE_NAME, values, GAMEID + "= ? ", new String[]{id});

    }



    /**

     * 找出所有的任务

     */

    public List<DownloadTaskData> findAllTask() {

        // A null projection returns all columns, so each index below is looked up by name instead
        // of assumed by position.
        Cursor cursor = getWritableDatabase().query(TABLE_NAME,null,null,null,null,null,null);

        List<DownloadTaskData> list = new ArrayList<>();

        DownloadTaskData downdata;

        int gameid = cursor.getColumnIndex(GAMEID);

        int downloadurl = cursor.getColumnIndex(DOWNLOADURL);

        int downloadpath = cursor.getColumnIndex(DOWNLOADPATH);

        int packagename = cursor.getColumnIndex(PACKAGENAME);

        int status = cursor.getColumnIndex(STATUS);

        int progress = cursor.getColumnIndex(PROGRESS);

        // Each row becomes a new object; an empty table gives an empty list, not null.
        while (cursor.moveToNext()){

            downdata = new DownloadTaskData();

            downdata.setDownloadurl(cursor.getString(downloadurl));

            downdata.setDownloadpath(cursor.getString(downloadpath));

            downdata.setStatus(cursor.getInt(status));

            downdata.setProgress(cursor.getInt(progress));

            downdata.setGameid(cursor.getString(gameid));

            downdata.setPackagename(cursor.getString(packagename));

            list.add(downdata);

        }

        cursor.close();

        return list;

    }



    /**

     * 删除数据

     * */

    public void deletTask(String id){

        // Removes every row with this gameid, including duplicates.
        getWritableDatabase().delete(TABLE_NAME, GAMEID + " = ? ", new String[]{id});

    }



    public DownloadTaskData findDownloadData(String gameid) {

        // gameid is not in the projection, so further down it is filled from the argument rather
        // than read from the row.
        Cursor cursor = getWritableDatabase().query(TABLE_NAME,

                new String[]{ DOWNLOADURL,DOWNLOADPATH,PACKAGENAME,STATUS,PROGRESS}, GAMEID + " = ? ",

                new String[]{gameid}, null, null, null);

        int downloadurl = cursor.getColumnIndex(DOWNLOADURL);

        int downloadpath = cursor.getColumnIndex(DOWNLOADPATH);

        int packagename = cursor.getColumnIndex(PACKAGENAME);

        int status = cursor.getColumnIndex(STATUS);

        int progress = cursor.getColumnIndex(PROGRESS);



        // When several rows share the gameid, only the first is returned; with no match the method
        // returns null. The cursor is closed on both paths.
        if(cursor.moveToNext()){

            DownloadTaskData downdata = new DownloadTaskData();

            downdata.setDownloadurl(cursor.getString(downloadurl));

            downdata.setDownloadpath(cursor.getString(downloadpath));

            downdata.setStatus(cursor.getInt(status));

            downdata.setProgress(cursor.getInt(progress));

            downdata.setPackagename(cursor.getString(packagename));

            downdata.setGameid(gameid);

            cursor.close();

            return downdata;

        }

        cursor.close();

        return null;

    }



    /**

     * 找出所有状态11任务

     */

    public int  findStayInstallNumber() {

        // Selection arguments are strings, so the status value 11 is passed as "11".
        Cursor cursor = getWritableDatabase().query(TABLE_NAME,new String[]{ GAMEID,DOWNLOADURL,DOWNLOADPATH,PACKAGENAME,STATUS,PROGRESS},

                STATUS + " = ? ",new String[]{"11"},null,null,null);



        DownloadTaskData downdata;

        int downloadurl = cursor.getColumnIndex(DOWNLOADURL);

        int downloadpath = cursor.getColumnIndex(DOWNLOADPATH);

        int packagename = cursor.getColumnIndex(PACKAGENAME);

        int gameid = cursor.getColumnIndex(GAMEID);

        int progress = cursor.getColumnIndex(PROGRESS);

        List<DownloadTaskData> list = new ArrayList<>();

        while (cursor.moveToNext()){

            downdata = new DownloadTaskData();

            downdata.setDownloadurl(cursor.getString(downloadurl));

            downdata.setDownloadpath(cursor.getString(downloadpath));

            // The selection guarantees status 11, so it is set directly instead of read from the
            // cursor.
            downdata.setStatus(11);

            downdata.setProgress(cursor.getInt(progress));

            downdata.setPackagename(cursor.getString(packagename));

            downdata.setGameid(cursor.getString(gameid));

            list.add(downdata);

        }

        cursor.close();

        // The result is the number of matching rows, e.g. three such tasks give 3 and none gives
        // 0.
        return list.size();

    }

}
