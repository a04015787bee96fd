/*
 * Small static helpers: the app version code narrowed to int, and a check for Android releases
 * older than Froyo.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.os.Build;

public class AppUtility {

	public static int getVersionCode(Context context) {
		return (int) AppUpdateChecker.getCurrentVersionCode(context);
	}

	public static boolean isUnderFroyo() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}
}
