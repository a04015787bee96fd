/*
 * A Logger that prints every call to standard output as the tag, a one-letter level mark in
 * brackets and the message.
 */
package com.peldatia.android.dodolcalendar.util;

/**
 * System.out 출력 구현 로거<br/>
 * 
 */
public class SystemOutLogger implements Logger {

	@Override
	public int debug(String tag, String msg) {
		// For example, debug("A", "hi") prints "A [D]: hi"; each method returns 0.
		System.out.println(tag + " [D]: " + msg);
		return 0;
	}

	@Override
	public int info(String tag, String msg) {
		System.out.println(tag + " [I]: " + msg);
		return 0;
	}

	@Override
	public int verbose(String tag, String msg) {
		System.out.println(tag + " [V]: " + msg);
		return 0;
	}

	@Override
	public int warn(String tag, String msg) {
		System.out.println(tag + " [W]: " + msg);
		return 0;
	}

	@Override
	public int error(String tag, String msg) {
		System.out.println(tag + " [E]: " + msg);
		return 0;
	}

}
