/*
 * Checks that NToast.showToast, given a null first argument and a string resource id, shows that
 * resource's text. It runs on a bare Application so the app's own start-up is skipped.
 */
package com.peldatia.android.dodolcalendar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peldatia.android.dodolcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NToastTest {

	@Test
	public void showsTheStringResource() {
		NToast.showToast(null, RuntimeEnvironment.getApplication(), R.string.app_name, true);
		assertEquals("DodolCalendar", ShadowToast.getTextOfLatestToast());
	}
}
