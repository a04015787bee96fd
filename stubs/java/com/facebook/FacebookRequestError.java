/*
 * Stand-in for the Facebook Android SDK 3.x FacebookRequestError (see Request): set when the
 * friends file cannot be read.
 */
package com.facebook;

/**
 * Unlike the SDK class, this carries no error code or message.
 */
public class FacebookRequestError {
}
