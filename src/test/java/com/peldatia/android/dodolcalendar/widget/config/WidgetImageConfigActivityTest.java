/*
 * Tests the photo tab of a 4x4 widget's settings from end to end: picking photos in the
 * gallery-folder picker, then cropping, deleting, resetting and saving. After each flow it checks
 * the image rows in ImageBO and the photo the widget shows. Each test opens the tab through
 * WidgetConfigActivityTest.openTab, and pick then answer pass the picker's result back through the
 * picking intent. save clicks the save button and settles the device before any check. setUp fills
 * DCIM/Camera through Device.gallery with red and blue and places one 4x4 widget.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import static com.peldatia.android.dodolcalendar.Device.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.Constants;
import com.peldatia.android.dodolcalendar.Device;
import com.peldatia.android.dodolcalendar.MyGallery;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.ImageVO;
import com.peldatia.android.dodolcalendar.gallery.ImportGalleryFolderActivity;
import com.peldatia.android.dodolcalendar.util.FileUtil;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetImageConfigActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	List<String> camera;
	int widgetId;

	@Before
	public void setUp() throws Exception {
		// camera keeps the paths Device.gallery returns; savingWithNoPhotoChosenKeepsTheList seeds
		// the list with the first one.
		camera = Device.gallery(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), Color.RED, Color.BLUE);
		widgetId = Device.widget(WidgetProvider_4x4.class, 1);
	}

	static int color(String path) {
		// Decoding the file and reading its top-left pixel tells which color it was made with.
		return BitmapFactory.decodeFile(path).getPixel(0, 0);
	}

	void confirm() {
		// Clicks the positive button of the most recent AlertDialog, then idles so the action it
		// posts runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	void idle() {
		// Runs the main-looper tasks due within one second of simulated time, so delayed callbacks
		// complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	WidgetImageConfigActivity openPhotoTab() {
		WidgetImageConfigActivity photos = WidgetConfigActivityTest.openTab(widgetId, "image", WidgetImageConfigActivity.class);
		idle();
		return photos;
	}

	/**
	 * Set by pick to the intent the tab started; answer needs it to deliver the picker's result to
	 * that request.
	 */
	Intent picking;

	/** Opens the gallery folders from the photo tab, ticks the given photos of the folder and saves. */
	ImportGalleryFolderActivity pick(WidgetImageConfigActivity photos, int... images) {
		photos.findViewById(R.id.image_config_add_photo_button).performClick();
		// The tab starts the picker itself; Robolectric only records the intent, so the picker is
		// built from it by hand.
		picking = shadowOf(photos).getNextStartedActivity();
		ImportGalleryFolderActivity gallery = Robolectric.buildActivity(ImportGalleryFolderActivity.class, picking).setup().get();
		idle();
		GridView grid = gallery.findViewById(R.id.gallery_folder_grid);
		// Position 0 opens the first folder, and the given positions are then ticked in that
		// folder's grid.
		grid.performItemClick(null, 0, 0);
		// With no positions, nothing is ticked and the save click shows the no-selection toast.
		for (int i : images) grid.performItemClick(null, i, i);
		gallery.findViewById(R.id.save_button).performClick();
		idle();
		return gallery;
	}

	void answer(Activity photos, Activity gallery) {
		// Delivers the picker's result code and intent to the tab as the activity result for the
		// picking request.
		shadowOf(photos).receiveResult(picking, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		idle();
	}

	void save(Activity photos) throws Exception {
		photos.findViewById(R.id.btn_save).performClick();
		idle();
		Device.settle();
	}

	ImageView widgetPhoto() {
		return Device.widgetView(widgetId, R.id.month_image);
	}

	/** The photo paths in tblImage, in the order they were saved. */
	List<String> saved() {
		List<String> paths = new ArrayList<>();
		for (ImageVO image : ImageBO.getImageListExceptCPData()) paths.add(image.getImageURI());
		return paths;
	}

	String shown() {
		// Reads ImageView's private mUri by reflection; it is null when the view got no URI, as
		// after a reset, where mResource is checked instead.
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
		// A click on the widget's photo is expected to move to the next saved photo, from saved[0]
		// to saved[1].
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
		// The crop request must ask for a positive aspect on both axes.
		assertTrue(crop.getIntExtra(Constants.EXTRA_ASPECT_X, 0) > 0 && crop.getIntExtra(Constants.EXTRA_ASPECT_Y, 0) > 0);
		// The crop app writes the cropped photo where it was asked to.
		photo(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.GREEN);
		// The result intent is empty, so the tab must take the cropped file from the EXTRA_OUTPUT
		// path it asked for.
		shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent());
		save(photos);
		assertEquals(1, saved().size());
		// Green shows that the saved row points to the cropped file, not the red or blue original.
		assertEquals(Color.GREEN, color(saved().get(0)));
	}

	@Test
	public void deleteRemovesTheSelectedPhoto() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		answer(photos, pick(photos, 0, 1));
		((MyGallery) photos.findViewById(R.id.background_gallery)).getSelectedView()
				.findViewById(R.id.image_config_delete_button).performClick();
		// Accepts the delete dialog.
		confirm();
		save(photos);
		assertEquals(1, saved().size());
		// Of the two photos picked, deleting the selected one leaves the red one.
		assertEquals(Color.RED, color(saved().get(0)));
	}

	@Test
	public void resetEmptiesTheListAndTheWidgetShowsItsDefaultPhoto() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		answer(photos, pick(photos, 0, 1));
		save(photos);
		assertNotNull(shown());
		// The tab is opened again from the widget, so it loads the list just saved.
		photos = openPhotoTab();
		photos.findViewById(R.id.image_reset_layer).performClick();
		confirm();
		save(photos);
		assertTrue(saved().isEmpty());
		assertNull(shown());
		// After the reset, the widget's photo is set as the default resource instead of a URI.
		assertEquals(R.drawable.bg_default_widget_0, (int) ReflectionHelpers.getField(widgetPhoto(), "mResource"));
	}

	@Test
	public void thePickerLeftAndReturnedToShowsItsFoldersWithNothingTicked() throws Exception {
		WidgetImageConfigActivity photos = openPhotoTab();
		photos.findViewById(R.id.image_config_add_photo_button).performClick();
		ActivityController<ImportGalleryFolderActivity> gallery = Robolectric.buildActivity(ImportGalleryFolderActivity.class, shadowOf(photos).getNextStartedActivity()).setup();
		idle();
		GridView grid = gallery.get().findViewById(R.id.gallery_folder_grid);
		grid.performItemClick(null, 0, 0);
		// The first click opens the folder and the second ticks its first photo; the
		// pause-to-resume round then must show the folder list with nothing ticked.
		grid.performItemClick(null, 0, 0);
		gallery.pause().stop().restart().start().resume();
		idle();
		grid = gallery.get().findViewById(R.id.gallery_folder_grid);
		// Only DCIM/Camera got photos in setUp, so the picker lists one folder.
		assertEquals(1, grid.getAdapter().getCount());
		TextView count = gallery.get().findViewById(R.id.image_selected_count_txt);
		// The label is the count, a space, then the selected-count string.
		assertEquals("0 " + app.getString(R.string.publish_selected_gallery_count), count.getText().toString());
	}

	@Test
	public void savingWithNoPhotoChosenKeepsTheList() throws Exception {
		// Seeds the image list with one camera photo before the tab opens, so there is a list for
		// the tab to keep.
		ImageBO.resetImageList(camera.subList(0, 1));
		WidgetImageConfigActivity photos = openPhotoTab();
		ImportGalleryFolderActivity gallery = pick(photos);
		assertEquals(app.getString(R.string.publish_import_calendar_no_selection), ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.cancel_button).performClick();
		gallery.findViewById(R.id.cancel_button).performClick();
		// The picker's result after both cancels goes back to the tab, and saving must leave the
		// seeded list unchanged.
		answer(photos, gallery);
		save(photos);
		assertEquals(camera.subList(0, 1), saved());
	}
}
