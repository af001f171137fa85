/*
 * Opens fileinfo.db at version 1 and, on first creation, makes a fileinfo table with an
 * autoincrement _id and two text columns, liveid and url. onUpgrade is empty, so an existing
 * database is never altered.
 */
package com.dorreria.guwen.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能：下载文件信息数据库(fileinfo 表：liveid 与本地路径)
 */
public class MyDBHelper extends SQLiteOpenHelper {

    public MyDBHelper(Context context) {
        super(context, "fileinfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table fileinfo(_id integer primary key autoincrement, liveid text, url text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
