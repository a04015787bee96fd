/*
 * Declares five level-named logging calls, each taking a tag and a message and returning an int.
 */
package com.peldatia.android.dodolcalendar.util;

public interface Logger {
    int verbose(String tag, String message);

    int debug(String tag, String message);

    int info(String tag, String message);

    int warn(String tag, String message);

    int error(String tag, String message);
}
