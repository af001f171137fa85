/*
 * Stores and reads a single menu-tags string in private SharedPreferences. The file name and the
 * key are both menu_tags.
 */
package com.dorreria.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存储和读取菜单标签
 * 
 */
public class SharedPreferenceUtil {

	private static String MENU_TAGS = "menu_tags";

	public static void insertMenuTags(Context context, String menu_tags) {

		SharedPreferences sp = context.getSharedPreferences(MENU_TAGS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putString("menu_tags", menu_tags);
		// commit writes to disk synchronously before it returns.
		edit.commit();
	}

	public static String getMenuTags(Context context) {
		// Returns an empty string when nothing has been stored yet.
		String menu_tags = context.getSharedPreferences(MENU_TAGS,
				Context.MODE_PRIVATE).getString("menu_tags", "");
		return menu_tags;
	}
}
