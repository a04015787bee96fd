/*
 * Checks under Robolectric that CalendarWidgetUtil.isBackground reports the app as in the
 * background, and that WidgetHostArea finds the margins of a given home launcher.
 */
package com.peldatia.android.dodolcalendar.widget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetUtilTest {
	final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void withOnlyItsWidgetsTheAppIsInTheBackground() {
		// No activity is started in this test, so with only the application running the app must
		// count as in the background.
		assertTrue(CalendarWidgetUtil.isBackground(ctx));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theLaunchersMarginsAreFound() {
		// The only match for the HOME intent names a launcher package and application class; the
		// margins below are expected for that launcher.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.applicationInfo = new ApplicationInfo();
		launcher.activityInfo.applicationInfo.packageName = "com.peldatia.launcher";
		launcher.activityInfo.applicationInfo.className = "com.peldatia.launcher.LauncherApplication";
		shadowOf(ctx.getPackageManager()).setResolveInfosForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), List.of(launcher));
		// Both values are expected at the xhdpi density that @Config sets for this test.
		assertEquals(16, WidgetHostArea.getHorizontalMargin());
		assertEquals(241, WidgetHostArea.getVerticalMargin());
	}
}
