/*
 * Robolectric tests of the 4x2, 4x4 and 5x5 home-screen widgets. They cover placement, month
 * navigation, drawn memos, tap filtering, a missing theme, date-change redraws and boot redraws.
 * Widgets are placed with widget. The month picture is read back from the file its month_calendar
 * view points at and decoded, so pixels of chosen colours can be counted. The title gives the
 * shown month as year.month.day. click waits 300 ms before each tap, and settle follows each
 * action.
 */
package com.peldatia.android.dodolcalendar.widget;

import static com.peldatia.android.dodolcalendar.Device.broadcast;
import static com.peldatia.android.dodolcalendar.Device.settle;
import static com.peldatia.android.dodolcalendar.Device.widget;
import static com.peldatia.android.dodolcalendar.Device.widgetView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;
import com.peldatia.android.dodolcalendar.R;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfig;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfigActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest {
	/**
	 * The 5x5 test uses ID + 1 so that two widgets with different ids exist together.
	 */
	static final int ID = 42;
	final Application ctx = RuntimeEnvironment.getApplication();

	String title(int id) {
		return ((TextView) widgetView(id, R.id.current_month_title)).getText().toString();
	}

	static String day(LocalDate date) {
		// The parts are not padded, so 2025-01-09 gives "2025.1.9", the form the title is compared
		// with.
		return date.getYear() + "." + date.getMonthValue() + "." + date.getDayOfMonth();
	}

	/** The PNG the widget's month_calendar shows. */
	public static Bitmap calendar(int id) {
		// mUri is the private field an ImageView keeps from setImageURI. Here it holds the PNG
		// file the provider wrote.
		Uri uri = ReflectionHelpers.getField(widgetView(id, R.id.month_calendar), "mUri");
		return BitmapFactory.decodeFile(uri.getPath());
	}

	void click(int id, int viewId) throws Exception {
		Thread.sleep(300); // taps closer than 300 ms are dropped
		widgetView(id, viewId).performClick();
		settle();
	}

	/** The pixels whose colour passes the test. */
	static int pixels(Bitmap b, IntPredicate colour) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				n += colour.test(b.getPixel(x, y)) ? 1 : 0;
			}
		}
		return n;
	}

	/** Blue pixels: the default colours draw memo, holiday and lunar texts in blue. */
	int extraTextPixels(Bitmap b) {
		// A pixel counts when its blue byte exceeds its red byte by more than 60. For example,
		// 0xFF2040C0 has blue 192 and red 32, and 192 > 32 + 60.
		return pixels(b, c -> (c & 0xff) > ((c >> 16) & 0xff) + 60);
	}

	@Test
	public void a4x4WidgetShowsTheMonthPictureWithItsTitleAndMemos() throws Exception {
		int id = widget(WidgetProvider_4x4.class, ID);
		// While the current month is shown, the title carries today's full date.
		assertEquals(day(LocalDate.now()), title(id));
		int before = extraTextPixels(calendar(id));

		MemoVO memo = new MemoVO(Datetime.getToday());
		memo.setMemo("치과 예약");
		MemoBO.saveMemo(memo);
		DodolCalendarApplication.getEventInvoker().sendMessage(Event.UPDATE_WIDGET);
		settle();
		// More blue pixels than before means the memo text was drawn into the picture.
		assertTrue(extraTextPixels(calendar(id)) > before);
	}

	@Test
	public void previousNextAndTodayMoveTheMonth() throws Exception {
		int id = widget(WidgetProvider_4x4.class, ID);
		click(id, R.id.move_to_next_month);
		assertEquals(day(LocalDate.now().plusMonths(1)), title(id));
		// Tapping the title returns the widget to the current month.
		click(id, R.id.current_month_title);
		assertEquals(day(LocalDate.now()), title(id));
		click(id, R.id.move_to_previous_month);
		assertEquals(day(LocalDate.now().minusMonths(1)), title(id));
	}

	@Test
	public void the4x2And5x5WidgetsDrawToo() throws Exception {
		int small = widget(WidgetProvider_4x2.class, ID);
		int large = widget(WidgetProvider_5x5.class, ID + 1);
		assertEquals(day(LocalDate.now()), title(small));
		// The larger widget must draw a wider month picture.
		assertTrue(calendar(large).getWidth() > calendar(small).getWidth());
	}

	/** The pixels of the colours that mark today, a weekday or a Sunday (the placeholders' colours). */
	static int todayPixels(Bitmap b) {
		return pixels(b, c -> c == 0xFF1E88E5 || c == 0xFFFFF9C4);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aFingerOnTheSettingsLabelOpensTheSettingsAndTodayIsMarked() throws Exception {
		// The height value is also passed to widget as the id, so the two widgets get distinct
		// ids, 360 and 720.
		Map<Class<? extends AppWidgetProvider>, Integer> heights = Map.of(WidgetProvider_4x2.class, 360, WidgetProvider_4x4.class, 720);
		for (Class<? extends AppWidgetProvider> provider : heights.keySet()) {
			int id = widget(provider, heights.get(provider));
			// laid out in a launcher's window, 720 px wide
			View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
			Activity launcher = Robolectric.setupActivity(Activity.class);
			launcher.setContentView(widget, new ViewGroup.LayoutParams(720, heights.get(provider)));
			shadowOf(Looper.getMainLooper()).idle();

			// The label is the second child of the settings button's parent, and this test touches
			// the label, not the button.
			View label = ((ViewGroup) widget.findViewById(R.id.setting_btn).getParent()).getChildAt(1);
			int[] at = new int[2];
			label.getLocationInWindow(at);
			// The touch point is the centre of the label in window coordinates.
			float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			// A DOWN followed by an UP 50 ms later at the same point forms a tap, which must start
			// the settings activity.
			launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(ctx).getNextStartedActivity();
			// The provider's name is the failure message, and null stands in when nothing was
			// started.
			assertEquals(provider.getSimpleName(), WidgetConfigActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
			assertTrue(provider.getSimpleName(), todayPixels(calendar(id)) > 0);
		}
	}

	@Test
	public void aWidgetWhoseThemePackageIsGoneShowsTheInvalidThemeMessage() throws Exception {
		int id = widget(WidgetProvider_4x4.class, ID);
		// The package named here is not installed, so the redraw cannot load the theme.
		WidgetConfig.setThemePackageName(id, "com.peldatia.android.dodolcalendartheme.cp1");
		DodolCalendarApplication.getEventInvoker().sendMessage(Event.UPDATE_WIDGET);
		settle();
		// With the theme missing, the whole widget view is a TextView that carries the message.
		TextView shown = (TextView) shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
		assertEquals(ctx.getString(R.string.widget_invalid_theme), shown.getText().toString());
	}

	@Test
	public void tapsCloserThan300msAndTapsForAnotherSizeAreDropped() throws Exception {
		int id = widget(WidgetProvider_4x4.class, ID);
		Thread.sleep(300);
		View next = widgetView(id, R.id.move_to_next_month);
		next.performClick();
		// The second click comes within 300 ms of the first, so it must be dropped.
		next.performClick();
		settle();
		Thread.sleep(300);
		// This next-month broadcast names the 5x5 class but targets this 4x4 id, so it must be
		// ignored. The 300 ms wait before it means timing alone would not drop it.
		ctx.sendBroadcast(new Intent(Event.WIDGET_MONTH_NEXT.getAction()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
				.putExtra("com.nhn.android.calendar.event.message", WidgetProvider_5x5.class.getName()));
		settle();
		// Only the first click's move must remain, so the widget sits exactly one month ahead.
		assertEquals(day(LocalDate.now().plusMonths(1)), title(id));
	}

	@Test
	public void aDateChangeOffLineShowsTodaysMonthAtTheNextRedraw() throws Exception {
		int id = widget(WidgetProvider_4x4.class, ID);
		Bitmap today = calendar(id);
		click(id, R.id.move_to_next_month);
		click(id, R.id.move_to_next_month);
		ShadowConnectivityManager network = shadowOf(ctx.getSystemService(ConnectivityManager.class));
		// All networks are removed and no network is active, so the redraw runs off-line.
		network.clearAllNetworks();
		network.setActiveNetworkInfo(null);
		// A date change followed by a screen on/off must bring back today's month.
		broadcast(new Intent(Event.DATE_CHANGED.getAction()));
		broadcast(new Intent(Event.SCREEN_ONOFF.getAction()));
		assertEquals(day(LocalDate.now()), title(id));
		// sameAs compares pixels, so the redraw must match the first picture exactly.
		assertTrue(calendar(id).sameAs(today));
	}

	@Test
	public void bootRedrawsAndADateChangeReturnsToToday() throws Exception {
		int id = widget(WidgetProvider_4x4.class, ID);
		for (int i = 0; i < 3; i++) {
			// Files 0 to 2 of this widget are deleted so the boot broadcast has to write them
			// again.
			ctx.deleteFile("calendar_widget_" + id + "_" + i + ".png");
		}
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		for (int i = 0; i < 3; i++) {
			assertTrue(ctx.getFileStreamPath("calendar_widget_" + id + "_" + i + ".png").exists());
		}

		click(id, R.id.move_to_next_month);
		// The list is copied first because handling a broadcast may change the scheduled alarms.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms())) {
			// The saved intent of the alarm's PendingIntent gives the action to replay.
			Intent event = shadowOf(alarm.operation).getSavedIntent();
			if (Event.DATE_CHANGED.getAction().equals(event.getAction())) {
				broadcast(event);
			}
		}
		settle();
		assertEquals(day(LocalDate.now()), title(id));
	}
}
