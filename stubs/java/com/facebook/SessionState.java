/*
 * Stand-in for the Facebook Android SDK 3.x SessionState (see Session): the states the app and the
 * stand-in use.
 */
package com.facebook;

public enum SessionState {
	OPENED,
	CLOSED_LOGIN_FAILED
}
