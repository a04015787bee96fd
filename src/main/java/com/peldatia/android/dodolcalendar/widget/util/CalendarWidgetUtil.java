/*
 * Builds the Intents that widgets hand to the system: main-screen launches in a chosen mode, a
 * schedule-writing launch, and the two widget configuration screens. Main-screen launches carry a
 * mode string under WIDGET_MODE, and most intents carry the widget type under "widgetType". The
 * mode constants are the values those launches carry, and the request-code constants can be spread
 * per widget through getRequestCodeByWidgetId. The class also wraps AppWidgetManager updates so
 * that a failing call is logged, checks whether the app's task is on top, and maps a widget id
 * back to its WidgetType through the provider info. Everything is static and keeps no state.
 */
package com.peldatia.android.dodolcalendar.widget.util;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.peldatia.android.dodolcalendar.TheCalendarMainActivity;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData.WidgetClickType;
import com.peldatia.android.dodolcalendar.widget.WidgetTypeData.WidgetType;
import com.peldatia.android.dodolcalendar.widget.config.WidgetConfigActivity;
import com.peldatia.android.dodolcalendar.widget.config.WidgetImageConfigActivity;

import java.util.List;

/**
 * 위젯 공용 유틸.
 */
public class CalendarWidgetUtil {

	// request
	public static final String WIDGET_TYPE = "WIDGET_TYPE";
	/**
	 * Key of the mode extra set by the main-activity intents below; the widget type travels under
	 * the literal key "widgetType", not under WIDGET_TYPE.
	 */
	public static final String WIDGET_MODE = "WIDGET_MODE";

	// widget mode
	public static final String WIDGET_MODE_EXECUTE = "execute";
	public static final String WIDGET_MODE_SETTING = "setting";
	public static final String WIDGET_MODE_WRITE_SCHEDULE = "writeSchedule";
	public static final String WIDGET_MODE_WRITE_TODO = "writeTodo";
	public static final String WIDGET_MODE_ADD_SUBJECT = "addSubject";
	public static final String WIDGET_MODE_ADD_TIME_TABLE = "addTimeTable";
	public static final String WIDGET_MODE_ADD_GOAL = "addGoal";
	public static final String WIDGET_MODE_SCHEDULE_VIEW = "viewSchedule";
	public static final String WIDGET_MODE_TODO_VIEW = "viewTodo";

	public static final String GNB_TARGET_VIEW_MODE = "gnbTargetView";
	public static final String JUST_LIST_VIEW_MODE = "justListView";

	// just execute mode는 위젯 연계 없는 그냥 실행
	public static final String JUST_EXECUTE_MODE = "justExecute";

	// widget view size
	public static final int LARGE_LIST_MIN_SIZE = 50;
	public static final int LARGE_LIST_MAX_SIZE = 100;

	public static final int MINI_LIST_MIN_SIZE = 20;
	public static final int MINI_LIST_MAX_SIZE = 40;

	// requestCode
	public static final int RQ_DATE_CHANGED = 96;
	/**
	 * Base request codes; passed to getRequestCodeByWidgetId they become per-widget codes (94 for
	 * widget 5 becomes 940005), so PendingIntents built for different widgets differ by request
	 * code.
	 */
	public static final int RQ_MONTH_MOVE = 94;
	public static final int RQ_MONTH_IMAGE_CHANGED = 95;
	public static final int RQ_MONTH_WIDGET_BEFORE = 98;
	public static final int RQ_MONTH_WIDGET_AFTER = 99;

	public static final int RQ_ADD_SCHEDULE_CONTROL = 116;
	public static final int RQ_ADD_SCHEDULE_LARGE_CONTROL = 117;
	public static final int RQ_NO_SCHEDULE_CONTROL = 101;
	public static final int RQ_NO_SCHEDULE_LARGE_CONTROL = 102;
	public static final int RQ_EXECUTE_DAY_CONTROL = 135;

	public static final int RQ_EXECUTE_MONTH_CALENDAR_CONTROL = 132;
	public static final int RQ_EXECUTE_MONTH_SCHEDULE_CALENDAR_CONTROL = 133;
	public static final int RQ_EXECUTE_MONTH_SCHEDULE_LARGE_CALENDAR_CONTROL = 134;

	public static final int RQ_MONTH_SETTING = 141;
	public static final int RQ_MONTH_LARGE_SETTING = 142;
	public static final int RQ_MONTH_ADD = 143;
	public static final int RQ_MONTH_LARGE_ADD = 144;

	public static final int RQ_VIEW_SCHEDULE = 151;
	public static final int RQ_VIEW_TODO = 152;
	public static final int RQ_IMAGE_SETTING = 153;
	public static final int RQ_MOVE_PREVIOUS = 154;
	public static final int RQ_MOVE_NEXT = 155;
	public static final int RQ_MOVE_TODAY = 156;
	public static final int RQ_MAIN_APP_EXECUTE = 157;
	public static final int RQ_REMOVE_THEME = 158;

