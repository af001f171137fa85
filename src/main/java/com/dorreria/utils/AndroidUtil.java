/*
 * Returns the platform's ANDROID_ID secure setting as the device identifier, read through the
 * context's content resolver.
 */
package com.dorreria.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidUtil {

	/** 设备标识(devId)，服务器用来识别登录的设备 */
	public static String getIdentifyId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
