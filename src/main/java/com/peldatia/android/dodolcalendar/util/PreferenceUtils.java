/*
 * Reads and writes single long, String and boolean values under caller-chosen keys in one private
 * SharedPreferences file. A missing key gives 0, null or false.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 버전 확인 정보 등을 한 설정 파일에 둔다.
 */
public class PreferenceUtils {
	private static final String PREF_NAME = "dodolCalendarPreference";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key) {
		return pref(context).getLong(key, 0);
	}

	public static void setLong(Context context, String key, long value) {
		// Every setter uses commit, which writes synchronously on the calling thread, and its
		// boolean result is ignored.
		pref(context).edit().putLong(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return pref(context).getString(key, null);
	}

	public static void setString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return pref(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).commit();
	}
}
