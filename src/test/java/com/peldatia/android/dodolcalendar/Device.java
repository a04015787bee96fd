package com.peldatia.android.dodolcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device around the app in tests: its alarms, its launcher's widgets and its gallery. */
public class Device {
	/** Runs the main looper and delivers the events the app sends as alarms for now. */
	public static void settle() throws Exception {
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		shadowOf(Looper.getMainLooper()).idle();
		// Only alarms due by now are delivered; later ones stay scheduled. getNextScheduledAlarm
		// removes each alarm, so the loop ends.
		while (alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis()) {
			broadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
		}
	}

	/**
	 * Sends the intent to the manifest's receivers; as on Android each gets a new instance (the
	 * widget providers keep per-broadcast fields), where Robolectric would reuse one.
	 */
	public static void broadcast(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places a widget the way the launcher does: binds the id, then the system updates that provider. */
	public static int widget(Class<? extends AppWidgetProvider> provider, int id) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, provider);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Views are rebuilt on each update instead of having changes reapplied to old ones.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		widgets.addInstalledProvider(info);
		widgets.bindAppWidgetId(id, info.provider);
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		settle();
		return id;
	}

	/** A view of the widget as the launcher shows it. */
	public static <T extends View> T widgetView(int id, int viewId) {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id).findViewById(viewId);
	}

	/** Writes a small PNG in one colour. */
	public static String photo(String path, int color) throws Exception {
		// 60x40 pixels. PNG is lossless, so the quality value of 100 has no effect.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	/** Fills the gallery (MediaStore) with a photo per colour in dir, newest first; returns their paths. */
	public static List<String> gallery(File dir, int... colors) throws Exception {
		// photos is static and shared between tests, so earlier photos are cleared first.
		Gallery.photos.clear();
		for (int color : colors) {
			Gallery.photos.add(photo(new File(dir, color + ".png").getPath(), color));
		}
		Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
		return Gallery.photos;
	}

	/** MediaStore's images: a row per photo, over 2 MB each, in the columns asked for. */
	public static class Gallery extends ContentProvider {
		static final List<String> photos = new ArrayList<>();

		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// add(column, value) skips columns not in the projection, so one row builder serves
			// any query.
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < photos.size(); i++) {
				// IDs start at 1. 3 << 20 is 3 MB, which is over the 2 MB the class comment names.
				cursor.newRow().add(Media._ID, i + 1).add(Media.DISPLAY_NAME, "p" + i).add(Media.DATA, photos.get(i))
						.add(Media.SIZE, 3 << 20).add(Media.ORIENTATION, 0);
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
