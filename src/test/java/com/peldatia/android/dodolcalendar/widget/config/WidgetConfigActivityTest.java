package com.peldatia.android.dodolcalendar.widget.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.widget.WidgetProviderTest;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigActivityTest {
	final Application ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		new WidgetProviderTest().setUp();
	}

	View widgetView(int id, int viewId) {
		return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id).findViewById(viewId);
	}

	int calendarHeight(int id) {
		Uri uri = ReflectionHelpers.getField(widgetView(id, R.id.month_calendar), "mUri");
		return BitmapFactory.decodeFile(uri.getPath()).getHeight();
	}

	@Test
	public void theStyleTabFromTheSettingsButtonChangesThemeAndFontSize() throws Exception {
		int id = WidgetProviderTest.widget(WidgetProvider_4x4.class, 42);
		int height = calendarHeight(id);
		widgetView(id, R.id.setting_btn).performClick();
		WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class,
				shadowOf(ctx).getNextStartedActivity()).setup().get();
		// Robolectric starts no tab activity, so the style tab is started from its tab's intent
		TabHost.TabSpec tab = shadowOf((TabHost) config.findViewById(android.R.id.tabhost)).getSpecByTag("widget");
		Intent styleIntent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tab)).getContentAsIntent();
		WidgetStyleConfigActivity style = Robolectric.buildActivity(WidgetStyleConfigActivity.class, styleIntent).setup().get();

		((GridView) style.findViewById(R.id.widget_style_grid)).performItemClick(null, 2, 0);
		((Spinner) style.findViewById(R.id.font_size_spinner)).setSelection(1);
		style.findViewById(R.id.btn_save).performClick();
		WidgetProviderTest.settle();

		assertEquals("theme_4x4_2", WidgetConfig.getThemeId(id));
		assertEquals(201, WidgetConfig.getThemeFontSizeType(id));
		// theme_4x4_2 gives the calendar 85% of the widget instead of 55%
		assertTrue(calendarHeight(id) > height * 3 / 2);
	}

	@Test
	public void theSystemConfigureLaunchReturnsOkWithTheWidgetId() {
		Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
