/*
 * Reacts to package add and remove broadcasts for packages whose data string contains the
 * dodolcalendartheme package prefix. When such a package is added, through ACTION_PACKAGE_ADDED or
 * the literal PACKAGE_INSTALL action, and its parsed name is non-empty, that name is passed to
 * updateWidgetsTheme on each of the three widget provider sizes. Removal of such a package is only
 * logged, and broadcasts with any other action are ignored.
 */
package com.peldatia.android.dodolcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.PackageUtils;
import com.peldatia.android.dodolcalendar.util.StringUtility;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x2;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_5x5;

public class PackageReceiver extends BroadcastReceiver
{
    private PackageManager mPackageManager;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Fetched again from the application on every broadcast and kept in the field, although
        // onReceive never reads it afterwards.
        mPackageManager = DodolCalendarApplication.getApplication().getPackageManager();
        Uri uri = intent.getData();

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)||intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) 
        {
            NLog.debug("DODOLCAL_TEST", "package installed: " + intent.getData());

            String packageName = PackageUtils.getPackageNameFromUri(uri);
            // This is a substring match on the full data string, so
            // "package:com.peldatia.android.dodolcalendartheme.blue" qualifies, as does any other
            // name that contains the prefix.
            if(!StringUtility.isNullOrEmpty(packageName) && intent.getDataString().contains("com.peldatia.android.dodolcalendartheme"))
            {
                NLog.debug("DODOLCAL_TEST", "this is a dodolcalendar theme!");
                NLog.debug("DODOLCAL_TEST", "package name: " + PackageUtils.getPackageNameFromUri(uri));
                // Each widget size takes the new theme package separately, so a new widget size
                // must be added here to pick up installed themes.
                WidgetProvider_4x2.updateWidgetsTheme(packageName);
                WidgetProvider_4x4.updateWidgetsTheme(packageName);
                WidgetProvider_5x5.updateWidgetsTheme(packageName);
            }

        }
        else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
        {
            NLog.debug("DODOLCAL_TEST", "package removed: " + intent.getData());
            // This branch has no name check, so it only logs and leaves the widget themes
            // unchanged.
            if(intent.getDataString().contains("com.peldatia.android.dodolcalendartheme"))
            {
                NLog.debug("DODOLCAL_TEST", "this is a dodolcalendar theme!");
                NLog.debug("DODOLCAL_TEST", "package name: " + PackageUtils.getPackageNameFromUri(uri));
            }
        }
    }
}
