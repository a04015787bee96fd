/*
 * Looks up the app class name of the activity that resolves the home intent, that is the default
 * launcher, with ANDROID as the fallback. initialize stores the context and caches the name once.
 * getName needs initialize first because it resolves again through the stored context.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class LauncherInfo {
    static protected String launcherName;
    private static Context mContext = null;

    public static void initialize(Context context){
    	mContext = context;
        launcherName = findLauncherName(context);
    }

    /**
     * 런처 이름을 얻는다.
     */
    private static String findLauncherName(Context context) {
        final PackageManager pm = context.getPackageManager();
        String name = "ANDROID";

        Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
        localIntent.addCategory(Intent.CATEGORY_HOME);

        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category; a null result
        // or a null class name falls through to ANDROID via the catch or the null check.
        final ResolveInfo res = pm.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);

        try {
            name = res.activityInfo.applicationInfo.className;
            if (name == null) {
                name = "ANDROID";
            } else {
                name = res.activityInfo.applicationInfo.className;
            }
        } catch (Exception e) {
            name = "ANDROID";
        }

        return name;
    }
    
    /**
     * Resolves again on every call; unlike findLauncherName, exceptions propagate to the caller.
     */
    public static String getName() {
        final PackageManager pm = mContext.getPackageManager();
        String name = "ANDROID";

        Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
        localIntent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = pm.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);

        name = res.activityInfo.applicationInfo.className;
        if (name == null) {
            name = "ANDROID";
        } else {
            // Package name and class name are joined with no separator; for example, a.b and
            // a.b.App give a.ba.b.App.
            name = res.activityInfo.applicationInfo.packageName + res.activityInfo.applicationInfo.className;
        }

        return name;
    }
}
