package com.peldatia.android.dodolcalendar.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 시스템 정보에 대한 유틸
 */
public class SystemUtil extends Activity{
    static int value =45;

    /**
     * 유저의 전화번호를 리턴한다.
     * @param context
     * @return
     */
    public static String getPhoneNumber(Context context) {
        // Looks up the telephony service on every call; nothing is cached between calls.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The platform may hand back null or an empty string, and that value is returned as is.
        return tm.getLine1Number();
    }

    /**
     * 전화번호에 해당하는 DisplayName을 찾아서 리턴한다 없으면 전화번호를 있으면 전화번호에 해당하는 Display_name을 리턴
     * @param context
     * @param number
     * @return displayName
     */
    public static String getContactDisplayNameByNumber(Context context, String number) {
        // The number is URI-encoded before it is appended, so characters such as '+' or '#' don't
        // break the lookup path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // This default covers a null cursor and zero matches, so with no contact the caller gets
        // back the number it passed in.
        String name = number;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, new String[]{
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        try {
            if (contactLookup != null && contactLookup.getCount() > 0) {
                // Only the first matching row is read, even when several contacts share the
                // number.
                contactLookup.moveToNext();
                name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            // The cursor is closed in finally, so it is also released when reading the name
            // throws.
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
        return name;
    }


    /**
     * 진동 호출
     */
    public void callVibration() {
        // This is an instance method, so it needs a live Activity instance and can't be called
        // through the class the way the static helpers are.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long milliseconds = 1000;
        // This one-second vibrate is followed straight away by the pattern call below.
        vibrator.vibrate(milliseconds);
        long[] pattern = {500, 300};
        // The repeat index -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 사용자의 현재 GPS 사용 여부를 체크한다.
     */
    public boolean locationServiceAvailable() {
        boolean enabled;

        final boolean enabledOnly = true;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The argument true counts only enabled providers; the passive provider is always on, so it
        // doesn't count.
        List<String> providers = lm.getProviders(enabledOnly);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        enabled = providers.size() > 0;

        return enabled;
    }

    /**
     * 네트워크 연결 상태를 체크하여 가능하면 true를 리턴
     *
     * @param context
     * @return
     */
    public static boolean isConnectNetwork(Context context) {
        final String TAG = "DODOLCAL_SYSTEM";
        boolean isNetwork = false;

        // A null context or a missing service gives false instead of an exception.
        if (context == null) {
            NLog.debug(TAG, "context is null");
            return isNetwork;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            NLog.debug(TAG, "cm is null");
            return isNetwork;
        }

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wibro = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX); //6

        // Wi-Fi, then mobile, then WiMAX are checked in turn, and the first one that is both
        // available and connected wins.
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            isNetwork = true;
        } else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
            isNetwork = true;
        } else if (wibro != null && wibro.isAvailable() && wibro.isConnected()) {
            isNetwork = true;
        } else {
            // The active network is a fallback for connection types not checked above; exceptions
            // there are logged and the result stays false.
            try {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    if (info.isConnected()) {
                        isNetwork = true;
                    }
                }
            } catch (Exception ex) {
                NLog.error(TAG, "getActiveNetworkInfo", ex);
            }
        }

        return isNetwork;
    }

    /**
     * wifi 연결 상태 체크하여 가능하면 true를 리턴
     *
     * @param context
     * @return
     */
    public static boolean isWifiAvailable(Context context) {
        boolean result = false;

        // False is the answer whenever the context, the service or the Wi-Fi info is missing.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    boolean isWifiAvail = info.isAvailable();
                    boolean isWifiConn = info.isConnected();

                    if (isWifiAvail && isWifiConn) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * sd카드가 있는지 체크 true 있음 false 없음
     *
     * @return
     */
    public static boolean isSdPresent() {
        // Only MEDIA_MOUNTED counts; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Touch Rect이 너무 작아 Rect을 확장(좌우 각 n, 상하 각 n+20 픽셀 확장)
     *
     * @param r
     * @param n
     *
     * @return
     */
    public static Rect getExpandRect(Rect r, int n) {
        Rect target = new Rect();
        // The vertical padding is 20 pixels more than the horizontal. For example, n=10 on
        // (0,0,100,50) gives (-10,-30,110,80). The input rect isn't changed.
        target.set(r.left-n, r.top-(n+20), r.right+n, r.bottom+(n+20));

        return target;
    }

    /**
     * 해당 어플이 설치되었는지 체크
     *
     * @param context
     * @param packageName
     *
     * @return
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();

        try {
            // A NameNotFoundException is the only signal that the package is missing; any other
            // exception reaches the caller.
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * 어플리케이션 아이콘을 얻어온다.
     *
     * @param context
     * @param packageName 			대상 패키지
     * @return	drawable, 실패 시 null
     */
    public static Drawable getInstalledIcon(Context context, String packageName) {
        Drawable iconDrawable = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            // An unknown package gives null, which the caller has to handle.
            iconDrawable= packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return iconDrawable;
    }    

    /**
     * 화면 돌리기에 따른 현재 화면이 가로 혹은 세로 화면인지 리턴
     *
     * @param context 반드시 App context
     *
     * @return true 가로, false 세로
     */
    public static boolean isLandscapeBySystem(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return Configuration.ORIENTATION_LANDSCAPE == config.orientation;
    }

    /**
     * 허니콤 이하 버전일경우
     *
     * @return
     */
    public static boolean isUnderHoneycomb() {
        // True only below API level 11.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * ICS 이하 버전일경우
     *
     * @return
     */
    public static boolean isUnderIceCreamSandwich() {
        // True only below API level 14.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * 어플리케이션이 백그라운드에 있는지 포그라운드에 있는지 여부 반환
     *
     * @param context
     * @return
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // From Lollipop the task list holds only the app's own tasks, so the process's importance
        // tells instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(process);
            return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        // Only the top task is inspected. If the list is empty, the app is reported as being in
        // the foreground.
        List<ActivityManager.RunningTaskInfo> topTask = am.getRunningTasks(1);
        if (!topTask.isEmpty()) {
            ComponentName baseActivity = topTask.get(0).baseActivity;
            // The base activity of the top task is compared, not its top activity.
            if (!baseActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 현재 running중인 Activity 이름 반환
     *
     * @param context
     * @return
     */
    public static String getRunningActivityName(Context context){
        String activityName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if(CommonUtil.isNotEmptyList(taskInfoList)){
            // The short class name can start with '.' when the activity lives in the app's own
            // package.
            activityName = taskInfoList.get(0).topActivity.getShortClassName();
        }
        return activityName;
    }

}
