/*
 * Robolectric tests of the forced-update dialog on the main calendar screen, shown when the server
 * reports a higher minimum version than the installed one. Each test installs version 0 and starts
 * the main activity. It then drains the main looper so the dialog appears, clicks one of the
 * dialog's buttons and drains again. In every case the main activity must end up finishing.
 */
package com.peldatia.android.dodolcalendar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.peldatia.android.dodolcalendar.AppVersionActivityTest;
import com.peldatia.android.dodolcalendar.TheCalendarMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MinimumVersionCheckerTest {

	@Test
	public void aHigherForcedMinimumVersionAsksForTheUpdateAndClosesTheMainScreen() {
		// the stand-in serves minimum version 1 with force
		AppVersionActivityTest.installVersion0();
		Activity main = Robolectric.setupActivity(TheCalendarMainActivity.class);
		// Idle the looper so the version check result and the dialog it builds exist before the
		// latest dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("새 버전이 나왔습니다. 업데이트해 주세요.", shadowOf(dialog).getMessage());
		// Declining the update must still close the main screen, because the minimum version is
		// forced.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theUpdateButtonClosesTheMainScreenOnADeviceWithoutAStore() {
		AppVersionActivityTest.installVersion0();
		Activity main = Robolectric.setupActivity(TheCalendarMainActivity.class);
		// With checkActivities on, starting an intent that no installed activity resolves throws,
		// as on a device with no store. The update click must cope with that and still finish the
		// screen.
		shadowOf(main.getApplication()).checkActivities(true);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
