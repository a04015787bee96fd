/*
 * Asks the user to update when the installed build is older than a minimum version published by
 * the server. requestVersionCheck first replays the last stored answer from preferences, and stops
 * if that already calls for the dialog. Otherwise it allows one network check per two hours and
 * fetches a JSON document in an AsyncTask. On success it stores the version, message and force
 * flag before calling showDialog, while a 304 reply only refreshes the check time.
 */
package com.peldatia.android.dodolcalendar.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.api.http.HttpClient;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;
import com.peldatia.android.dodolcalendar.util.AppUtility;
import com.peldatia.android.dodolcalendar.util.PreferenceUtils;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.util.SystemUtil;

import java.util.Map;

public class MinimumVersionChecker {

    private static final long CHECK_INTERVAL =  2 * DateUtils.HOUR_IN_MILLIS;

    private static final String VERSION_CHECK_DOWNLOAD_TIME = "version_check_download_time";
    private static final String VERSION_CHECK_VERSION = "version_check_version";
    private static final String VERSION_CHECK_MESSAGE = "version_check_message";
    private static final String VERSION_CHECK_FORCE   = "version_check_force";
    private static final String VERSION_CHECK_TIME    = "version_check_time";

    /**
     * Returns true only when the installed versionCode is below version and the dialog was shown;
     * back or an outside touch can't dismiss the dialog. With force set, both buttons end the
     * activity; without it, cancel just closes the dialog.
     */
    public static boolean showDialog(final Activity activity, long version, String message, final boolean force) {

        final int versionCode = AppUtility.getVersionCode(activity);
        if(versionCode < version) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.version_check_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.version_check_go_marker, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the store listing for this app's package, then finishes the
                            // activity whether or not the store could be started.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.peldatia.android.dodolcalendar"));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // no store app on the device
                            }
                            activity.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (force) {
                                activity.finish();
                            }
                        }
                    })
                    .show();

            return true;
        }

        // dialog 를 표기하지 않음.
        return false;
    }

    public static void requestVersionCheck(final Activity activity) {

        // 체크프로세스를 시작하기 전에 저장되어 있는 정보를 이용해서 dialog 를 표기해야 하는지 확인해야함.
        long oldVersion = PreferenceUtils.getLong(activity, VERSION_CHECK_VERSION);
        String oldMessage = PreferenceUtils.getString(activity, VERSION_CHECK_MESSAGE);
        boolean oldForce = PreferenceUtils.getBoolean(activity, VERSION_CHECK_FORCE);

        // 이전 정보로 dialog 를 표기할 수 있으면 작업 종료.
        if (oldVersion > 0 && showDialog(activity, oldVersion, oldMessage, oldForce)) {
            return;
        }

        long checkTime = PreferenceUtils.getLong(activity, VERSION_CHECK_TIME );
        long now = System.currentTimeMillis();
        // For example, a check recorded at 10:00 and a call at 11:30 give 1.5 hours, under the
        // two-hour interval, so nothing is fetched. Only a 200 or 304 reply updates this time, so
        // after a failed request the next call tries again at once.
        if( now - checkTime < CHECK_INTERVAL) {
            // 시간이 지나지 않았으면 exit.
            return;
        }

        // 네트워크가 없으면 exit.
        if( !SystemUtil.isConnectNetwork(activity)) {
            return;
        }


        // The time of the last successful download is passed to HttpClient.get in the background
        // task.
        long prevDownloadTime = PreferenceUtils.getLong( activity, VERSION_CHECK_DOWNLOAD_TIME );

        (new AsyncTask<Long, Void, Response>() {

            @Override
            protected Response doInBackground(Long... arg) {
                long prevDownloadTime = arg[0];

                HttpClient httpClient = new HttpClient();
                Request request = new Request(
                        "/downloads/version/dodolcalendar.json", null, null);

                Response response = null;

                try {
                    response =  httpClient.get(request, prevDownloadTime);

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response != null) {

                    int statusCode = response.getStatusCode();


                    // Both timestamps are set before the body is parsed. The body must hold
                    // version as a Long and force as a Boolean; another type or a missing key
                    // makes the cast or unboxing throw on the main thread.
                    if (statusCode == 200) {
                        PreferenceUtils.setLong(activity, VERSION_CHECK_DOWNLOAD_TIME, System.currentTimeMillis());
                        PreferenceUtils.setLong(activity, VERSION_CHECK_TIME, System.currentTimeMillis());

                        Map<String, Object> result = response.getBody();

                        long version = (Long) result.get("version");
                        String message = (String) result.get("message");
                        boolean force = (Boolean) result.get("force");
                        // An empty message from the server is replaced with the app's default text
                        // before it is stored.
                        if( StringUtils.isEmpty(message) ) {
                            message = activity.getString(R.string.version_check_default_message);
                        }

                        PreferenceUtils.setLong(activity, VERSION_CHECK_VERSION, version);
                        PreferenceUtils.setString(activity, VERSION_CHECK_MESSAGE, message);
                        PreferenceUtils.setBoolean(activity, VERSION_CHECK_FORCE, force);

                        showDialog(activity, version, message, force);

                    } else if (statusCode == 304) {
                        PreferenceUtils.setLong(activity, VERSION_CHECK_TIME, System.currentTimeMillis());
                    }
                }
            }

        }).execute(prevDownloadTime);

    }


}
