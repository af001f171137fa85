/*
 * Static helpers over the local SQLite database reached through Helper, covering the single
 * logged-in user row and the subscribed channel ids. Users cross the table by way of Gson: reads
 * copy each USER_COLUMNS value into a JsonObject and parse it as User, writes serialize the User
 * and take the same keys back out. Each call opens its own database and closes it before
 * returning, so no connection is held between calls.
 */
package com.dorreria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorreria.domain.Channel;
import com.dorreria.domain.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库操作：当前登录的用户(user表，只存一个)
 */
public class DAO {

	/**
	 * These names serve both as table columns and as the JSON keys of User's fields, and getUser
	 * reads them by index in this order; a new column needs a User field of the same name.
	 */
	private static final String[] USER_COLUMNS = { "username", "company", "groupId", "groupName",
			"groupPriority", "id", "inviterNum", "licenseNum", "positions", "realname", "userImg",
			"userImgThumb", "token", "tokenExpireTime" };

	/** 当前用户，未登录时为null */
	public static User getUser(Context context) {
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		// No selection, so the first row is taken; insterUser keeps the table to at most one row.
		Cursor c = db.query(Helper.USER, USER_COLUMNS, null, null, null, null, null);
		User user = null;
		if (c.moveToFirst()) {
			JsonObject o = new JsonObject();
			for (int i = 0; i < USER_COLUMNS.length; i++) {
				// Each value is read as a string; a SQL NULL becomes a JSON null and leaves that
				// User field null.
				o.addProperty(USER_COLUMNS[i], c.getString(i));
			}
			user = new Gson().fromJson(o, User.class);
		}
		c.close();
		db.close();
		return user;
	}

	/** 用户订阅的栏目(channel_ids表) */
	public static List<Channel> getChannelIds(Context context) {
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		Cursor c = db.query(Helper.CHANNEL_IDS, new String[] { "channelid" }, null, null, null, null, null);
		List<Channel> channels = new ArrayList<Channel>();
		// An empty table gives an empty list, never null.
		while (c.moveToNext()) {
			channels.add(new Channel(c.getString(0)));
		}
		c.close();
		db.close();
		return channels;
	}

	/** 保存登录的用户，替换原来的用户 */
	public static void insterUser(Context context, User user) {
		JsonObject o = new Gson().toJsonTree(user).getAsJsonObject();
		ContentValues values = new ContentValues();
		for (String column : USER_COLUMNS) {
			// Gson leaves null fields out of the tree by default, so any null User field has no
			// key here and is stored as NULL.
			values.put(column, o.has(column) ? o.get(column).getAsString() : null);
		}
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		// Clearing the table before inserting keeps exactly one stored user.
		db.delete(Helper.USER, null, null);
		db.insert(Helper.USER, null, values);
		db.close();
	}

	/** 修改姓名、单位、职务，为null的不改 */
	public static void updatePersonMessage(Context context, String realname, String company, String positions) {
		ContentValues values = new ContentValues();
		put(values, "realname", realname);
		put(values, "company", company);
		put(values, "positions", positions);
		update(context, values);
	}

	public static void updateInviterNum(Context context, String inviterNum) {
		ContentValues values = new ContentValues();
		values.put("inviterNum", inviterNum);
		update(context, values);
	}

	/** 头像：小图和原图 */
	public static void updateHeadImg(Context context, String smallImg, String raw) {
		ContentValues values = new ContentValues();
		values.put("userImgThumb", smallImg);
		values.put("userImg", raw);
		update(context, values);
	}

	/** 退出登录 */
	public static void deleteUser(Context context) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		db.delete(Helper.USER, null, null);
		db.close();
	}

	/**
	 * Skipping null lets updatePersonMessage change only the columns it was given.
	 */
	private static void put(ContentValues values, String column, String value) {
		if (value != null) {
			values.put(column, value);
		}
	}

	private static void update(Context context, ContentValues values) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		// No where clause, so every row is updated, which insterUser keeps to the one stored user.
		db.update(Helper.USER, values, null, null);
		db.close();
	}
}
