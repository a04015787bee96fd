/*
 * Stand-in for the NeloLog crash-report SDK, which no package registry serves.
 * It only writes to android.util.Log; it never opens a connection to the collector.
 */
package com.nhncorp.nelo2.android;

import android.content.Context;
import android.util.Log;

public class NeloLog {

	private static String appId = "NeloLog";

	public static void init(Context context, String host, int port, String appId, String version) {
		NeloLog.appId = appId;
	}

	public static void error(String tag, String msg) {
		Log.e(appId, tag + ": " + msg);
	}
}
