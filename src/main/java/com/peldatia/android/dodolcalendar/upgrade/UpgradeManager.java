/*
 * Decides at startup whether stored data needs upgrade steps. It reads the saved upgrade level
 * from a private preferences file. If that level is below VERSION it starts an UpgradeManagerTask
 * to run the steps up to VERSION; otherwise it writes VERSION back at once. When a task runs, the
 * task saves the new level itself once it finishes.
 */
package com.peldatia.android.dodolcalendar.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class UpgradeManager {

    static final int VERSION = 1;

    static final String UPGRADE_VERSION = "upgradeVersion";

    public static void setUpgradeVersion(Context context, int version) {
        SharedPreferences pref = context.getSharedPreferences("dodolCalendarCommonConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(UPGRADE_VERSION, version);
        editor.commit();
    }

    public static int getUpgradeVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences("dodolCalendarCommonConfig",Context.MODE_PRIVATE);
        // With no stored value the default is VERSION itself, so a fresh install counts as current
        // and runs no steps.
        return pref.getInt(UPGRADE_VERSION, VERSION);
    }

    public static boolean initialize(Context context) {

        boolean result = false;

        int currentVersion = getUpgradeVersion(context);
        // An equal or higher stored level is overwritten with VERSION, so a higher level is
        // lowered to it.
        if (currentVersion >= VERSION) {
            setUpgradeVersion(context, VERSION);
        } else {
            UpgradeManagerTask task = new UpgradeManagerTask(context,currentVersion,VERSION);
            task.execute();
            // true means a task was started and may still be running when this returns.
            result = true;
        }

        return result;
    }

}
