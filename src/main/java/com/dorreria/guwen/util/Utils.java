/*
 * Groups static helpers used across screens. Two private preference files keep login data such as
 * the token apart from other saved values, and each file has its own clear method, so clearing one
 * leaves the other intact. The remaining helpers keep no state: a query-parameter lookup,
 * installed-app checks by package name, phone and bank-card format checks, a time difference, a
 * navigation-bar check and a one-second view disable.
 */
package com.dorreria.guwen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 公共方法: 登录信息(token)和其它数据的保存、链接参数、客户端检测、格式校验
 */
public class Utils {

	private static final String LOGIN = "login";	//登录信息
	private static final String DATA = "data";		//其它数据

	public static void saveDatalogin(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 未保存时返回 "" */
	public static String getDatalogin(Context context, String key) {
		return context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void cleanloginData(Context context) {
		context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static void saveDataInto(Context context, String key, String value) {
		context.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void cleanData(Context context) {
		context.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 链接中参数 name 的值, 没有时返回 "" */
	public static String getValueByName(String url, String name) {
		// Example: for a?x=1&y=2 and name y, the query splits into x=1 and y=2, and 2 is returned;
		// a pair without = is skipped.
		int start = url.indexOf("?");
		if (start == -1) {
			return "";
		}
		// When a name repeats, the first matching pair wins, and values are returned without URL
		// decoding.
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf("=");
			if (eq != -1 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return "";
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * case maps to false.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 手机号: 1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobiles) {
		// Example: 13812345678 passes, while 12812345678 fails because the second digit must be 3
		// to 9.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 银行卡号 Luhn 校验 */
	public static boolean checkBankCard(String cardId) {
		// Only 12 to 19 plain digits are accepted, so spaces or dashes make the check fail.
		if (cardId == null || !cardId.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = cardId.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = cardId.charAt(i) - '0';
			// Every second digit from the right is doubled and reduced by 9 if over 9; for
			// example, 4111111111111111 sums to 30 and passes.
			if (n % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** 两个时间(yyyy-MM-dd HH:mm:ss)相差的毫秒数 */
	public static long timeDifference(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// Example: 10:00:00 to 10:01:30 on the same day gives 90000, an end before the start
			// gives a negative value, and an unparsable time gives 0.
			return format.parse(endTime).getTime() - format.parse(startTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 是否有虚拟按键 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		// True only when the device has neither a permanent menu key nor a hardware back key.
		return !ViewConfiguration.get(context).hasPermanentMenuKey()
				&& !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	/** 防止连续点击: 控件 1 秒内不可用 */
	public static void disabledView(final View view) {
		// The view is re-enabled after 1000 ms through a runnable posted to the view itself.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
	}
}
