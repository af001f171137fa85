/*
 * Opens the SQLite database cyt.sqlite at schema version 2. It defines five tables, each keyed by
 * an autoincrement _id, and all other columns are TEXT. onCreate builds all five tables on a fresh
 * install. onUpgrade creates only the channel and data cache tables, so it expects the other three
 * to exist already.
 */
package com.dorreria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Helper extends SQLiteOpenHelper {

	private static final String NAME = "cyt.sqlite";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade. onUpgrade only acts when
	 * newVersion is 2, so any other target runs no SQL.
	 */
	private static final int VERSION = 2;

	// 表名
	public static final String SEARCH_CACHE = "search_cache";
	public static final String CHANNEL_IDS = "channel_ids";
	public static final String USER = "user";
	public static final String DATA_CACHE = "data_cache";
	public static final String CHANNEL_CACHE = "channel_cache";

	public Helper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE  TABLE " + SEARCH_CACHE
				+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ "content TEXT)");

		db.execSQL("CREATE  TABLE " + CHANNEL_IDS
				+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ "channelid TEXT)");
		db.execSQL("CREATE  TABLE " + USER
				+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ "username TEXT , company TEXT , groupId TEXT , groupName TEXT , groupPriority TEXT , id TEXT , inviterNum TEXT , licenseNum TEXT , positions TEXT , realname TEXT , userImg TEXT , userImgThumb TEXT , token TEXT , tokenExpireTime TEXT)");

		db.execSQL("CREATE  TABLE " + DATA_CACHE
				+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ "title TEXT, content TEXT , imageUrl TEXT , HtmlUrl TEXT , kind TEXT)");
		// These two definitions must match the ones in onUpgrade, so that fresh and upgraded
		// databases have the same columns.
		db.execSQL("CREATE  TABLE " + CHANNEL_CACHE
				+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
				+ "id TEXT, name TEXT , level TEXT , parentid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级到版本2时新增频道缓存表和数据缓存表
		if (newVersion != oldVersion) {
			// The statements have no IF NOT EXISTS, so running them on a database that already has
			// either table throws an SQLiteException.
			if (newVersion == 2) {
				db.execSQL("CREATE  TABLE " + CHANNEL_CACHE
						+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
						+ "id TEXT, name TEXT , level TEXT , parentid TEXT)");
				db.execSQL("CREATE  TABLE " + DATA_CACHE
						+ " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
						+ "title TEXT, content TEXT , imageUrl TEXT , HtmlUrl TEXT , kind TEXT)");
			}
		}
	}
}
