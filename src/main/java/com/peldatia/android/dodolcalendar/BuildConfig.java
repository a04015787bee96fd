package com.peldatia.android.dodolcalendar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
