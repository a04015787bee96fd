/*
 * Null-tolerant string checks: null counts as empty, two nulls are equal, and null never equals a
 * non-null string.
 */
package com.peldatia.android.dodolcalendar.util;

/**
 * null-safe 문자열 검사
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
