/*
 * Robolectric tests of the common settings screen, driven through its buttons and dialogs. They
 * cover holiday country choice, the main-screen background, a recycled grid cell, and memo backup
 * and restore, including its failures.
 */
package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.DateViewBO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.event.Event;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonConfigActivityTest {
	/**
	 * Built but not created; each test calls setup itself, and the background test uses its own
	 * controller.
	 */
	private final ActivityController<CommonConfigActivity> config = Robolectric.buildActivity(CommonConfigActivity.class);

	private static AlertDialog dialog() {
		// Idling first lets dialogs shown through posted work exist before the latest one is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(int id) {
		config.get().findViewById(id).performClick();
	}

	@Test
	public void germanyMarksGermanHolidaysAndRedrawsTheWidgets() {
		config.setup();
		click(R.id.holiday_select_btn);
		// Item 5 of the country list is taken here to be Germany.
		shadowOf(dialog()).clickOnItem(5);
		config.pause();

		Datetime start = new Datetime(2025, 11, 21);
		// getDayList covers the 21st to the 27th, so index 5 is the 26th; the month argument 11
		// for December counts from zero.
		CalendarDate boxingDay = new DateViewBO().getDayList(start, start.addDay(6)).get(5);
		assertEquals("2. Weihnachtstag", boxingDay.getHolidayNames());
		boolean update = false;
		// Passes when any scheduled alarm carries the widget-update action; other alarms are
		// ignored.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(config.get().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			update |= Event.UPDATE_WIDGET.getAction().equals(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertTrue(update);
	}

	@Test
	public void theChosenBackgroundShowsOnTheMainScreen() {
		Activity main = Robolectric.buildActivity(TheCalendarMainActivity.class).setup().get();
		main.findViewById(R.id.main_config_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<CommonConfigActivity> config = Robolectric.buildActivity(CommonConfigActivity.class, started.intent).setup();
		GridView grid = (GridView) config.get().findViewById(R.id.main_bg_image_grid);
		// Clicks the third background cell; the colour asserted below is what that choice must
		// give the main layout.
		grid.performItemClick(null, 2, 0);
		config.get().findViewById(R.id.btn_save).performClick();
		// The settings screen is torn down before its result reaches the main screen.
		config.pause().stop().destroy();
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

		GradientDrawable background = (GradientDrawable) main.findViewById(R.id.main_layout).getBackground();
		assertEquals(0xFF5A3560, background.getColor().getDefaultColor());
	}

	/** Backs up under the suggested name; the backup folder's files, sorted. */
	private File[] backUp() {
		click(R.id.backup_calendar_btn);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Backups land in DodolCalendar under external storage. Sorting puts the .data file before
		// its .img partner, which later indexing relies on.
		File[] backup = new File(Environment.getExternalStorageDirectory(), "DodolCalendar").listFiles();
		Arrays.sort(backup);
		return backup;
	}

	private void restoreTheFirstBackup() {
		click(R.id.restore_calendar_btn);
		shadowOf(dialog()).clickOnItem(0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRecycledBackgroundCellShowsItsOwnTitle() {
		config.setup();
		GridView grid = (GridView) config.get().findViewById(R.id.main_bg_image_grid);
		// Passes cell 0's view as convertView for position 1, so the title must be rebound rather
		// than left over.
		View second = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		String title = ((TextView) second.findViewById(R.id.title)).getText().toString();
		assertEquals(config.get().getResources().getStringArray(R.array.main_bg_image_name_list)[1], title);
	}

	@Test
	public void restoreBringsBackMemosDeletedAfterTheBackup() {
		Datetime day = new Datetime(2025, 4, 5);
		MemoVO memo = new MemoVO(day);
		memo.setMemo("어린이날");
		MemoBO.saveMemo(memo);
		config.setup();
		File[] backup = backUp();
		assertEquals(2, backup.length);
		assertTrue(backup[0].getName().endsWith(".data") && backup[1].getName().equals(backup[0].getName().replace(".data", ".img")));

		MemoBO.deleteMemoByDate(day);
		assertEquals(0, MemoBO.getMemoList(day).size());
		restoreTheFirstBackup();
		assertEquals("어린이날", MemoBO.getMemoList(day).get(0).getMemo());
		assertEquals(config.get().getString(R.string.restore_calendar_complete_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreWithoutTheBackedUpImagesSaysItFailed() {
		config.setup();
		// After sorting, index 1 is the .img file, so only the data half remains.
		backUp()[1].delete();
		restoreTheFirstBackup();
		assertEquals(config.get().getString(R.string.restore_calendar_error_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreWithoutABackupSaysSo() {
		config.setup();
		click(R.id.restore_calendar_btn);
		// With no backup, the restore button opens a dialog with the not-exist message instead of
		// a list.
		assertEquals(config.get().getString(R.string.restore_calendar_file_not_exist_message), shadowOf(dialog()).getMessage());
	}
}
