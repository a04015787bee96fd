/*
 * Checks that initialize moves a skin, stored in calendar_config_pref under an old provider's
 * class name, onto the widget bound to that provider. It also checks that a theme set after the
 * move survives a later initialize.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
	@Test
	public void anOldWidgetsSharedSkinMovesToItOnceAndItsNewThemeStays() {
		Application ctx = RuntimeEnvironment.getApplication();
		AppWidgetProviderInfo old = new AppWidgetProviderInfo();
		old.provider = new ComponentName(ctx, "com.peldatia.android.dodolcalendar.widget.CalendarLargeWidgetProvider");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		widgets.addInstalledProvider(old);
		// Widget 7 is bound to the old provider, so initialize can match it to the
		// "widget_skin_info_" key built from that provider's class name.
		widgets.bindAppWidgetId(7, old.provider);
		ctx.getSharedPreferences("calendar_config_pref", Context.MODE_PRIVATE).edit()
				.putString("widget_skin_info_" + old.provider.getClassName(), "1;0;1").commit();

		WidgetConfig.initialize(ctx);
		assertEquals("theme_4x4_1", WidgetConfig.getThemeId(7));
		// The stored value "1;0;1" is expected to give theme_4x4_1 and color type 1.
		assertEquals(1, WidgetConfig.getThemeColorType(7));

		// A second initialize must keep this new theme, so the old entry is applied only once, not
		// on every start.
		WidgetConfig.setThemeId(7, "theme_4x4_2");
		WidgetConfig.initialize(ctx);
		assertEquals("theme_4x4_2", WidgetConfig.getThemeId(7));
	}
}
