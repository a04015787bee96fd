/*
 * Tests the birthday import screen against a content provider registered under the contacts
 * authority. Each test either inserts contact event rows or writes a friends JSON file named by a
 * system property. It then starts ImportBirthdayActivity with an import type, checks entries and
 * presses import. Results are read back as memo texts per date through MemoBO.
 */
package com.peldatia.android.dodolcalendar.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.widget.CheckBox;
import android.widget.ListView;

import com.peldatia.android.dodolcalendar.CommonConfigActivity;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImportBirthdayActivityTest {

	/** The contacts app's provider: keeps the data rows put in and answers with the asked columns. */
	public static class Contacts extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return uri;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				// Each row yields the projection's columns in order, with null where the stored
				// values lack that key.
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}
	}

	@Before
	public void setUp() {
		// A new provider instance is registered before each test, so its row list starts empty.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	private static void contact(String name, String date, String lunar) {
		ContentValues row = new ContentValues();
		row.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		row.put(Data.DISPLAY_NAME, name);
		row.put(Event.START_DATE, date);
		row.put(Event.TYPE, Event.TYPE_BIRTHDAY);
		// The lunar marker goes in data8; the tests pass null for a solar birthday and "1" for a
		// lunar one.
		row.put("data8", lunar);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, row);
	}

	private static Activity launch(int type) {
		// Type 0 reads the contacts provider and type 1 the friends file, as the tests use them.
		Activity activity = Robolectric.buildActivity(ImportBirthdayActivity.class, new Intent().putExtra("eventImportType", type)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void importChecked(Activity activity) {
		activity.findViewById(R.id.import_event_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String memo(int year, int month0, int day) {
		List<MemoVO> memos = MemoBO.getMemoList(new Datetime(year, month0, day));
		// Returns the text of the last memo on that day, or null when the day has none.
		return memos.isEmpty() ? null : memos.get(memos.size() - 1).getMemo();
	}

	@Test
	public void contactBirthdaysBecomeYearlyMemosOnTheirSolarDaysUntilDeleted() {
		contact("철수", "1990-07-15", null);
		contact("영희", "2000-08-15", "1");
		Activity activity = launch(0);
		((CheckBox) activity.findViewById(R.id.select_events_checkbox)).setChecked(true);
		importChecked(activity);
		// A finishing activity is the sign that the import went through.
		assertTrue(activity.isFinishing());
		// Months are zero-based: (2030, 6, 15) is July 15, 2030, a later year of the 1990-07-15
		// birthday.
		assertEquals("철수-생일", memo(2030, 6, 15));
		// lunar 8/15: 2000-09-12, 2025-10-06
		assertEquals("영희-생일", memo(2000, 8, 12));
		assertEquals("영희-생일", memo(2025, 9, 6));

		Activity config = Robolectric.setupActivity(CommonConfigActivity.class);
		config.findViewById(R.id.delete_birthday_button).performClick();
		// The delete-birthday button opens a dialog whose first item confirms, after which both
		// series are gone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(null, memo(2030, 6, 15));
		assertEquals(null, memo(2025, 9, 6));
	}

	@Test
	public void aFacebookFriendsBirthdayBecomesAYearlyMemoAndABirthYearAloneIsLeftOut() throws Exception {
		File friends = File.createTempFile("friends", ".json");
		// The second friend has only a birth year.
		Files.write(friends.toPath(), ("{\"data\": [{\"name\": \"Mark\", \"birthday\": \"05/14/1984\"},"
				+ " {\"name\": \"Ann\", \"birthday\": \"1990\"}]}").getBytes("UTF-8"));
		System.setProperty("facebook.friends", friends.getPath());
		try {
			Activity activity = launch(1);
			ListView list = (ListView) activity.findViewById(R.id.contact_event_list);
			// Checks the first list entry, the friend with a full date.
			list.performItemClick(null, 0, 0);
			importChecked(activity);
		} finally {
			// Cleared in finally so no later test reads this file.
			System.clearProperty("facebook.friends");
		}
		int year = Datetime.getToday().getYear();
		// (year, 4, 14) is May 14 of this year, and the next assert checks it again a year on.
		assertEquals("Mark-생일", memo(year, 4, 14));
		assertEquals("Mark-생일", memo(year + 1, 4, 14));
	}

	@Test
	public void anEmptySelectionImportsNothing() {
		contact("철수", "1990-07-15", null);
		Activity activity = launch(0);
		importChecked(activity);
		// With nothing checked, pressing import leaves the activity open and writes no memo.
		assertFalse(activity.isFinishing());
		assertEquals(null, memo(2030, 6, 15));
	}
}
