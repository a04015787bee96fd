/*
 * Static logging front end: each call is checked against one shared level and passed to a
 * replaceable AndroidLogger; info, warn and error lines get the caller's file and line as a
 * prefix, and an error with a Throwable can also be reported through NeloLog.
 */
package com.peldatia.android.dodolcalendar.util;

import com.nhncorp.nelo2.android.NeloLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 로그 출력 관리를 위한 래퍼 클래스입니다.
 */
public class NLog {
	static AndroidLogger logger = new AndroidLogger();
	/**
	 * Lower values are more verbose: a message passes when level is at or below its constant, so
	 * DEBUG (1) lets all four through and NONE (100) blocks them.
	 */
	private static int level = NLog.DEBUG;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int NONE = 100;

	public static void test(String msg) {
		debug("DODOLCAL_TEST", msg);
	}

	/**
	 * An exact match, not a threshold: with level INFO, isDebug is false even though info output
	 * is on.
	 */
	public static boolean isDebug() {
		return level == DEBUG ? true : false;
	}

	public static boolean isInfo() {
		return level == INFO ? true : false;
	}

	public static boolean isWarn() {
		return level == WARN ? true : false;
	}

	public static boolean isError() {
		return level == ERROR ? true : false;
	}
	
	public static boolean isNone() {
		return level == NONE ? true : false;
	}

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		NLog.level = level;
	}

	public static void setLogger(AndroidLogger newLogger) {
		logger = newLogger;
	}

	public static void debug(String tag, String msg) {
		if (level <= DEBUG) {
			logger.debug(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (level <= INFO) {
			logger.info(tag, getLine() + msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (level <= WARN) {
			logger.warn(tag, getLine() + msg);
		}
	}

	public static void error(String tag, String msg) {
		if (level <= ERROR) {
			logger.error(tag, getLine() + msg);
		}
	}

	/**
	 * The NeloLog report depends on level: DEBUG prints the trace and sends it, ERROR or above
	 * (NONE included) only sends it, and INFO or WARN send nothing; the plain error line after it
	 * still needs level <= ERROR.
	 */
	public static void error(String tag, String msg, Throwable th) {
		if (level == DEBUG) {
			th.printStackTrace();
			sendToNelo(tag, msg, th);
		} else if (level >= ERROR) {
			sendToNelo(tag, msg, th);
		}
		error(tag, msg);
	}

	private static void sendToNelo(String tag, String msg, Throwable th) {
		// The message and a newline go into the writer's own buffer first, so the trace follows
		// them; a null msg or th is skipped.
		StringWriter strWriter = new StringWriter();
		StringBuffer errBuff = strWriter.getBuffer();

		if(msg != null) {
			errBuff.append(msg).append("\n");
		}
		if(th != null) {
			th.printStackTrace(new PrintWriter(strWriter));
		}
		NeloLog.error(tag, strWriter.toString());
	}

	static String getLine() {
		// Frame 0 is getLine and frame 1 the NLog method that called it, so index 2 is the code
		// that called that method.
		StackTraceElement tr = new Throwable().getStackTrace()[2];
		return new StringBuilder().append(tr.getFileName()).append("[").append(tr.getLineNumber()).append("] ").toString();
	}
}
