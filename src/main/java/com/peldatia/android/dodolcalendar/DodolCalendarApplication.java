/*
 * Sets up process-wide state when the app process starts. It picks the service phase and log
 * level, opens the two database managers, initializes the config and info singletons, starts
 * NeloLog and creates the shared EventInvoker. It then registers three broadcast receivers. Static
 * getters hand the application, its context and the EventInvoker to the rest of the app, so they
 * return whatever these fields held at the time of the call. The launcher cell size is fetched by
 * broadcasting a request to the launcher package, and the reply's width and height are stored in
 * static fields. Runnables passed to addWorker run one at a time on a single background thread.
 */
package com.peldatia.android.dodolcalendar;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.peldatia.android.dodolcalendar.database.DBManager;
import com.peldatia.android.dodolcalendar.database.MemoDBManager;
import com.peldatia.android.dodolcalendar.event.EventInvoker;
import com.peldatia.android.dodolcalendar.event.OrientationReceiver;
import com.peldatia.android.dodolcalendar.event.ScreenReceiver;
import com.peldatia.android.dodolcalendar.util.AppUtility;
import com.peldatia.android.dodolcalendar.util.LauncherInfo;
import com.peldatia.android.dodolcalendar.util.LocaleInfo;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.ServiceType;
import com.peldatia.android.dodolcalendar.util.TheCalendarInfo;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;
import com.nhncorp.nelo2.android.NeloLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DodolCalendarApplication extends Application {

	private static DodolCalendarApplication application;

	private static EventInvoker mEventInvoker;

	public static DodolCalendarApplication getApplication() {

		return application;
	}

	private LauncherSizeReceiver mLauncherSizeReceiver;
	/**
	 * Written only by LauncherSizeReceiver when the launcher answers; a value of 0 means no reply
	 * has arrived yet or the reply lacked the extra.
	 */
	public static int LAUNCHER_CELL_WIDTH = 0;
	public static int LAUNCHER_CELL_HEIGHT = 0;
	/**
	 * Action strings for the request this app sends to the launcher package and for the reply it
	 * listens for.
	 */
	public final static String DODOL_LAUNCHER_SIZE_REQUEST = "com.peldatia.launcher.cooperation.REQUEST_CELL_INFO";
	public final static String DODOL_LAUNCHER_SIZE_RESPONSE = "com.peldatia.launcher.cooperation.RESPONSE_CELL_INFO";
	/**
	 * Assigned first in onCreate so that the initializers, setupNelo and requestLauncherSize below
	 * can use it; onTerminate sets it back to null.
	 */
	private static Context mContext = null;

	/**
	 * A single thread, so tasks passed to addWorker run in the order they were submitted and never
	 * overlap.
	 */
	private ExecutorService workExecutor = Executors.newSingleThreadExecutor();

	private Handler backgroundHandler;

	private Handler handler;

	public static final String LCS_APP_URL = "client://dodol.calendar.android";

	public final static String DODOL_LAUNCHER_PACKAGE_NAME = "com.peldatia.launcher";

	private OrientationReceiver mOrientationReceiver;
	
	private ScreenReceiver mScreenReceiver;

	public static final String LCS_START_TIME = "mainActivityStartTime";
	public static final String LCS_END_TIME = "mainActivityEndTime";

	public void onCreate() {
		mContext = this;
		
		// The phase is set before the log-level check below, which reads it.
		ServiceType.setServiceType(ServiceType.REAL);		
		
		if (ServiceType.isRealPhase()) {
			NLog.setLevel(NLog.NONE);
		} else {
			NLog.setLevel(NLog.DEBUG);
		}

		// Each manager is initialized with the application before open is called; onTerminate
		// closes both.
		DBManager.initialize(this);
		DBManager.open();
		
		MemoDBManager.initialize(this);
		MemoDBManager.open();

		CommonConfig.initialize(this);
		WidgetConfig.initialize(this);
		LauncherInfo.initialize(this);
		TheCalendarInfo.initialize(mContext);
		LocaleInfo.initialize(mContext);

		
		setupNelo();

		// Assigned only after the databases and configs are set up, so code run by those
		// initializers sees getApplication() return null.
		application = this;
		mEventInvoker = new EventInvoker(this);

		// add listener
		registerOrientationReceiver(this);
		registerScreenReceiver(this);

		// The response receiver is registered before the request goes out, so an early reply is
		// not missed.
		registerLauncherSizeReceiver(this);
		// get launcher size
		requestLauncherSize();

		try {
			// Loading AsyncTask here runs its static initialization on the main thread. Older
			// platform versions need that so its callbacks reach the UI thread. A failed lookup is
			// ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		// On platforms older than Froyo (as AppUtility decides), HTTP keep-alive is switched off
		// for the whole process.
		if (AppUtility.isUnderFroyo()) {
			System.setProperty("http.keepAlive", "false");
		}

		super.onCreate();

	}

	/**
	 * setPackage limits delivery to the launcher package, so if it is not installed nobody
	 * receives the request and the cell sizes stay 0.
	 */
	public void requestLauncherSize() {
		Intent intent = new Intent();
		intent.setPackage(DODOL_LAUNCHER_PACKAGE_NAME);
		intent.setAction(DODOL_LAUNCHER_SIZE_REQUEST);
		intent.putExtra("requestor_package", mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Android does not call onTerminate on production devices, so this cleanup runs only in
	 * emulated process environments.
	 */
	public void onTerminate() {
		DBManager.close();
		MemoDBManager.close();
		// From here on getContext() returns null.
		mContext = null;		
		if (mOrientationReceiver != null) {
			// unregister Orientation Receiver
			unregisterReceiver(mOrientationReceiver);
		}
		
		if(mScreenReceiver != null) {
			unregisterReceiver(mScreenReceiver);
		}

		if (mLauncherSizeReceiver != null)
			unregisterReceiver(mLauncherSizeReceiver);

		super.onTerminate();
	}

	/* ui thread handler */
	public Handler getHandler() {
		return handler;
	}

	/* worker thread handler */
	public Handler getBackgroundHandler() {
		return backgroundHandler;
	}

	/**
	 * add worker task,
	 * 
	 * @param worker
	 *            instance of Runnable.
	 */
	public void addWorker(Runnable worker) {
		// A null task is dropped, because ExecutorService.execute would throw NullPointerException
		// for it.
		if (worker == null) {
			return;
		}

		workExecutor.execute(worker);
	}
	
	public static EventInvoker getEventInvoker(){
		return mEventInvoker;
	}

	// Nelo Setting
	private void setupNelo() {

		// Stays "x.x" if the package lookup fails.
		String appVersion = "x.x";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) { }

		NeloLog.init(mContext, "nelo-collector.example", 10006, "DodolCalendar", appVersion);

	}

	private void registerOrientationReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		// ACTION_CONFIGURATION_CHANGED fires for any configuration change, not only rotation.
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		mOrientationReceiver = new OrientationReceiver();
		context.registerReceiver(mOrientationReceiver, filter);
	}
	
	private void registerScreenReceiver(Context context) {
		// Screen on and off broadcasts reach only receivers registered at runtime, so these cannot
		// be declared in the manifest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mScreenReceiver = new ScreenReceiver();
		context.registerReceiver(mScreenReceiver, filter);
	}

	private void registerLauncherSizeReceiver(Context context) {
		IntentFilter filter = new IntentFilter();

		filter.addAction(DODOL_LAUNCHER_SIZE_RESPONSE);

		mLauncherSizeReceiver = new LauncherSizeReceiver();
		registerReceiver(mLauncherSizeReceiver, filter);
	}

	public class LauncherSizeReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			// The filter admits only this action, so the check just guards the extraction.
			if (intent.getAction().equals(DODOL_LAUNCHER_SIZE_RESPONSE)) {

				// Missing extras fall back to 0, the same as "no answer yet".
				LAUNCHER_CELL_WIDTH = intent.getIntExtra(
						"cell_width", 0);
				LAUNCHER_CELL_HEIGHT = intent.getIntExtra(
						"cell_height", 0);
			}
		}
	}

	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String message = null;
		if (bundle != null) {
			message = bundle.getString("message");
		}
	}

	public final static String THE_CALENDAR_URI_SCHEME = "thecalendar://";

	public final static String THE_CALENDAR_HOST_IMPORT = "import?";
	public final static String THE_CALENDAR_HOST_IMPORT_URL = "id=";

}
