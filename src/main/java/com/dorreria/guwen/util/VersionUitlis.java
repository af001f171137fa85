/*
 * Compares dotted version strings part by part as integers.
 */
package com.dorreria.guwen.util;

/**
 * 版本号比较
 */
public class VersionUitlis {
	/** version1 较新返回 1, 较旧返回 -1, 相同返回 0 */
	public static int compareVersion(String version1, String version2) {
		String[] a = version1.split("\\.");
		String[] b = version2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing parts count as 0, so 1.2 equals 1.2.0, while 1.10 is newer than 1.9.
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		// Non-digits are stripped, so 2b becomes 2, and a part with no digits counts as 0.
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
