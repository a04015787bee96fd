/*
 * Drives the widget settings activity under Robolectric and checks the theme it saves, the result
 * it returns and when it finishes. It is opened in two ways: from a placed widget's settings
 * button, or the way the system launches it to configure a new widget. Robolectric starts no
 * activity inside a TabHost, so tab() builds each tab's activity from the intent stored in its
 * TabSpec. openTab and tab are static so that WidgetImageConfigActivityTest can reuse them. Device
 * and WidgetProviderTest place the widgets and read their views.
 */
package com.peldatia.android.dodolcalendar.widget.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Process;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.peldatia.android.dodolcalendar.Device;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.widget.CalendarWidgetTheme;
import com.peldatia.android.dodolcalendar.widget.WidgetProviderTest;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x2;
import com.peldatia.android.dodolcalendar.widget.WidgetProvider_4x4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigActivityTest {
	/**
	 * The settings that the widget's button opens, and in them the tab of the tag; Robolectric starts
	 * no tab activity, so it is started from its tab's intent.
	 */
	static <T extends Activity> T openTab(int id, String tag, Class<T> tabActivity) {
		// Robolectric records the intent instead of launching the settings, and the next statement
		// takes that intent from the application shadow.
		Device.widgetView(id, R.id.setting_btn).performClick();
		// setup() runs the activity up to resumed, so the TabHost and its specs exist before tab()
		// looks them up.
		WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		return tab(config, tag, tabActivity);
	}

	/** The tab of the tag in the settings, started from its intent; null where the settings have no such tab. */
	static <T extends Activity> T tab(Activity config, String tag, Class<T> tabActivity) {
		// getSpecByTag returns null for a tag that was never added, which the 4x2 test uses to
		// show the image tab is absent.
		TabHost.TabSpec tab = shadowOf((TabHost) config.findViewById(android.R.id.tabhost)).getSpecByTag(tag);
		if (tab == null) {
			return null;
		}
		// The spec's content was given as an intent, which only the ShadowTabSpec reached through
		// Shadow.extract exposes.
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tab)).getContentAsIntent();
		return Robolectric.buildActivity(tabActivity, intent).setup().get();
	}

	/** The settings as the system starts them when a widget is placed. */
	private static ActivityController<WidgetConfigActivity> configure(int id) {
		// Same action and extra the platform sends when a widget is placed; the tests read the
		// result right after setup, with no click.
		return Robolectric.buildActivity(WidgetConfigActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
	}

	@Test
	public void theStyleTabFromTheSettingsButtonChangesThemeAndFontSize() throws Exception {
		int id = Device.widget(WidgetProvider_4x4.class, 42);
		// The calendar's height before the change is the baseline for the last assertion.
		int height = WidgetProviderTest.calendar(id).getHeight();
		WidgetStyleConfigActivity style = openTab(id, "widget", WidgetStyleConfigActivity.class);

		((GridView) style.findViewById(R.id.widget_style_grid)).performItemClick(null, 2, 0);
		((Spinner) style.findViewById(R.id.font_size_spinner)).setSelection(1);
		// Saves the grid's third theme (position 2) and the spinner's second font-size entry
		// (selection 1).
		style.findViewById(R.id.btn_save).performClick();
		// The checks below read the stored config and the redrawn calendar, so they come after
		// Device.settle.
		Device.settle();

		assertEquals("theme_4x4_2", WidgetConfig.getThemeId(id));
		// Spinner selection 1 is expected to be stored as font-size type 201.
		assertEquals(201, WidgetConfig.getThemeFontSizeType(id));
		// theme_4x4_2 gives the calendar 85% of the widget instead of 55%
		assertTrue(WidgetProviderTest.calendar(id).getHeight() > height * 3 / 2);
	}

	@Test
	public void theSystemConfigureLaunchOfA4x2ReturnsOkAndShowsThe4x2TabsAndThemes() throws Exception {
		int id = Device.widget(WidgetProvider_4x2.class, 7);
		// Nothing is clicked before the result is read, so the activity must set RESULT_OK with
		// the widget id as soon as it starts.
		Activity config = configure(id).get();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		// The 4x2 settings have no "image" tab, so tab() returns null here.
		assertNull(tab(config, "image", WidgetImageConfigActivity.class));
		GridView themes = tab(config, "widget", WidgetStyleConfigActivity.class).findViewById(R.id.widget_style_grid);
		// Every theme offered must be a 4x2 one; the count check after the loop keeps an empty
		// grid from passing vacuously.
		for (int i = 0; i < themes.getAdapter().getCount(); i++) {
			assertTrue(((CalendarWidgetTheme) themes.getAdapter().getItem(i)).getId().startsWith("theme_4x2_"));
		}
		assertTrue(themes.getAdapter().getCount() > 0);
	}

	@Test
	public void theSettingsCloseWhenTheAppGoesToTheBackground() throws Exception {
		int id = Device.widget(WidgetProvider_4x2.class, 7);
		ActivityController<WidgetConfigActivity> config = configure(id);
		// the platform lists only the app's own task; the home screen took the foreground
		ActivityManager am = config.get().getSystemService(ActivityManager.class);
		// The settings activity is the base of the only listed task, and the app's process is
		// marked IMPORTANCE_CACHED, the level Android gives a process the user cannot see.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = config.get().getComponentName();
		shadowOf(am).setTasks(List.of(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(config.get().getPackageName(), Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(List.of(process));
		// Pausing is the trigger; the activity must call finish() here when it finds the app in
		// the background.
		config.pause();
		assertTrue(config.get().isFinishing());
	}
}