	public static Intent getWidgetConfigIntent(Context context, int appWidgetId, WidgetType widgetType){
		Intent calendarWidgetConfig = new Intent(context, WidgetConfigActivity.class);
		// NEW_TASK is required when an activity is started from a non-Activity context; the extras
		// carry the widget id under the standard AppWidgetManager key, plus fromUser=true and the
		// type value.
		calendarWidgetConfig.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		calendarWidgetConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		calendarWidgetConfig.putExtra("fromUser", true);
		calendarWidgetConfig.putExtra("widgetType", widgetType.getType());
		return calendarWidgetConfig;
	}
	
	/**
	 * Same extras as getWidgetConfigIntent but targets WidgetImageConfigActivity, and its flags
	 * also replace any existing task (CLEAR_TASK takes effect only with NEW_TASK).
	 */
	public static Intent getWidgetImageConfigIntent(Context context, int appWidgetId, WidgetType widgetType){
		Intent calendarWidgetConfig = new Intent(context, WidgetImageConfigActivity.class);
		calendarWidgetConfig.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		calendarWidgetConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		calendarWidgetConfig.putExtra("fromUser", true);
		calendarWidgetConfig.putExtra("widgetType", widgetType.getType());
		return calendarWidgetConfig;
	}

	/**
	 * 어떤 날짜로 이동하는 intent인지 적어주어야한다. 
	 * @param context
	 * @param widgetType
	 * @param curDate
	 * @return
	 */
	public static Intent getWidgetIntent(Context context, WidgetType widgetType, Datetime curDate) {
		Intent i = new Intent(context, TheCalendarMainActivity.class);
		// SINGLE_TOP lets a main activity already on top receive this through onNewIntent instead
		// of a second instance being created.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		// 메인 화면을 연다.
		i.putExtra(WIDGET_MODE, WIDGET_MODE_EXECUTE);
		i.putExtra("widgetType", widgetType.getType());
		// The date travels as Datetime.toString() text, so whatever reads widgetDate depends on
		// that string format.
		i.putExtra("widgetDate", curDate.toString());

		return i;
	}

	public static Intent getWidgetIntent(Context context) {
		// Unlike the overload above, no widget type or date is added, only the mode.
		Intent i = new Intent(context, TheCalendarMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		// 메인 화면을 연다.
		i.putExtra(WIDGET_MODE, JUST_EXECUTE_MODE);
		return i;
	}

	public static Intent getWriteWidgetIntent(Context context, WidgetType widgetType){
		NLog.debug("DODOLCAL_WIDGET", "CalendarWidgetUtil getWriteWidgetIntent");
		// 일정 입력창을 연다.
		Intent i = new Intent(context, TheCalendarMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Same class and launch flags as the main-screen intents; only the mode value differs, so
		// the receiving activity tells a write request apart by the WIDGET_MODE extra.
		i.putExtra(WIDGET_MODE, WIDGET_MODE_WRITE_SCHEDULE);
		i.putExtra("widgetType", widgetType.getType());
		return i;
	}

	public static void sendNClicks(WidgetType widgetType, WidgetClickType clickType){
	}

	/**
	 * 오늘 날짜를 새로 구해서 리턴한다.
	 * @return
	 */
	public static Datetime getNewTodayWithInitGlobalToday() {
		return Datetime.getToday();
	}

	/**
	 * 위젯 업데이트 중 발생하는 예외를 막는다.
	 * @param widgetManager
	 * @param widgetIds
	 * @param updateViews
	 */
	public static void updateAppWidget(AppWidgetManager widgetManager, int[] widgetIds, RemoteViews updateViews) {
		try {
			// The same RemoteViews are applied to every id in widgetIds. A null manager is skipped
			// without any log, and an exception from the system call is logged rather than passed
			// to the caller.
			if (widgetManager != null) {
				widgetManager.updateAppWidget(widgetIds, updateViews);
			}
		} catch (Exception e) {
			NLog.error("DODOLCAL_WIDGET", "시스템 서버가 죽어 있음", e);
		}
	}

	public static int getRequestCodeByWidgetId(int requestCode, int widgetId) {
		// Scales the base code by 10000 and adds the id: base 151 with widget 23 gives 1510023.
		// Results stay unique per (code, id) pair only while widgetId is between 0 and 9999; 151
		// with id 10000 equals 152 with id 0.
		return requestCode * 10000 + widgetId;
	}

	/**
	 * top에 위치한 태스크의 기본 액티비티 패키지명을 획득한 다음 현재 앱의 패키지명과 일치하는지 확인한다.
	 * @param inContext
	 * @return
	 */
	public static boolean isBackground(final Context inContext) {
		ActivityManager activityManager = (ActivityManager) inContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task; with no task of the app's own (or no base activity) it counts
		// as in the background.
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		String nowTopBasePackage = (taskInfo.isEmpty() || taskInfo.get(0).baseActivity == null) ? null : taskInfo.get(0).baseActivity.getPackageName();

		// Returns true when the top task's base package differs from this app's package name.
		return !StringUtils.equals(inContext.getPackageName(), nowTopBasePackage);
	}

	public static WidgetType getWidgetTypeFromWidgetId(Context ctx, int widgetId){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		// getAppWidgetInfo returns null for an id that is not bound, so an unknown or removed
		// widget id yields null here and callers must check for it.
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
		if(info != null && info.provider != null){
			return WidgetType.fromProvider(info);
		}else{
			return null;
		}
	}
	
}
