/*
 * Implements Logger by passing each level straight to the matching android.util.Log call and
 * returning its int result.
 */
package com.peldatia.android.dodolcalendar.util;

import android.util.Log;

public class AndroidLogger implements Logger {

    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

}
