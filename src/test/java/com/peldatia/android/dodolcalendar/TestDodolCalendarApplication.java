package com.peldatia.android.dodolcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoDBManager;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.date.HolidayBO;
import com.peldatia.android.dodolcalendar.publish.PublishManager;
import com.peldatia.android.dodolcalendar.util.LCSRequest;
import com.peldatia.android.dodolcalendar.util.LocaleInfo;
import com.peldatia.android.dodolcalendar.util.TabletType;
import com.peldatia.android.dodolcalendar.widget.WidgetDrawManager;
import com.peldatia.android.dodolcalendar.widget.WidgetProviderCommon;
import com.peldatia.stub.server.StandInServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app as every test starts it (robolectric.properties). Robolectric keeps the app's classes for
 * all tests of a JVM and closes every database after a test, so onCreate first sets the statics a
 * test leaves behind back to what a new process starts with. The device has a home app and a
 * mounted external storage, and reaches the server stand-in; AsyncTasks run inline.
 */
public class TestDodolCalendarApplication extends DodolCalendarApplication {
	@Override
	public void onCreate() {
		// Runs first, so that super.onCreate and the server start see the statics of a new
		// process, not the last test's.
		newProcess();
		StandInServer.ensureStarted();
		// doInBackground runs inline on the calling thread instead of on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Without this entry a HOME intent resolves to nothing; with it, it resolves to the
		// launcher3 package.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.applicationInfo = new ApplicationInfo();
		home.activityInfo.applicationInfo.packageName = "com.android.launcher3";
		home.activityInfo.applicationInfo.className = "com.android.launcher3.LauncherApplication";
		shadowOf(getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		// Code that checks the storage state before using files proceeds as if the storage were
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
		// these took the memo database's handle when they were loaded
		for (Class<?> bo : new Class<?>[] {MemoBO.class, StickerBO.class, ImageBO.class}) {
			// Comes after super.onCreate, so getDB returns the database opened for this test and
			// not the closed one.
			ReflectionHelpers.setStaticField(bo, "mDb", MemoDBManager.getDB());
		}
	}

	/**
	 * Each line puts one cache or singleton back to its value in a freshly loaded class. A static
	 * the app keeps across tests needs a line here, or its state leaks into the next test.
	 */
	private static void newProcess() {
		// the helper was made on the last test's context, i.e. its data folder
		Object memoDB = ReflectionHelpers.getStaticField(MemoDBManager.class, "memoDBManager");
		// With the helper, the handle and the flag all cleared, the next getDB opens a database in
		// this test's data folder.
		ReflectionHelpers.setField(memoDB, "mDbHelper", null);
		ReflectionHelpers.setField(memoDB, "mDb", null);
		ReflectionHelpers.setField(memoDB, "isOpened", false);
		// a month view refresh whose result a test never delivered would hold back every later one
		ReflectionHelpers.setStaticField(MonthViewAsyncTask.class, "isFinished", true);
		// A new empty queue and an unset flag are what a freshly loaded class holds.
		ReflectionHelpers.setStaticField(MonthViewAsyncTask.class, "mRequestParam", new ArrayList<View>());
		ReflectionHelpers.setStaticField(MonthViewAsyncTask.class, "mLeftRequest", new AtomicBoolean());
		ReflectionHelpers.setStaticField(MonthView.class, "toast", null);
		// Tests compare the selected date with today, so it starts there.
		TheCalendarMainActivity.setSelectedDate(Datetime.getToday());
		HolidayBO.clearCache();
		DateViewBO.clearCache();
		WidgetProviderCommon.mAppWidgetManager = null;
		WidgetProviderCommon.mWidgetData.clear();
		for (String map : new String[] {"mCurrentDateMap", "mLoadedListMap", "mFileListMap"}) {
			ReflectionHelpers.<Map<?, ?>>getStaticField(WidgetDrawManager.class, map).clear();
		}
		ReflectionHelpers.<List<?>>getStaticField(WidgetDrawManager.class, "mRequests").clear();
		ReflectionHelpers.<AtomicBoolean>getStaticField(WidgetDrawManager.class, "isRunning").set(false);
		ReflectionHelpers.setStaticField(PublishManager.class, "instance", null);
		ReflectionHelpers.setStaticField(LCSRequest.class, "instance", null);
		ReflectionHelpers.setStaticField(LocaleInfo.class, "mLocale", null);
		TabletType.tablet = null;
		// the animation clock of the test thread went on with the last test's clock
		Object animation = ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").get();
		// Each test's clock starts over, so times kept from the previous test would be ahead of
		// it.
		ReflectionHelpers.setField(animation, "lastReportedTimeMillis", 0L);
		ReflectionHelpers.setField(animation, "currentVsyncTimeMillis", 0L);
	}
}
