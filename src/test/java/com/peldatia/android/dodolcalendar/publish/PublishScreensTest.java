package com.peldatia.android.dodolcalendar.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.TheCalendarMainActivity;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoDBManager;
import com.peldatia.android.dodolcalendar.database.StickerBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.ImageUtil;
import com.peldatia.android.dodolcalendar.widget.WidgetDrawManager;
import com.peldatia.android.dodolcalendar.widget.WidgetProviderCommon;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4;
import com.peldatia.stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishScreensTest {
	/** The device's pictures: MediaStore rows of the files in {@link #rows}. */
	public static class Media extends ContentProvider {
		static final List<String> rows = new ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			for (int i = 0; i < rows.size(); i++) c.addRow(new Object[]{i + 1, "p" + i, rows.get(i), 3 << 20, 0, 0, 0, 0});
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	final Application app = RuntimeEnvironment.getApplication();
	final Datetime[] memoDays = {new Datetime(Datetime.getToday().getYear(), 0, 10), new Datetime(Datetime.getToday().getYear(), 11, 20)};

	@Before
	public void setUp() {
		StandInServer.ensureStarted();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		freshApp();
		try { // as on Android, URL.getContent gives a stream for images too (the JVM gives AWT image sources)
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override public Object getContent(URLConnection c) throws IOException { return c.getInputStream(); }
			});
		} catch (Error alreadySet) {
		}
		// the launcher, whose widget area sizes the drawn calendars
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.applicationInfo = new ApplicationInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/** A new database and no widget state: these are static and would outlive a test (or an app). */
	static void freshApp() {
		MemoDBManager.close();
		ReflectionHelpers.setField(ReflectionHelpers.getStaticField(MemoDBManager.class, "memoDBManager"), "mDbHelper", null);
		MemoDBManager.open();
		for (Class<?> bo : new Class<?>[]{MemoBO.class, ImageBO.class, StickerBO.class}) {
			ReflectionHelpers.setStaticField(bo, "mDb", MemoDBManager.getDB());
		}
		WidgetProviderCommon.mWidgetData.clear();
		ReflectionHelpers.setStaticField(WidgetDrawManager.class, "mCurrentDateMap", new HashMap<Integer, Datetime>());
		WidgetDrawManager.getFileListMap().clear();
	}

	/** Runs the main looper and fires the alarms set for now, which carry the app's events. */
	static void settle() {
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		for (boolean fired = true; fired; ) {
			shadowOf(Looper.getMainLooper()).idle();
			fired = false;
			for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
				if (alarm.triggerAtTime <= System.currentTimeMillis()) {
					alarms.fireAlarm(alarm);
					fired = true;
				}
			}
		}
	}

	/** The screen that a button of the main screen starts. */
	Activity start(int button) throws Exception {
		Activity main = Robolectric.buildActivity(TheCalendarMainActivity.class).setup().get();
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		return screen;
	}

	static Set<String> contents(List<String> paths) throws Exception {
		Set<String> contents = new HashSet<>();
		for (String path : paths) contents.add(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
		return contents;
	}

	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	static String photo(File dir, int color) {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		String path = new File(dir, color + ".jpg").getPath();
		ImageUtil.saveJpegDataToFile(path, b);
		return path;
	}

	/** A placed 4x4 widget with two photos, two memos this year; returns the link the publish screen shows. */
	String publish() throws Exception {
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider_4x4.class, R.layout.theme_4x4_0_layout);
		settle();
		for (int color : new int[]{Color.RED, Color.BLUE}) ImageBO.insertImage("", photo(app.getFilesDir(), color), false);
		for (Datetime day : memoDays) {
			MemoVO memo = new MemoVO(day);
			memo.setMemo("memo " + day.getMonth());
			MemoBO.saveMemo(memo);
		}
		Activity screen = start(R.id.main_publish_btn);
		screen.findViewById(R.id.publish_next_btn).performClick();
		settle();
		return ((EditText) screen.findViewById(R.id.publish_url_code_edit)).getText().toString();
	}

	@Test
	public void publishingStoresTheCalendarOnTheServerAndShowsItsLink() throws Exception {
		String link = publish();
		String prefix = "http://calendar.example/c.php?id=_" + Datetime.getToday().toString("yyyy_MM/dd/");
		assertTrue(link, link.startsWith(prefix));
		String stored = read("http://util.calendar.example/downloads/widget_calendar" + link.substring(link.indexOf("=") + 1));
		assertTrue(stored, stored.contains("memo 0") && stored.contains("memo 11"));
	}

	@Test
	public void importingThatLinkInAFreshAppBringsTheSameImagesAndTheMemos() throws Exception {
		String link = publish();
		Set<String> photos = contents(ImageBO.getImagePathList());
		freshApp();

		Activity screen = start(R.id.main_import_btn);
		((EditText) screen.findViewById(R.id.publish_import_url_edit)).setText(link);
		screen.findViewById(R.id.publish_import_btn).performClick();
		settle();
		screen.findViewById(R.id.publish_import_save_btn).performClick();
		settle();
		assertEquals(photos, contents(ImageBO.getImagePathList()));
		for (Datetime day : memoDays) assertEquals("memo " + day.getMonth(), MemoBO.getMemoList(day).get(0).getMemo());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.widget_install_guide_ok_btn).isShown());
	}

	@Test
	public void anEmptyOrUnknownIdShowsTheImportErrorAndSavesNothing() throws Exception {
		Activity screen = start(R.id.main_import_btn);
		for (String id : new String[]{"", "_2013_05/20/0000000000000000"}) {
			ShadowToast.reset();
			((EditText) screen.findViewById(R.id.publish_import_url_edit)).setText(id);
			screen.findViewById(R.id.publish_import_btn).performClick();
			settle();
			assertEquals(app.getString(R.string.publish_import_calendar_error), ShadowToast.getTextOfLatestToast());
			assertFalse(screen.findViewById(R.id.publish_import_save_btn).isEnabled());
		}
		assertEquals(0, ImageBO.getAllImageListCount() + MemoBO.getAllMemoListCount());
	}

	@Test
	public void publishingWithNo4x4WidgetShowsThePublishError() throws Exception {
		Activity screen = start(R.id.main_publish_btn);
		screen.findViewById(R.id.publish_next_btn).performClick();
		settle();
		assertEquals(app.getString(R.string.publish_calendar_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRecommendedCalendarsImagesAreSaved() throws Exception {
		Activity screen = start(R.id.main_recommended_image_btn);
		screen.findViewById(R.id.save_button).performClick();
		settle();
		String served = "stubs/server/data/photos/2013_05/20/9f7806fdd1c02000";
		assertEquals(contents(Arrays.asList(served + "0.png", served + "1.png")), contents(ImageBO.getPublishingImageList()));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void twoRecentGalleryPhotosAreAddedAsTwoDistinctWidgetPhotos() throws Exception {
		Media.rows.clear();
		for (int color : new int[]{Color.GREEN, Color.YELLOW}) Media.rows.add(photo(app.getCacheDir(), color));
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity screen = start(R.id.main_recommended_gallery_btn);
		AdapterView<?> gallery = (AdapterView<?>) screen.findViewById(R.id.preview_gallery);
		gallery.performItemClick(null, 0, 0);
		gallery.performItemClick(null, 1, 1);
		screen.findViewById(R.id.save_button).performClick();
		settle();
		assertEquals(2, contents(ImageBO.getImagePathList()).size());
	}
}
