/*
 * Keeps one url per liveid in the fileinfo table. Each method opens the database through
 * MyDBHelper, runs one statement, closes the database and returns the statement's result, so no
 * connection is held between calls.
 */
package com.dorreria.guwen.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**  
 *  功能：文件下载信息数据库操作类
 */  
public class FileInfoDao {
    private MyDBHelper mMyDBHelper;

    public FileInfoDao(Context context){
        mMyDBHelper = new MyDBHelper(context);
    }

    //添加下载的文件信息
    public long addDate(String liveid, String url){
        SQLiteDatabase mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("liveid", liveid);
        cv.put("url", url);
        // Android returns the new row id, or -1 if the insert fails.
        long insert = mSQLiteDatabase.insert("fileinfo", null, cv);
        mSQLiteDatabase.close();
        return insert;
    }

    //删除下载的文件信息
    public int deleteDate(String liveid){
        SQLiteDatabase mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
        // Returns how many rows were removed; every row with this liveid goes, and 0 means there
        // was none.
        int delete = mSQLiteDatabase.delete("fileinfo", "liveid=?", new String[]{liveid});
        mSQLiteDatabase.close();
        return delete;
    }

    //修改下载的文件信息
    public int updateData(String liveid, String url){
        SQLiteDatabase mSQLiteDatabase = mMyDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        // Only the url column changes. It returns 0 when no row has this liveid, and no row is
        // inserted in that case.
        int update = mSQLiteDatabase.update("fileinfo", cv, "liveid=?", new String[]{liveid});
        mSQLiteDatabase.close();
        return update;
    }

    //查询下载的文件信息
    public String queryDate(String liveid){
        SQLiteDatabase mSQLiteDatabase = mMyDBHelper.getReadableDatabase();
        Cursor c = mSQLiteDatabase.query("fileinfo", new String[]{"url"}, "liveid=?", new String[]{liveid},null, null, null);
        String local=null;
        // Only the first matching row is read; the result is null when there is no match.
        if(c.moveToNext()){
            local=c.getString(0);
        }
        c.close();
        mSQLiteDatabase.close();
        return local;
    }


}
