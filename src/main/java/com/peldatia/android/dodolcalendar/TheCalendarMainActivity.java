/*
 * Main screen that shows the month pager, moves it between months and opens the memo, settings,
 * import, publish and recommendation screens. onCreate inflates the layout, connects MonthView and
 * its adapter, sends the usage statistics request, and then hands the launch intent to
 * handleIntent, which onNewIntent also calls for later widget taps and import links. Date changes
 * flow one way: buttons and intents move MonthView, and MonthView calls back onDateChange so the
 * title follows. Taps on a day are found by a GestureDetector that is fed from MonthView's touch
 * listener. Results from the memo and settings screens decide how much of the month is redrawn.
 * The selected date is a static field, so every instance and any code that calls the static
 * accessors see the same object.
 */
package com.peldatia.android.dodolcalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.database.ImageBO;
import com.peldatia.android.dodolcalendar.database.MinimumVersionChecker;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.date.OnDateChangeListener;
import com.peldatia.android.dodolcalendar.event.Event;
import com.peldatia.android.dodolcalendar.publish.CalendarImportActivity;
import com.peldatia.android.dodolcalendar.publish.CalendarPublishActivity;
import com.peldatia.android.dodolcalendar.publish.RecommendedGalleryActivity;
import com.peldatia.android.dodolcalendar.publish.RecommendedImageActivity;
import com.peldatia.android.dodolcalendar.upgrade.UpgradeManager;
import com.peldatia.android.dodolcalendar.util.LCSRequest;
import com.peldatia.android.dodolcalendar.util.NClickManager;
import com.peldatia.android.dodolcalendar.util.NClickTag;
import com.peldatia.android.dodolcalendar.util.PreferenceUtils;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData.WidgetType;
import com.peldatia.android.dodolcalendar.widget.util.CalendarWidgetUtil;

/**
 * Launcher screen: the month pager with its title and month buttons, settings, and the publish
 * screens. A tap on a day opens MemoActivity for that day; widget taps arrive here too.
 */
public class TheCalendarMainActivity extends Activity implements OnDateChangeListener {
	/**
	 * Request codes let onActivityResult tell a memo result from a settings result; each needs a
	 * different refresh.
	 */
	private static final int RQ_MEMO = 1;
	private static final int RQ_CONFIG = 2;

	// Never null, since MonthView clones it.
	private static Datetime mSelectedDate = Datetime.getToday();

	/**
	 * Kept so the click listeners, the gesture detector and onActivityResult can all reach the
	 * pager after onCreate.
	 */
	private MonthView mMonthView;
	private TextView mTitleText;
	private GestureDetector mGestureDetector;

	/**
	 * Stores the given reference and makes no copy; moveToDate passes the same object here and
	 * gives MonthView a clone, so later changes to MonthView's date do not alter this field.
	 */
	public static void setSelectedDate(Datetime date) {
		mSelectedDate = date;
	}

	public static Datetime getSelectedDate() {
		return mSelectedDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content;
		// after it, the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		mTitleText = (TextView) findViewById(R.id.main_month_title);
		mMonthView = (MonthView) findViewById(R.id.main_month_view);
		mMonthView.setOnDateChangeListener(this);
		mMonthView.setAdapter(new MonthViewAdapter(this));
		setMainBackground();
		setEventListener();

		UpgradeManager.initialize(this);
		MinimumVersionChecker.requestVersionCheck(this);

		// The length of the previous visit is sent at start; an unknown one is left out.
		LCSRequest.createInstance(this, LCSRequest.LCS_HOST_REAL, DodolCalendarApplication.LCS_APP_URL);
		// Both times come from the previous visit: the end time is written in onDestroy and the
		// start time below. For example, a stored start of 1000 and end of 61000 give a duration
		// of 60000 ms.
		long duration = PreferenceUtils.getLong(this, DodolCalendarApplication.LCS_END_TIME)
				- PreferenceUtils.getLong(this, DodolCalendarApplication.LCS_START_TIME);
		LCSRequest.getInstance().request(duration, ImageBO.getAllImageListCount());
		// Written after the request so the duration above still uses the previous visit's start
		// time.
		PreferenceUtils.setLong(this, DodolCalendarApplication.LCS_START_TIME, System.currentTimeMillis());

		// Runs last because widget modes move mMonthView, which must already have its adapter.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so any later getIntent call returns this one and not the one
		// from the first launch.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Paired with the start time written in onCreate; the next launch subtracts the two.
		PreferenceUtils.setLong(this, DodolCalendarApplication.LCS_END_TIME, System.currentTimeMillis());
		LCSRequest.getInstance().destroy();
		// Frees the bitmaps MonthView holds before the activity goes away.
		mMonthView.clearBitmap();
		super.onDestroy();
	}

