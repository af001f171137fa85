/*
 * Suppresses repeated taps by keeping the last tapped button id and time in static fields shared
 * by all callers.
 */
package com.dorreria.guwen.util;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
	private static long lastClickTime;
	private static int lastButtonId = -1;

	/** 同一按钮 1 秒内再次点击返回 true */
	public static boolean isFastDoubleClick(int buttonId) {
		long time = System.currentTimeMillis();
		boolean fast = buttonId == lastButtonId && time - lastClickTime < 1000;
		lastClickTime = time;
		lastButtonId = buttonId;
		return fast;
	}
}
