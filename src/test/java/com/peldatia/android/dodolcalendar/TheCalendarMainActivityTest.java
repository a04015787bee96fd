/*
 * Tests the main calendar screen by starting it the way the system would, through intent
 * resolution for the launcher, a widget, an import link or a write-widget intent. It then clicks
 * buttons, feeds touch events and delivers activity results, and checks the month title, the month
 * page left on screen, the next started intent, the scheduled alarms and the holiday names of the
 * shown days. launch is the single entry point. screen and shown drive drawing and looper time so
 * animations settle before anything is read.
 */
package com.peldatia.android.dodolcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.bean.HolidayCountry;
import com.peldatia.android.dodolcalendar.date.CalendarDate;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.publish.CalendarImportActivity;
import com.peldatia.android.dodolcalendar.util.AsyncTaskCallBack;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData.WidgetType;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TheCalendarMainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The manifest's activity for the intent, started with it. */
	private ActivityController<TheCalendarMainActivity> launch(Intent intent) {
		// Resolving rather than naming the class also checks the manifest's intent filters, and
		// the assert fails as soon as another activity answers the intent.
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		assertEquals(TheCalendarMainActivity.class.getName(), info.activityInfo.name);
		// Making the intent explicit with the resolved class gives the activity the same intent
		// the system would hand it.
		intent.setClassName(context, info.activityInfo.name);
		ActivityController<TheCalendarMainActivity> controller = Robolectric.buildActivity(TheCalendarMainActivity.class, intent).setup();
		// Runs what the activity posted to the main looper while starting, so the views are filled
		// before a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private Activity launchFromLauncher() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName())).get();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.main_month_title)).getText().toString();
	}

	/** What the screen shows; drawing it also moves the month pages on. */
	static Bitmap screen(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The title, after checking that the month page on screen once the animation ends is the title's month. */
	static String shown(Activity activity) {
		screen(activity);
		// The first draw starts any page movement; three seconds of paused looper time let it
		// finish; the second draw then paints the settled position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen(activity);
		MonthView monthView = (MonthView) activity.findViewById(R.id.main_month_view);
		View page = null;
		for (int i = 0; i < monthView.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the month view's horizontal
			// scroll. If no child matches, page stays null and the cast below fails.
			if (monthView.getChildAt(i).getLeft() == monthView.getScrollX()) {
				page = monthView.getChildAt(i);
			}
		}
		assertEquals(title(activity), ((MonthViewAdapter.MonthWithScheduleContextHolder) page.getTag()).date.toString("yyyy.MM"));
		return title(activity);
	}

	@Test
	public void launcherShowsThisMonthAndTheButtonsAndAFlickMoveIt() {
		Activity activity = launchFromLauncher();
		// The expected titles compare only year and month, so the day is set to the first of this
		// month.
		Datetime today = Datetime.getToday().setDay(1);
		assertEquals(today.toString("yyyy.MM"), shown(activity));
		activity.findViewById(R.id.main_next_btn).performClick();
		assertEquals(today.addMonth(1).toString("yyyy.MM"), shown(activity));
		activity.findViewById(R.id.main_prev_btn).performClick();
		// This call lets the first backward step settle before the second click; its title is not
		// checked.
		shown(activity);
		activity.findViewById(R.id.main_prev_btn).performClick();
		assertEquals(today.addMonth(-1).toString("yyyy.MM"), shown(activity));
		activity.findViewById(R.id.main_today_btn).performClick();
		assertEquals(today.toString("yyyy.MM"), shown(activity));

		// a flick to the left shows the next month
		MonthView monthView = (MonthView) activity.findViewById(R.id.main_month_view);
		// The flick goes from x 600 to 300 in steps of 60 px, 10 ms apart, then lifts at 60 ms.
		// That is 300 px to the left at about 5 px per ms.
		long now = SystemClock.uptimeMillis();
		float y = monthView.getHeight() / 2f;
		monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, y, 0));
		for (int i = 1; i <= 5; i++) {
			monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 600 - 60 * i, y, 0));
		}
		monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 300, y, 0));
		assertEquals(today.addMonth(1).toString("yyyy.MM"), shown(activity));
	}

	/** The cell of the shown month's day at index, in the month view, below its week-day title. */
	static Rect cell(MonthView monthView, int index) {
		// The day list holds whole weeks, so days / 7 is the row count, for example 35 days for 5
		// rows or 42 for 6.
		int days = ((MonthViewAdapter.MonthWithScheduleContextHolder) monthView.getCurrentMonthView().getTag()).dayList.size();
		// The week-day title strip is 16.67 times the R.dimen.dp dimension, cast down to whole
		// pixels.
		int titleHeight = (int) (16.67 * monthView.getResources().getDimension(R.dimen.dp));
		int width = monthView.getWidth() / 7;
		// Integer division drops leftover pixels, so cells tile from the top-left and any
		// remainder is left at the right and bottom edges.
		int height = (monthView.getHeight() - titleHeight) / (days / 7);
		int left = width * (index % 7);
		int top = titleHeight + height * (index / 7);
		return new Rect(left, top, left + width, top + height);
	}

	@Test
	public void aTapOnADayStartsMemoForThatDay() {
		Activity activity = launchFromLauncher();
		screen(activity);

		// Fourth column, third row of the grid, which starts on the Sunday on or before the 1st.
		MonthView monthView = (MonthView) activity.findViewById(R.id.main_month_view);
		// Index 17 is row 17 / 7 = 2 and column 17 % 7 = 3.
		Rect cell = cell(monthView, 2 * 7 + 3);
		float x = cell.exactCenterX();
		float y = cell.exactCenterY();
		long now = SystemClock.uptimeMillis();
		monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so 1 - dow steps back to the grid's first Sunday, then 17
		// days more. If the 1st is a Wednesday (dow 4), it adds 1 - 4 + 17 = 14 and lands on the
		// 15th.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK) + 2 * 7 + 3);
		Intent memo = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemoActivity.class.getName(), memo.getComponent().getClassName());
		// %tF prints the day as yyyy-MM-dd, and the extra must carry midnight of that day.
		assertEquals(String.format("%tF 00:00:00", day), memo.getStringExtra("selectedDate"));
	}

	@Test
	public void aNewAdapterShowsThisMonthOnThreePages() {
		Activity activity = launchFromLauncher();
		MonthView monthView = (MonthView) activity.findViewById(R.id.main_month_view);
		// A fresh adapter replaces the pages, and the view is expected to hold three of them,
		// centred on today's month.
		monthView.setAdapter(new MonthViewAdapter(activity));
		assertEquals(3, monthView.getChildCount());
		assertEquals(Datetime.getToday().toString("yyyy.MM"), monthView.getCurrentMonth().toString("yyyy.MM"));
	}

	@Test
	public void aDateChosenInTheNextMonthStaysTheSelectedDate() {
		Activity activity = launchFromLauncher();
		MonthView monthView = (MonthView) activity.findViewById(R.id.main_month_view);
		Datetime today = Datetime.getToday();
		// neither today's day nor the 1st, the days the month step would give
		Datetime chosen = today.addMonth(1).setDay(today.getDay() == 2 ? 3 : 2);
		// Calls the month view's listener directly, the way the schedule list reports a date.
		monthView.mFromScheduleListDateChangeListener.onDateChange(chosen);
		assertEquals(chosen, TheCalendarMainActivity.getSelectedDate());
		assertEquals(chosen.toString("yyyy.MM"), shown(activity));
	}

	@Test
	public void aMonthRefreshThatFailsDoesNotHoldBackTheNextOne() {
		MonthView monthView = (MonthView) launchFromLauncher().findViewById(R.id.main_month_view);
		// AsyncTasks run inline in these tests, and this callback throws from onPostExecute, so
		// the refresh fails while the main looper idles below.
		new MonthViewAsyncTask(new AsyncTaskCallBack<View, View[]>() {
			@Override public void doInBackground(View... params) {}
			@Override public void onPostExecute(View[] result) { throw new IllegalStateException(); }
		}).run(monthView.getCurrentMonthView());
		shadowOf(Looper.getMainLooper()).idle();
		MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) monthView.getCurrentMonthView().getTag();
		List<CalendarDate> days = holder.dayList;
		// a new holiday country empties the cached day lists, so the refresh builds a new one
		CommonConfig.setHolidayLocale(HolidayCountry.US.getLocale());
		monthView.refreshCurrentView(MonthViewOnDraw.ALL);
		shadowOf(Looper.getMainLooper()).idle();
		// A different list object shows that the later refresh ran and rebuilt the holder's days
		// after the failed one.
		assertNotSame(days, holder.dayList);
	}

	@Test
	public void aWidgetIntentOpensTheMonthOfItsDate() {
		// Datetime months are zero-based, so month 4 of 2030 is shown as 2030.05, and month 0 of
		// 2031 as 2031.01.
		Intent widget = CalendarWidgetUtil.getWidgetIntent(context, WidgetType.MONTH4_4, new Datetime(2030, 4, 15));
		ActivityController<TheCalendarMainActivity> controller = launch(widget);
		assertEquals("2030.05", title(controller.get()));
		// An open main screen gets the widget's next tap through onNewIntent.
		controller.newIntent(CalendarWidgetUtil.getWidgetIntent(context, WidgetType.MONTH4_2, new Datetime(2031, 0, 31)));
		assertEquals("2031.01", title(controller.get()));
	}

	@Test
	public void theImportLinkStartsCalendarImportWithItsId() {
		// The id in the query of the thecalendar link must reach CalendarImportActivity as the gId
		// extra.
		Activity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("thecalendar://import?id=ABC"))).get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarImportActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("ABC", started.getStringExtra("gId"));
	}

	@Test
	public void aSavedMemoUpdatesTheWidgetsAndACancelledOneDoesNot() {
		Activity activity = launch(CalendarWidgetUtil.getWriteWidgetIntent(context, WidgetType.MONTH4_2)).get();
		Intent memo = shadowOf(activity).getNextStartedActivity();
		// The write-widget intent makes the main screen start a memo for today straight away.
		assertTrue(memo.getStringExtra("selectedDate").startsWith(Datetime.getToday().getStringDate()));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// A cancelled memo must schedule no alarm. A saved one must schedule an alarm whose
		// pending intent carries the widget update action.
		shadowOf(activity).receiveResult(memo, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		shadowOf(activity).receiveResult(memo, Activity.RESULT_OK, new Intent());
		Intent sent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(Event.UPDATE_WIDGET.getAction(), sent.getAction());
	}

	private static String holidays(Activity activity) {
		MonthView monthView = (MonthView) activity.findViewById(R.id.main_month_view);
		StringBuilder names = new StringBuilder();
		// Joins every day's holiday names with commas, so the contains checks look across the
		// whole shown month.
		for (CalendarDate day : ((MonthViewAdapter.MonthWithScheduleContextHolder) monthView.getCurrentMonthView().getTag()).dayList) {
			names.append(day.getHolidayNames()).append(',');
		}
		return names.toString();
	}

	@Test
	public void returningFromSettingsReloadsTheHolidays() {
		// Set before launch so the first load uses the Korean list for May 2030 (month index 4),
		// which must include the Korean holiday name checked below.
		CommonConfig.setHolidayLocale(HolidayCountry.KOREA.getLocale());
		Activity activity = launch(CalendarWidgetUtil.getWidgetIntent(context, WidgetType.MONTH4_4, new Datetime(2030, 4, 1))).get();
		assertTrue(holidays(activity).contains("어린이날"));

		activity.findViewById(R.id.main_config_btn).performClick();
		Intent config = shadowOf(activity).getNextStartedActivity();
		// The locale changes while settings would be open. The OK result then makes the screen
		// reload, and idle runs that reload before the names are read again.
		CommonConfig.setHolidayLocale(HolidayCountry.US.getLocale());
		shadowOf(activity).receiveResult(config, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(holidays(activity).contains("Memorial Day"));
		assertFalse(holidays(activity).contains("어린이날"));
	}
}
