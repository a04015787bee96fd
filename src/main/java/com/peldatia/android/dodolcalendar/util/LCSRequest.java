/*
 * Sends app-usage pings to a log server as HTTP GET requests on a background thread and keeps the
 * server's NNB cookie between runs. createInstance builds one shared object that precomputes the
 * URL-encoded app URL, the user agent, a hashed device id and the cookie stored in
 * SharedPreferences. Each request call starts a low-priority thread that builds the query URL and
 * sends the user agent and stored cookie. On a 200 reply it saves any new NNB cookie. destroy
 * interrupts a running send and clears the shared object so createInstance can build a new one.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * LCSRequest는 앱 사용 정보를 LCS 로그서버로 전송한다.
 * 
 * - 사용방법
 *    1. 앱 시작시 LCSRequest.createInstance(context, host, appUrl); 호출
 *       - host는 서비스환경에 따라 LCS_HOST_TEST 또는 LCS_HOST_REAL 로 지정하도록 함
 *    2. request(duration, photocount) 로 전송
 *    3. onDestroy에서  LCSRequest.getInstance().destroy();
 */
public class LCSRequest {

    private static final String TAG = "LCSRequest";

    public static final String LCS_HOST_TEST = "alpha.log-collector.example";
    public static final String LCS_HOST_REAL = "log-collector.example";

    private static final String PREF_LCS_FILE = "lcs_setting";
    private static final String PREF_LCS_KEY_NNB = "nnb";

    /**
     * Milliseconds, used for both the connect timeout and the read timeout of every client that
     * createClient makes.
     */
    private static final int LCS_TIMEOUT = 5000;

    private final String lcsHost;

    private final String encodedAppUrl;
    private final String appName;
    private final String appVersion;
    private final String osInfo;
    private final String deviceInfo;
    private final String userAgent;   //nApps:(OS; 기종; App이름; 버젼)

    /**
     * When true, the URL, headers, cookie, response status and response headers are written with
     * Log.w.
     */
    private boolean debug = false;

    private Context context = null;
    private String nnbString = null;
    private String mDeviceId = null;
    private Thread requestThread = null;

    private static LCSRequest instance = null;   //singleton

    private LCSRequest(Context context, String lcsHost, String appUrl) {
        this.context = context;
        this.lcsHost = lcsHost;

        encodedAppUrl = URLEncoder.encode(appUrl);
        appName = URLEncoder.encode(context.getString(context.getApplicationInfo().labelRes));
        appVersion = getAppVersion(context);

        osInfo = "Android " + Build.VERSION.RELEASE;
        deviceInfo = Build.MODEL;

        // appName is already URL-encoded here, so a space in the label shows as a plus sign; a
        // missing version name prints as null.
        userAgent = String.format("nApps:(%s; %s; %s; %s)", osInfo, deviceInfo, appName, appVersion);

        nnbString = loadBCookie(context);
        mDeviceId = getUniqueDeviceId(context);
    }

