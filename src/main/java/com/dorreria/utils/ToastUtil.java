package com.dorreria.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	
	/**
	 * 显示短Toast
	 * 
	 * @param context
	 * @param toastMsg
	 */
	public static void showShortToast(Context context,String toastMsg) {
		Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 显示长Toast
	 * 
	 * @param context
	 * @param toastMsg
	 */
	public static void showLongToast(Context context,String toastMsg) {
		Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
	}
	
	
}