	/**
	 * Widget launches (WIDGET_MODE, widgetType, widgetDate) and the thecalendar://import?id= link.
	 */
	private void handleIntent(Intent intent) {
		// An absent extra reads as 0 and falls through to the plain launch tag, unless a widget
		// type itself uses 0.
		int widgetType = intent.getIntExtra("widgetType", 0);
		if (widgetType == WidgetType.MONTH4_2.getType()) {
			NClickManager.getInstance().requestNClick(NClickTag.EXE_CNTW42);
		} else if (widgetType == WidgetType.MONTH4_4.getType() || widgetType == WidgetType.MONTH5_5.getType()) {
			NClickManager.getInstance().requestNClick(NClickTag.EXE_CNTW44);
		} else {
			NClickManager.getInstance().requestNClick(NClickTag.EXE_CNT);
		}

		// Any data string that begins with this prefix is an import link, and the rest of the
		// string is taken as the id. For example, the prefix followed by abc sends gId abc.
		String importPrefix = DodolCalendarApplication.THE_CALENDAR_URI_SCHEME
				+ DodolCalendarApplication.THE_CALENDAR_HOST_IMPORT + DodolCalendarApplication.THE_CALENDAR_HOST_IMPORT_URL;
		String data = intent.getDataString();
		if (data != null && data.startsWith(importPrefix)) {
			Intent importIntent = new Intent(this, CalendarImportActivity.class);
			importIntent.putExtra("gId", data.substring(importPrefix.length()));
			startActivity(importIntent);
			// Import links stop here, so widget extras on the same intent are not read.
			return;
		}

		String mode = intent.getStringExtra(CalendarWidgetUtil.WIDGET_MODE);
		// Ordinary launcher starts carry no widget mode and leave the month where it is.
		if (mode == null) {
			return;
		}
		String widgetDate = intent.getStringExtra("widgetDate");
		// Datetime(String) throws CalendarException for a malformed widgetDate; a missing one
		// means today.
		Datetime date = (widgetDate != null) ? new Datetime(widgetDate) : Datetime.getToday();
		// Only the write-schedule mode opens the memo; any other non-null mode just moves the
		// month.
		if (CalendarWidgetUtil.WIDGET_MODE_WRITE_SCHEDULE.equals(mode)) {
			startMemoActivity(date);
		} else {
			moveToDate(date);
		}
	}

