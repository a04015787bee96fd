package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionActivityTest {

	/** Makes the installed build older than the stand-in's version file (version 1, "1.0"). */
	public static void installVersion0() {
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		installed.versionCode = 0;
		installed.versionName = "0.9";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBothVersionsTheUpdateButtonAndTheBanner() throws Exception {
		installVersion0();
		Activity activity = Robolectric.setupActivity(AppVersionActivity.class);
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.dodol_apps_banner);
		for (int i = 0; i < 250 && (banner.getChildCount() == 0 || text(activity, R.id.app_version_text_latest).isEmpty()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("0.9", text(activity, R.id.app_version_text_current));
		assertEquals("1.0", text(activity, R.id.app_version_text_latest));
		assertEquals("두돌 캘린더", text(activity, R.id.title));
		View update = activity.findViewById(R.id.app_update_button);
		assertEquals(View.VISIBLE, update.getVisibility());
		update.performClick();
		assertEquals("market://details?id=com.peldatia.android.dodolcalendar", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
