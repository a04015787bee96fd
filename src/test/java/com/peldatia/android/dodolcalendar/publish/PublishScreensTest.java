/*
 * End-to-end tests of publishing the widget calendar to a server, importing it by link, and saving
 * recommended or gallery photos. publish places a 4x4 widget and adds two single-colour photos and
 * two memos for this year. It then opens the publish screen through start, picks a list entry and
 * returns the link shown. importLink opens the import screen and submits a link. freshApp wipes
 * the databases and recreates the application, so an import lands in an empty app. Tests compare
 * stored image bytes through contents and check server files through read and served.
 */
package com.peldatia.android.dodolcalendar.publish;

import static com.peldatia.android.dodolcalendar.Device.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.Device;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.TheCalendarMainActivity;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishScreensTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Two days in the current year, 10 January and 20 December (months are zero-based). Their memo
	 * text is "memo " plus the month, so "memo 0" and "memo 11".
	 */
	final Datetime[] memoDays = {new Datetime(Datetime.getToday().getYear(), 0, 10), new Datetime(Datetime.getToday().getYear(), 11, 20)};

	@BeforeClass
	public static void imageContent() {
		// as on Android, URL.getContent gives a stream for images too (the JVM gives AWT image sources)
		URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
			@Override public Object getContent(URLConnection c) throws IOException { return c.getInputStream(); }
		});
	}

	/** The app on another phone: a new process with none of this one's data. */
	void freshApp() {
		// The running application is torn down before its data goes, and onCreate runs afterwards
		// so its set-up work starts again over empty databases.
		app.onTerminate();
		for (String db : app.databaseList()) {
			app.deleteDatabase(db);
		}
		app.onCreate();
	}

	/** The screen that a button of the main screen starts. */
	Activity start(int button) throws Exception {
		Activity main = Robolectric.buildActivity(TheCalendarMainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// The click only records the intent. The class named in its component is then built with
		// that same intent and set up here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		return screen;
	}

	static Set<String> contents(List<String> paths) throws Exception {
		Set<String> contents = new HashSet<>();
		// ISO-8859-1 maps each byte to one char, so image files compare byte for byte as strings.
		// The set ignores order and merges identical files.
		for (String path : paths) contents.add(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
		return contents;
	}

	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Same byte-preserving charset as contents, so binary server files can be compared as
			// text.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/**
	 * A placed 4x4 widget with two photos, two memos this year, published as the list's entry under
	 * the name (none: the new calendar, as the entry names it); returns the link the publish screen shows,
	 * null when it shows none.
	 */
	String publish(int entry, String name) throws Exception {
		Device.widget(WidgetProvider_4x4.class, 1);
		// Each photo is a PNG filled with one colour and named by its int value; Color.RED, for
		// example, gives "-65536.png". Different colours give different file contents.
		for (int color : new int[]{Color.RED, Color.BLUE}) ImageBO.insertImage("", Device.photo(app.getFilesDir() + "/" + color + ".png", color), false);
		for (Datetime day : memoDays) {
			MemoVO memo = new MemoVO(day);
			memo.setMemo("memo " + day.getMonth());
			MemoBO.saveMemo(memo);
		}
		Activity screen = start(R.id.main_publish_btn);
		((Spinner) screen.findViewById(R.id.publish_list_spinner)).setSelection(entry);
		settle();
		// With a null name, the field keeps whatever text the chosen entry put there.
		if (name != null) ((EditText) screen.findViewById(R.id.publish_name_edit)).setText(name);
		screen.findViewById(R.id.publish_next_btn).performClick();
		settle();
		EditText link = screen.findViewById(R.id.publish_url_code_edit);
		// A missing url field after Next means the screen shows no link, so null is returned.
		return link == null ? null : link.getText().toString();
	}

	@Test
	public void publishingStoresTheCalendarOnTheServerAndShowsItsLink() throws Exception {
		String link = publish(0, null);
		// The link id starts with an underscore followed by today's date as yyyy_MM/dd/, and the
		// calendar's own id comes after it.
		String prefix = "http://calendar.example/c.php?id=_" + Datetime.getToday().toString("yyyy_MM/dd/");
		assertTrue(link, link.startsWith(prefix));
		// The text after "=" is the id path. Fetching it from the server's downloads folder proves
		// both memos were uploaded.
		String stored = read("http://util.calendar.example/downloads/widget_calendar" + link.substring(link.indexOf("=") + 1));
		assertTrue(stored, stored.contains("memo 0") && stored.contains("memo 11"));
	}

	@Test
	public void importingThatLinkInAFreshAppBringsTheSameImagesAndTheMemos() throws Exception {
		String link = publish(0, null);
		// The photos are captured by content because their paths change in the fresh app.
		Set<String> photos = contents(ImageBO.getImagePathList());
		freshApp();

		Activity screen = importLink(link);
		screen.findViewById(R.id.publish_import_save_btn).performClick();
		settle();
		assertEquals(photos, contents(ImageBO.getImagePathList()));
		for (Datetime day : memoDays) assertEquals("memo " + day.getMonth(), MemoBO.getMemoList(day).get(0).getMemo());
		// mUri is the private field that an ImageView keeps from setImageURI. It shows which file
		// the widget's month picture points at.
		Uri shown = ReflectionHelpers.getField(Device.widgetView(1, R.id.month_image), "mUri");
		assertTrue(ImageBO.getImagePathList().contains(shown.getPath()));
		// After the import is saved, the widget install guide dialog must be on screen.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.widget_install_guide_ok_btn).isShown());
	}

	/** A file the server stand-in serves, in its data folder. */
	static Path served(String path) {
		// The root folder comes from a system property. Without it, Paths.get receives null and
		// throws.
		return Paths.get(System.getProperty("standin.server.data"), path);
	}

	@Test
	public void importingACalendarWithAnImageGoneFromTheServerShowsTheSaveError() throws Exception {
		String link = publish(0, null);
		freshApp();
		Activity screen = importLink(link);
		// The second image is removed from the server after the import but before the save. The
		// save's download of it then fails.
		Files.delete(served("photos" + ReflectionHelpers.<ImportBO>getField(screen, "importBo").getImageList().get(1)));
		screen.findViewById(R.id.publish_import_save_btn).performClick();
		settle();
		assertEquals(app.getString(R.string.publish_import_calendar_save_error), ShadowToast.getTextOfLatestToast());
	}

	/** The import screen after importing the link. */
	Activity importLink(String link) throws Exception {
		Activity screen = start(R.id.main_import_btn);
		((EditText) screen.findViewById(R.id.publish_import_url_edit)).setText(link);
		screen.findViewById(R.id.publish_import_btn).performClick();
		settle();
		return screen;
	}

	@Test
	public void publishingOverAListedCalendarModifiesIt() throws Exception {
		String link = publish(2, "우리 가족 달력");
		// Entry 2 is a listed calendar with a fixed id, so the link ends with that id's path and
		// not with today's date.
		assertTrue(link, link.endsWith("/2013/05/9f65fd653e402000"));
		freshApp();

		Activity screen = importLink(link);
		assertEquals("우리 가족 달력", ((TextView) screen.findViewById(R.id.publish_import_name_txt)).getText().toString());
		screen.findViewById(R.id.publish_import_save_btn).performClick();
		settle();
		for (Datetime day : memoDays) assertEquals("memo " + day.getMonth(), MemoBO.getMemoList(day).get(0).getMemo());
	}

	@Test
	public void publishingOverAListedCalendarGoneFromTheServerShowsThePublishError() throws Exception {
		// The listed calendar's file is deleted before publishing over entry 3, so the publish
		// must fail.
		Files.delete(served("downloads/widget_calendar/2013/05/9f72265628c02000"));
		publish(3, null);
		assertEquals(app.getString(R.string.publish_calendar_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWidgetPhotoWhoseFileIsGoneLeavesThePublishPreviewEmpty() throws Exception {
		Device.widget(WidgetProvider_4x4.class, 1);
		// Only the path is recorded and no file is written, so the preview has nothing to decode.
		ImageBO.insertImage("", app.getFilesDir() + "/gone.png", false);
		Activity screen = start(R.id.main_publish_btn);
		assertNull(((ImageView) screen.findViewById(R.id.publish_calendar_preview_image)).getDrawable());
	}

	@Test
	public void anEmptyOrUnknownIdShowsTheImportErrorAndSavesNothing() throws Exception {
		Activity screen = start(R.id.main_import_btn);
		// An empty id and a well-formed id with no calendar on the server must both fail in the
		// same way.
		for (String id : new String[]{"", "_2013_05/20/0000000000000000"}) {
			// Resetting here stops the first round's toast from satisfying the second round's
			// assertion.
			ShadowToast.reset();
			((EditText) screen.findViewById(R.id.publish_import_url_edit)).setText(id);
			screen.findViewById(R.id.publish_import_btn).performClick();
			settle();
			assertEquals(app.getString(R.string.publish_import_calendar_error), ShadowToast.getTextOfLatestToast());
			assertFalse(screen.findViewById(R.id.publish_import_save_btn).isEnabled());
		}
		// A zero sum means neither failed import stored any image or memo.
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
		// The path is relative to the working directory of the run. The two saved images must
		// match 0.png and 1.png byte for byte.
		String served = "stubs/server/data/photos/2013_05/20/9f7806fdd1c02000";
		assertEquals(contents(Arrays.asList(served + "0.png", served + "1.png")), contents(ImageBO.getPublishingImageList()));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void savingFromAnEmptyGalleryAsksForAPhoto() throws Exception {
		// No colours are given, so the gallery holds no photos.
		Device.gallery(app.getCacheDir());
		Activity screen = start(R.id.main_recommended_gallery_btn);
		screen.findViewById(R.id.save_button).performClick();
		assertEquals(app.getString(R.string.publish_import_calendar_no_selection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoRecentGalleryPhotosAreAddedAsTwoDistinctWidgetPhotos() throws Exception {
		Device.gallery(app.getCacheDir(), Color.GREEN, Color.YELLOW);
		Activity screen = start(R.id.main_recommended_gallery_btn);
		AdapterView<?> gallery = (AdapterView<?>) screen.findViewById(R.id.preview_gallery);
		// The two items are selected by position with a null view. Their two colours must give two
		// distinct files.
		gallery.performItemClick(null, 0, 0);
		gallery.performItemClick(null, 1, 1);
		screen.findViewById(R.id.save_button).performClick();
		settle();
		assertEquals(2, contents(ImageBO.getImagePathList()).size());
	}
}
