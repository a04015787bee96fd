package com.peldatia.android.dodolcalendar.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.peldatia.android.dodolcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetThemeTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void themeValuesComeFromCommonThenThemeThenTheChosenSubsets() {
		CalendarWidgetTheme theme = new CalendarWidgetTheme(ctx, ctx.getPackageName(), "theme_4x4_2", 1, 201);
		assertEquals(R.layout.theme_4x4_2_layout, theme.getLayoutResources());
		assertEquals(30, theme.getSize("calendarMarginTop", 200));
		assertEquals(12, theme.getSize("calendarBodyFontSize"));
		assertEquals(3, theme.getInt("availableMemoCount"));
		assertEquals(Color.WHITE, theme.getColor("calendarBodyWeekdayFontColor"));
		assertEquals(1.2f, theme.getFontRatio(), 0);
		assertEquals(2, theme.getColorSubsetList().size());
		assertEquals("크게", theme.getFontSizeSubsetList().get(1).getTitle());
		assertEquals("0.85", theme.getFontSizeSubsetList().get(2).getConfig("fontRatio"));
	}
}
