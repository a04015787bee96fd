/*
 * Checks that ChangeThemeTask, run for widget 7 with the theme typed "cpSpring", removes that
 * theme's image rows whose files are gone but keeps the user's row.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeThemeTaskTest {
	@Test
	public void aThemeWithLostImageFilesDropsItsOwnImagesAndKeepsTheUsers() {
		Context ctx = RuntimeEnvironment.getApplication();
		ImageBO.insertImage("", "/sdcard/mine.jpg", false);
		// The true flag and the type "cpSpring" mark this row as the theme's own, and no file is
		// ever written at its path.
		ImageBO.insertImage("cpSpring", "/gone/spring.jpg", true);
		CalendarWidgetTheme theme = new CalendarWidgetTheme(ctx, "theme_4x4_0");
		theme.setThemeType("cpSpring");

		new ChangeThemeTask(ctx, 7, theme).execute();

		assertEquals(1, ImageBO.getImageListExceptCPData().size());
		assertEquals(0, ImageBO.getCPImageListCount("cpSpring"));
	}
}
