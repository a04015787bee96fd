package com.peldatia.android.dodolcalendar.widget.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.peldatia.android.dodolcalendar.Constants;
import com.peldatia.android.dodolcalendar.MyGallery;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.FreshMemoDB;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.ImageVO;
import com.peldatia.android.dodolcalendar.gallery.ImportGalleryFolderActivity;
import com.peldatia.android.dodolcalendar.util.FileUtil;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetImageConfigActivityTest {
	/** The device's MediaStore: rows of _ID, DATA and ORIENTATION, as GalleryUtil asks for them. */
	public static class Media extends ContentProvider {
		static final List<String> rows = new ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			for (int i = 0; i < rows.size(); i++) c.addRow(new Object[]{i + 1, rows.get(i), 0});
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Application app;
	ShadowAppWidgetManager widgets;
	int widgetId;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// A new process for each test: the app's statics outlive a test.
		FreshMemoDB.open();
		WidgetProviderCommon.mAppWidgetManager = null;
		WidgetProviderCommon.mWidgetData.clear();
		StandInServer.ensureStarted();
		// The device's home app, which the widget size lookup asks for.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.applicationInfo = new ApplicationInfo();
		home.activityInfo.applicationInfo.packageName = "com.android.launcher3";
		home.activityInfo.applicationInfo.className = "com.android.launcher3.LauncherApplication";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		Media.rows.clear();
		for (int color : new int[]{Color.RED, Color.BLUE}) {
			Media.rows.add(png(new File(camera, color + ".png").getPath(), color));
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgetId = widgets.createWidget(WidgetProvider_4x4.class, R.layout.theme_4x4_0_layout);
		idle();
	}

	static String png(String path, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	static int color(String path) {
		return BitmapFactory.decodeFile(path).getPixel(0, 0);
	}

	void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The settings the widget's button opens; its photo tab, started from the tab's own intent. */
	WidgetImageConfigActivity openPhotoTab() {
		widgets.getViewFor(widgetId).findViewById(R.id.setting_btn).performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, settings).setup().get();
		TabHost.TabSpec spec = shadowOf((TabHost) config.findViewById(android.R.id.tabhost)).getSpecByTag("image");
		Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		WidgetImageConfigActivity photos = Robolectric.buildActivity(WidgetImageConfigActivity.class, tab).setup().get();
		idle();
		return photos;
	}

	Intent picking;

	/** Opens the gallery folders from the photo tab, ticks the given photos of the folder and saves. */
	ImportGalleryFolderActivity pick(WidgetImageConfigActivity photos, int... images) {
		photos.findViewById(R.id.image_config_add_photo_button).performClick();
		picking = shadowOf(photos).getNextStartedActivity();
		ImportGalleryFolderActivity gallery = Robolectric.buildActivity(ImportGalleryFolderActivity.class, picking).setup().get();
		idle();
		GridView grid = gallery.findViewById(R.id.gallery_folder_grid);
		grid.performItemClick(null, 0, 0);
		for (int i : images) grid.performItemClick(null, i, i);
		gallery.findViewById(R.id.save_button).performClick();
		idle();
		return gallery;
	}

	void answer(Activity photos, Activity gallery) {
		shadowOf(photos).receiveResult(picking, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		idle();
	}

	/**
	 * Saves the photo tab and delivers the events it sends through the alarm manager. Android makes
	 * a new receiver for each broadcast (the providers keep per-broadcast flags); Robolectric keeps
	 * one, so each event goes to new ones here.
	 */
	void save(Activity photos) throws Exception {
		photos.findViewById(R.id.btn_save).performClick();
		idle();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		while (alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis()) {
			Intent event = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
			for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(event, 0)) {
				((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, event);
			}
			idle();
		}
	}

	ImageView widgetPhoto() {
		return widgets.getViewFor(widgetId).findViewById(R.id.month_image);
	}

	/** The photo paths in tblImage, in the order they were saved. */
	List<String> saved() {
		List<String> paths = new ArrayList<>();
		for (ImageVO image : ImageBO.getImageListExceptCPData()) paths.add(image.getImageURI());
		return paths;
	}

	String shown() {
		Uri uri = ReflectionHelpers.getField(widgetPhoto(), "mUri");
		return uri == null ? null : uri.getPath();
	}

	@Test
	public void addsTwoPhotosChosenInAGalleryFolder() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		answer(photos, pick(photos, 0, 1));
		// The new photos end selected; the user goes back to the first before saving.
		((MyGallery) photos.findViewById(R.id.background_gallery)).setSelection(0);
		idle();
		save(photos);
		List<String> saved = saved();
		assertEquals(2, saved.size());
		for (String path : saved) {
			assertTrue(path, path.startsWith(FileUtil.getExternalImageDir()) && new File(path).exists());
		}
		assertEquals(saved.get(0), shown());
		widgetPhoto().performClick();
		idle();
		assertEquals(saved.get(1), shown());
	}

	@Test
	public void croppingReplacesThePhotoWithTheCroppedFile() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		answer(photos, pick(photos, 0));
		photos.findViewById(R.id.image_config_crop_button).performClick();
		Intent crop = shadowOf(photos).getNextStartedActivity();
		assertTrue(crop.getIntExtra(Constants.EXTRA_ASPECT_X, 0) > 0 && crop.getIntExtra(Constants.EXTRA_ASPECT_Y, 0) > 0);
		// The crop app writes the cropped photo where it was asked to.
		png(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.GREEN);
		shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent());
		save(photos);
		assertEquals(1, saved().size());
		assertEquals(Color.GREEN, color(saved().get(0)));
	}

	@Test
	public void deleteRemovesTheSelectedPhoto() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		answer(photos, pick(photos, 0, 1));
		((MyGallery) photos.findViewById(R.id.background_gallery)).getSelectedView()
				.findViewById(R.id.image_config_delete_button).performClick();
		confirm();
		save(photos);
		assertEquals(1, saved().size());
		assertEquals(Color.RED, color(saved().get(0)));
	}

	@Test
	public void resetEmptiesTheListAndTheWidgetShowsItsDefaultPhoto() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		answer(photos, pick(photos, 0, 1));
		save(photos);
		assertNotNull(shown());
		photos = openPhotoTab();
		photos.findViewById(R.id.image_reset_layer).performClick();
		confirm();
		save(photos);
		assertTrue(saved().isEmpty());
		assertNull(shown());
		assertEquals(R.drawable.bg_default_widget_0, (int) ReflectionHelpers.getField(widgetPhoto(), "mResource"));
	}

	@Test
	public void savingWithNoPhotoChosenKeepsTheList() throws Exception {
		ImageBO.resetImageList(Media.rows.subList(0, 1));
		WidgetImageConfigActivity photos = openPhotoTab();
		ImportGalleryFolderActivity gallery = pick(photos);
		assertEquals(app.getString(R.string.publish_import_calendar_no_selection), ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.cancel_button).performClick();
		gallery.findViewById(R.id.cancel_button).performClick();
		answer(photos, gallery);
		save(photos);
		assertEquals(Media.rows.subList(0, 1), saved());
	}
}
