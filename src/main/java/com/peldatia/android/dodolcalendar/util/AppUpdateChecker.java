/*
 * Fetches the app's latest published version from a server, caches it in preferences and compares
 * it with the installed version. requestVersionCheck sends a GET from an AsyncTask and passes
 * along the time of the last successful download. A 200 reply stores the latest code, the name and
 * both timestamps, while a 304 Not Modified reply refreshes only the check time. The getters read
 * the installed values from PackageManager and the latest values from the cache. Because of this,
 * isLatestVersion reflects the most recent successful check.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.peldatia.android.dodolcalendar.api.http.HttpClient;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;

import java.net.HttpURLConnection;
import java.util.Map;

public class AppUpdateChecker {
    /**
     * Time of the last 200 reply, passed to HttpClient.get on the next check.
     */
    private static final String LATEST_VERSION_CHECK_DOWNLOAD_TIME = "latest_version_check_download_time";
    /**
     * Time of the last 200 or 304 reply.
     */
    private static final String LATEST_VERSION_CHECK_TIME = "latest_version_check_time";
    private static final String LATEST_VERSION_CODE = "latest_version_code";
    private static final String LATEST_VERSION_NAME = "latest_version_name";
    
    @SuppressWarnings("unchecked")
    public static void requestVersionCheck(final Context ctx, final Runnable callback) {
        // With no network connection nothing is requested and the callback is not run.
        if (!SystemUtil.isConnectNetwork(ctx))
            return;

        // Read on the calling thread and handed to the task as its only parameter.
        long lastVersionDownloadTime = PreferenceUtils.getLong(ctx, LATEST_VERSION_CHECK_DOWNLOAD_TIME);
        new AsyncTask<Long, Void, Response>() {
            @Override
            protected Response doInBackground(Long... params) {
                Response res = null;
                long lastVersionDownloadTime = params[0];

                HttpClient httpClient = new HttpClient();
                Request request = new Request("/downloads/version/dodolcalendar.json", null, null);
                try {
                    res = httpClient.get(request, lastVersionDownloadTime);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                return res;
            }

            @Override
            protected void onPostExecute(Response res) {
                if (res != null) {
                    int statusCode = res.getStatusCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        PreferenceUtils.setLong(ctx, LATEST_VERSION_CHECK_DOWNLOAD_TIME, System.currentTimeMillis());
                        PreferenceUtils.setLong(ctx, LATEST_VERSION_CHECK_TIME, System.currentTimeMillis());
                        Map<String, Object> result = (Map<String, Object>) res.getBody();
                        // The body must hold lastVersion as a Long, because the cast and unboxing
                        // require it.
                        long versionCode = (Long) result.get("lastVersion");
                        String versionName = (String) result.get("lastVersionName");
                        PreferenceUtils.setLong(ctx, LATEST_VERSION_CODE, versionCode);
                        PreferenceUtils.setString(ctx, LATEST_VERSION_NAME, versionName);

                    } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) { // 변화 없음
                        PreferenceUtils.setLong(ctx, LATEST_VERSION_CHECK_TIME, System.currentTimeMillis());
                    }
                }

                // The callback is posted to a new Handler on the thread running onPostExecute, so
                // it runs after this method returns.
                if (callback != null)
                    new Handler().post(callback);
            }
        }.execute(lastVersionDownloadTime);
    }

    public static boolean isLatestVersion(Context ctx) {
        // Equal codes count as latest.
        return getCurrentVersionCode(ctx) >= getLatestVersionCode(ctx);
    }

    public static String getCurrentVersionName(Context ctx) {
        // Stays empty if the package lookup fails.
        String currentVersionName = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            currentVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return currentVersionName;
    }

    public static String getLatestVersionName(Context ctx) {
        return PreferenceUtils.getString(ctx, LATEST_VERSION_NAME);
    }

    public static long getCurrentVersionCode(Context ctx) {
        // Stays 0 if the lookup fails, which makes isLatestVersion false unless the cached code is
        // 0 or less.
        long currentVersionCode = 0L;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return currentVersionCode;
    }

    public static long getLatestVersionCode(Context ctx) {
        return PreferenceUtils.getLong(ctx, LATEST_VERSION_CODE);
    }

}
