/*
 * Holds a context set by initialize and builds a User-Agent string and a Referer string once each,
 * caching both in static fields so later calls reuse them. initialize must run before the first
 * getUserAgentForNclicks call, since that call reads the package version through the stored
 * context.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class TheCalendarInfo {
    private static Context mContext;
    public static final String APP_NAME = "DodolCalendar";

    protected static String userAgentValueForNclicks = null;
    protected static String refererValue = null;

    public static void initialize(Context context){
        mContext = context;
    }

    /**
     * <pre>
     * nclicks용 User-Agent 값을 만들어 리턴한다.
     * @return
     * </pre>
     */
    public static String getUserAgentForNclicks() {
        if (userAgentValueForNclicks == null) {
            // Kept when the package lookup fails.
            String version = "x.x";
            try {
                version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch(PackageManager.NameNotFoundException e) {
            }
            StringBuilder sb = new StringBuilder();

            sb.setLength(0);
            sb.append(APP_NAME);
            sb.append("/");
            sb.append(version);
            sb.append(" (android OS ");
            sb.append(Build.VERSION.RELEASE);
            sb.append("; ");
            sb.append(Build.MODEL);
            sb.append(")");

            // For example, version 1.0, release 4.4 and model MZ601 give DodolCalendar/1.0
            // (android OS 4.4; MZ601).
            userAgentValueForNclicks = sb.toString();
        }

        return userAgentValueForNclicks;
    }

    /**
     * <pre>
     * Referer 값을 리턴한다.
     * @return
     * </pre>
     */
    public static String getRefererKey() {
        if (refererValue == null) {
            refererValue = "client://DodolCalendar";
        }

        return refererValue;
    }
}
