/*
 * Reads and writes string values in the private preferences file named "share". A missing key
 * reads as an empty string. Saves use commit, so the value is written synchronously before the
 * call returns.
 */
package com.dorreria.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存服务器返回的数据(cookie、标签下的新闻列表)
 */
public class SharepreferenceUtil {

	private static final String NAME = "share";

	public static String getPreference(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

}