	private void setEventListener() {
		findViewById(R.id.main_prev_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NClickManager.getInstance().requestNClick(NClickTag.TOP_PREVM);
				// addMonth returns a new object, so the current month is not changed until
				// MonthView takes the new date.
				mMonthView.setSelectedDate(mMonthView.getCurrentMonth().addMonth(-1));
			}
		});
		findViewById(R.id.main_next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NClickManager.getInstance().requestNClick(NClickTag.TOP_NEXTM);
				mMonthView.setSelectedDate(mMonthView.getCurrentMonth().addMonth(1));
			}
		});
		findViewById(R.id.main_today_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NClickManager.getInstance().requestNClick(NClickTag.TOP_TODAY);
				moveToDate(Datetime.getToday());
			}
		});
		findViewById(R.id.main_config_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NClickManager.getInstance().requestNClick(NClickTag.GNB_SET);
				startActivityForResult(new Intent(TheCalendarMainActivity.this, CommonConfigActivity.class), RQ_CONFIG);
			}
		});
		setStartButton(R.id.main_publish_btn, CalendarPublishActivity.class);
		setStartButton(R.id.main_import_btn, CalendarImportActivity.class);
		setStartButton(R.id.main_recommended_image_btn, RecommendedImageActivity.class);
		setStartButton(R.id.main_recommended_gallery_btn, RecommendedGalleryActivity.class);

		// MonthView takes every touch for its flicks, so taps are found beside it.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Assumes that the current page's tag is the holder set by MonthViewAdapter;
				// positionToDate turns the tap coordinates into the day under them.
				MonthViewAdapter.MonthWithScheduleContextHolder holder = (MonthViewAdapter.MonthWithScheduleContextHolder) mMonthView
						.getCurrentMonthView().getTag();
				NClickManager.getInstance().requestNClick(NClickTag.TAB_MEMO);
				startMemoActivity(holder.drawView.positionToDate(e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly horizontal flings are logged, as previous month for a rightward
				// fling and next month for a leftward one.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					NClickManager.getInstance().requestNClick(velocityX > 0 ? NClickTag.MNV_FPREVM : NClickTag.MNV_FNEXTM);
				}
				// The touch listener ignores what the detector returns, so this value does not
				// affect paging.
				return false;
			}
		});
		mMonthView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning false leaves the event to MonthView's own touch handling, so flick
				// paging keeps working while the detector watches for taps.
				return false;
			}
		});
	}

	/**
	 * Gives a button a plain startActivity with no extras and no result.
	 */
	private void setStartButton(int id, final Class<? extends Activity> target) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TheCalendarMainActivity.this, target));
			}
		});
	}

	private void startMemoActivity(Datetime date) {
		Intent intent = new Intent(this, MemoActivity.class);
		// toString writes yyyy-MM-dd HH:mm:ss, the same form Datetime(String) parses back.
		intent.putExtra("selectedDate", date.toString());
		startActivityForResult(intent, RQ_MEMO);
	}

	private void moveToDate(Datetime date) {
		// The shared static gets the original and MonthView gets a clone, so MonthView can change
		// its own copy without moving the shared date.
		setSelectedDate(date);
		mMonthView.moveToDate(date.clone(), false);
		updateTitle();
	}

	@Override
	public void onDateChange(Datetime date) {
		// the pages were rotated in place; each takes its new position at the next layout
		mMonthView.requestLayout();
		updateTitle();
	}

	private void updateTitle() {
		// The title is the year and the two-digit month joined by a dot.
		mTitleText.setText(mMonthView.getCurrentMonth().toString("yyyy.MM"));
	}

	private void setMainBackground() {
		TypedArray bgArray = getResources().obtainTypedArray(R.array.main_bg_image_resource_list);
		// getResourceId returns the default 0 when the stored index is outside the array, and
		// setBackgroundResource(0) removes the background.
		findViewById(R.id.main_layout).setBackgroundResource(bgArray.getResourceId(CommonConfig.getMainBgImageIndex(), 0));
		// A TypedArray must be recycled once it has been read.
		bgArray.recycle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing on screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == RQ_MEMO) {
			// A memo result can only change schedules, so only that layer is redrawn and the
			// widgets are told to update.
			mMonthView.refreshAll(MonthViewOnDraw.SCHEDULE);
			DodolCalendarApplication.getEventInvoker().sendMessage(Event.UPDATE_WIDGET);
		} else if (requestCode == RQ_CONFIG) {
			// The holiday locale may have changed, so the day lists are rebuilt before redrawing.
			mMonthView.updateDays();
			// Settings may change anything shown, so every layer is redrawn and the background
			// index is read again.
			mMonthView.refreshAll(MonthViewOnDraw.ALL);
			setMainBackground();
		}
	}
}
