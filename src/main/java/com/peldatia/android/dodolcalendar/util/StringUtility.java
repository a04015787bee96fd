package com.peldatia.android.dodolcalendar.util;

/**
 * StringUtils 와 같은 검사의 다른 이름
 */
public class StringUtility {

	/**
	 * Delegates so that both classes treat null and zero-length strings alike.
	 */
	public static boolean isNullOrEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotNullOrEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}
}
