/*
 * Tests how CalendarWidgetTheme resolves layout, sizes, ints, colours, font ratio and subsets for
 * a named theme. They also check that strings come from an installed theme package while images
 * fall back to the app. ThemePackage wraps the app's own assets so the package's lookups resolve
 * against the app. It reports every drawable as missing and returns one fixed text for every
 * string.
 */
package com.peldatia.android.dodolcalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.peldatia.android.dodolcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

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
		// A tolerance of 0 requires the ratio to be exactly 1.2.
		assertEquals(1.2f, theme.getFontRatio(), 0);
		assertEquals(2, theme.getColorSubsetList().size());
		assertEquals("크게", theme.getFontSizeSubsetList().get(1).getTitle());
		assertEquals("0.85", theme.getFontSizeSubsetList().get(2).getConfig("fontRatio"));
	}

	/** A theme package with the app's theme files; its own strings and images sit under ids the app also uses. */
	class ThemePackage extends Resources {
		ThemePackage(Resources app) {
			super(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration());
		}

		@Override public int getIdentifier(String name, String type, String pkg) {
			// A drawable lookup returns 0, meaning not found, so the theme has to fall back to the
			// app's images. Every other type is resolved in the app's package, whichever package
			// is asked for.
			return type.equals("drawable") ? 0 : super.getIdentifier(name, type, ctx.getPackageName());
		}

		@Override public String getString(int id) {
			// Every string id gives this same text, so seeing it proves a string was read through
			// the package.
			return "테마 이름";
		}

		@Override public Drawable getDrawable(int id) {
			// A ColorDrawable here would fail the BitmapDrawable check, so that check shows this
			// method was not the one used.
			return new ColorDrawable(Color.RED);
		}
	}

	@Test
	public void aThemePackagesStringsComeFromItAndTheAppsImagesFromTheApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.peldatia.android.dodolcalendartheme.spring";
		shadowOf(ctx.getPackageManager()).installPackage(info);
		// Robolectric returns the Resources registered in this map for the package name, so the
		// theme sees ThemePackage.
		ShadowPackageManager.resources.put(info.packageName, new ThemePackage(ctx.getResources()));
		CalendarWidgetTheme theme = new CalendarWidgetTheme(ctx, info.packageName, "theme_4x4_0", 0, 200);
		// The value is the resource name app_name. getString must resolve it through the package's
		// resources.
		theme.set("name", "app_name");
		assertEquals("테마 이름", theme.getString("name"));
		assertTrue(theme.getDrawable("calendarBodyTodayImage") instanceof BitmapDrawable);
	}
}
