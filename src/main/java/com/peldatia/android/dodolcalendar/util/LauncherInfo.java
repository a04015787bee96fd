package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Holds the context and the name of the default home app; initialize must be called before
 * getName.
 */
public class LauncherInfo {
    static protected String launcherName;
    private static Context mContext = null;

    public static void initialize(Context context){
    	mContext = context;
        launcherName = setLauncherName(context);
    }

    /**
     * 런처 이름을 얻는다.
     */
    private static String setLauncherName(Context context) {
        // Resolves the default home activity; returns "ANDROID" when nothing resolves, the class
        // name is null, or any exception is thrown.
        final PackageManager pm = context.getPackageManager();
        String r = "ANDROID";

        Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
        localIntent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = pm.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);

        try {
            r = res.activityInfo.applicationInfo.className;
            if (r == null) {
                r = "ANDROID";
            } else {
                r = res.activityInfo.applicationInfo.className;
            }
        } catch (Exception e) {
            r = "ANDROID";
        }

        return r;
    }
    
    /**
     * Resolves again on every call; unlike setLauncherName, exceptions propagate to the caller.
     */
    public static String getName() {
        final PackageManager pm = mContext.getPackageManager();
        String r = "ANDROID";

        Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
        localIntent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = pm.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);

        r = res.activityInfo.applicationInfo.className;
        if (r == null) {
            r = "ANDROID";
        } else {
            // Package name and class name are joined with no separator.
            r = res.activityInfo.applicationInfo.packageName + res.activityInfo.applicationInfo.className;
        }

        return r;
    }
}