    /**
     * Prefers the telephony device id and falls back to ANDROID_ID, dropping the fallback to null
     * when it equals either of the two listed constants. A non-null id is replaced by its MD5
     * digest in hex. BigInteger drops leading zeros, so the result can be shorter than 32 digits.
     * If MD5 is unavailable the raw id is returned, and a null id leaves the ni parameter out of
     * requests.
     */
    private String getUniqueDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        if( deviceId == null ) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if( "000000000000000".equals(deviceId) || "9774d56d682e549c".equals(deviceId) ) {
                deviceId = null;
            }
        }

        if( deviceId != null ) {
            MessageDigest m;
            try {
                m = MessageDigest.getInstance("MD5");
                m.update(deviceId.getBytes(), 0, deviceId.length());
                BigInteger i = new BigInteger(1, m.digest());
                deviceId = i.toString(16);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return deviceId;
    }

    private String getAppVersion(Context context) {
        String versionName = null;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public String getBCookie() {
        return nnbString;
    }

    public void setBCookie(String bCookie) {
        nnbString = bCookie;
    }

    /**
     * Takes the whole value of the first Set-Cookie header that starts with NNB=, attributes
     * included. It saves that value only when it differs from the cookie in memory, and the same
     * full value is later sent back as the Cookie header.
     */
    private void checkBCookie(Header[] cookieHeaders) {
        if (cookieHeaders == null) {
            return;
        }

        String nnb = null;
        for (Header header : cookieHeaders) {
            if (header.getValue().indexOf("NNB=") == 0) {
                nnb = header.getValue();
                break;
            }
        }

        if (nnb != null) {
            if (nnbString == null || !nnbString.equals(nnb)) {
                saveBCookie(context, nnb);
            }
        }
    }

    private String loadBCookie(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LCS_FILE, Context.MODE_PRIVATE);
        return pref.getString(PREF_LCS_KEY_NNB, null);
    }

    private void saveBCookie(Context context, String nnb) {
        if (nnb != null) {
            SharedPreferences pref = context.getSharedPreferences(PREF_LCS_FILE, Context.MODE_PRIVATE);
            // commit writes synchronously on the calling thread, which is the request thread when
            // reached from checkBCookie; the in-memory copy is updated only after the write.
            pref.edit().putString(PREF_LCS_KEY_NNB, nnb).commit();

            nnbString = nnb;
        }
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Once an instance exists, later calls return it and ignore their arguments until destroy
     * clears it.
     */
    public synchronized static LCSRequest createInstance(Context context, String lcsHost, String appUrl) {
        if( instance == null ) {
            instance = new LCSRequest(context, lcsHost, appUrl);
        }
        return instance;
    }

    /**
     * Returns null before createInstance has run and after destroy.
     */
    public static LCSRequest getInstance() {
        return instance;
    }

    private HttpClient createClient(){
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, LCS_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, LCS_TIMEOUT);
        return client;
    }

    public boolean request(long duration, int photocount) {
        // While an earlier send is still running, this call returns false and the ping is dropped;
        // true means only that a thread was started, not that the server answered.
        if (requestThread != null && requestThread.isAlive()) {
            return false;
        }

        requestThread = new Thread(createRequest(duration, photocount));
        requestThread.setPriority(Thread.MIN_PRIORITY);
        requestThread.start();

        return true;
    }

    private Runnable createRequest(final long duration, final int photocount) {
        return new Runnable() {
            private String getCookie() {
                return getBCookie();
            }

            @Override
            public void run() {
                String duParam = "";
                String phParam = "";

                // du and ph are added only for positive values. For duration 120, photocount 0 and
                // device id ab12, the query on path /m of the host becomes u=<encoded app
                // URL>&du=120&ni=ab12&EOU.
                if( duration > 0 ) {
                    duParam = "&du=" + duration;
                }

                if( photocount > 0 ) {
                    phParam = "&ph=" + photocount;
                }

                final String ni = (mDeviceId != null) ? "&ni=" + mDeviceId : "";

                final String lcsUrl = String.format("http://%s/m?u=%s%s%s%s&EOU", lcsHost, encodedAppUrl, duParam, phParam, ni);
                
                if( debug ) {
                    Log.w(TAG, "lcsUrl:" + lcsUrl);
                }                

                final HttpGet request = new HttpGet(lcsUrl);

                if( debug ) {
                    Log.w(TAG, "User-Agent : " + userAgent);
                }
                
                request.setHeader("User-Agent", userAgent);
                final String cookie = getCookie();
                if( cookie != null ) {
                    request.setHeader("Cookie", cookie);
                    if( debug ) {
                        Log.w(TAG, "Cookie : " + cookie);
                    }                    
                }

                try {
                    HttpResponse response = createClient().execute(request);
                    if( response.getStatusLine() != null ) {
                    	if( debug ) {
                    		Log.w(TAG, "CODE:" + response.getStatusLine().getStatusCode());
                    		Log.w(TAG, "<HEADER>");
                    		Header[] allHeaders = response.getAllHeaders();
                    		for(Header h : allHeaders) {
                    			Log.w(TAG, h.toString());
                    		}
                    	}                    	

                        // Only a 200 reply updates the cookie; other codes and any exception are
                        // at most logged, and nothing is retried.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            checkBCookie(response.getHeaders("Set-Cookie"));
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        };
    }

    public LCSRequest destroy() {
        if( debug ) {
            Log.w(TAG, "destroy");
        }        

        // Interrupt only signals the thread. Its reference is dropped so a later request can start
        // a new one, and clearing instance makes getInstance return null.
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.interrupt();
            requestThread = null;
        }
        instance = null;
        return this;
    }

    public LCSRequest setDebug(boolean flag) {
        debug = flag;
        return this;
    }
}
